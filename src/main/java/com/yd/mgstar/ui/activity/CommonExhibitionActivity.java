/*
 * Screen that only shows its injected layout under the title 全新功能，敬请期待 and has no other behavior.
 */
package com.yd.mgstar.ui.activity;

import android.os.Bundle;

import com.yd.mgstar.R;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_common_exhibition)
public class CommonExhibitionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("全新功能，敬请期待");

    }

}
