/*
 * Lets the user pick one trip destination: a province and city from SelCityDialog, a stay length
 * in days, and a note. The values return to the caller as an EvectionDestination under the ADD
 * extra. Extras can prefill the form for editing and make the note optional and hidden. They can
 * also carry a list position, which is echoed back so the caller knows which entry changed.
 */
package com.yd.mgstar.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yd.mgstar.R;
import com.yd.mgstar.beans.EvectionDestination;
import com.yd.mgstar.beans.Region;
import com.yd.mgstar.ui.dialog.SelCityDialog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 出差目的地添加
 */
@ContentView(R.layout.activity_evection_destination_add)
public class EvectionDestinationAddActivity extends BaseActivity implements SelCityDialog.OnSelectRegionListener {
    /**
     * Request codes for callers to use with this screen; the result extra is stored under the ADD
     * key.
     */
    public static final int REQUEST_CODE_EVECTION_DESTINATION_ADD = 996;
    public static final int REQUEST_CODE_EVECTION_DESTINATION_EDIT = 997;
    public static final String KEY_CODE_EVECTION_DESTINATION_ADD = "ADD";

    public static final String KEY_CODE_IS_REMARK = "IS_REMARK";

    @ViewInject(R.id.destinationTv)
    private TextView destinationTv;
    @ViewInject(R.id.daysEt)
    private EditText daysEt;
    @ViewInject(R.id.remarkLl)
    private LinearLayout remarkLl;
    @ViewInject(R.id.remarkEt)
    private EditText remarkEt;
    private Region province;
    private Region city;
    /**
     * Defaults to true, so the note is required and shown unless the caller passes IS_REMARK
     * false.
     */
    private boolean isRemark = true; //用于判断是否显示行程说明
    /**
     * Read from extras with -1 when the key is missing; only values of 0 or more are echoed back
     * in the result.
     */
    private int position;

    private EvectionDestination editEd;//编辑传进来的数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null && getIntent().getExtras() != null) {
            isRemark = getIntent().getExtras().getBoolean(KEY_CODE_IS_REMARK, true);
            position = getIntent().getExtras().getInt("position", -1);
            editEd = getIntent().getExtras().getParcelable("EvectionDestination");
        }

        //设置Title标题
        setTitle("添加目的地");
        //设置完成按钮
        setToolsTvEnabled(true);
        setToolsTvText("确定");
        setToolsTvOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: destination chosen, then a parseable positive day count,
                // then the note when required; the first failure toasts and stops.
                if (province == null || city == null) {
                    toast("请选择目的地！");
                    return;
                }
                int days;
                try {
                    // Empty, non-numeric or out-of-int-range text throws here; zero and negatives
                    // are caught by the next check.
                    days = Integer.valueOf(daysEt.getText().toString());
                } catch (Exception e) {
                    toast("请输入正确的预计停留天数！");
                    return;
                }
                if (days <= 0) {
                    toast("请输入正确的预计停留天数！");
                    return;
                }
                String remark = remarkEt.getText().toString().trim();
                // The note is only enforced when isRemark is true; otherwise an empty note is
                // returned as is.
                if (isRemark && TextUtils.isEmpty(remark)) {
                    toast("请输入行程说明！");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra(KEY_CODE_EVECTION_DESTINATION_ADD, new EvectionDestination(province, city, days, remark));
                if (position >= 0) {
                    intent.putExtra("position", position);
                }
                setResult(RESULT_OK, intent);
                animFinish();
            }
        });

        if (!isRemark) {
            // INVISIBLE hides the note row but keeps its space in the layout, unlike GONE.
            remarkLl.setVisibility(View.INVISIBLE);
        }

        //编辑的话需要显示编辑的数据
        if (null != editEd) {
            // Copying province and city from editEd lets the user confirm without choosing the
            // destination again.
            province = editEd.getProvince();
            city = editEd.getCity();
            destinationTv.setText(province.getRegionName());
            destinationTv.append("-");
            destinationTv.append(city.getRegionName());
            daysEt.setText(String.valueOf(editEd.getDays()));
            // Moves the cursor to the end of the prefilled day count.
            daysEt.setSelection(daysEt.getText().toString().length());
            remarkEt.setText(editEd.getMemo());
        }
    }

    //选择目的地
    @Event(R.id.destinationTv)
    private void destinationTvOnClick(View view) {
        new SelCityDialog(this, this).show();
    }


    @Override
    public void onSelect(Region province, Region city) {
        // Keeps the selection for validation and the result, and shows it as "province-city".
        this.province = province;
        this.city = city;
        destinationTv.setText(province.getRegionName());
        destinationTv.append("-");
        destinationTv.append(city.getRegionName());
    }
}
