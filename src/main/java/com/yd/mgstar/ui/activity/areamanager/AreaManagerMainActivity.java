package com.yd.mgstar.ui.activity.areamanager;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.yd.mgstar.R;
import com.yd.mgstar.ui.activity.BaseActivity;
import com.yd.mgstar.ui.fragment.areamanager.PointPerTransferFragment;

import org.xutils.view.annotation.ContentView;

/**
 * 区域经理主界面
 */
@ContentView(R.layout.activity_area_manager_main)
public class AreaManagerMainActivity extends BaseActivity {

    /**
     * Sets RESULT_OK before anything else, then shows the point transfer fragment in
     * fragmentFl as this screen's only content.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK);
        startFragment(new PointPerTransferFragment());
    }

    public void startFragment(Fragment fragment) {
        super.startFragment(fragment, R.id.fragmentFl);
    }
}
