/*
 * Shows two record lists in a ViewPager, a LeaveRecordFragment and a LeaveOffRecordFragment, with
 * a RadioGroup kept in step with the current page in both directions. A toolbar action, enabled
 * only while the first page is shown, opens a dialog of five checkboxes. The chosen codes are kept
 * in classConditions and passed to the first fragment's refreshData.
 */
package com.yd.mgstar.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.yd.mgstar.R;
import com.yd.mgstar.ui.adapter.MyPagerAdapter;
import com.yd.mgstar.ui.fragment.leave.LeaveOffRecordFragment;
import com.yd.mgstar.ui.fragment.leave.LeaveRecordFragment;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_leave_record)
public class LeaveRecordActivity extends BaseActivity {

    @ViewInject(R.id.rg)
    private RadioGroup rg;
    @ViewInject(R.id.fragmentVp)
    private ViewPager fragmentVp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the toolbar click is wired, so the dialog always has a list to read.
        classConditions = new ArrayList<>();
        setTitle("请销假历史");
        setToolsTvEnabled(true);
        setToolsTvText("分类查看");
        setToolsTvOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClassConditionDialog();
            }
        });

        ArrayList<Fragment> fragmentArrayList = new ArrayList<>();
        lrf = new LeaveRecordFragment();
        fragmentArrayList.add(lrf);
        fragmentArrayList.add(new LeaveOffRecordFragment());
        myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), fragmentArrayList);
        // A limit of 2 keeps both fragments alive, so lrf stays attached while the second page is
        // shown.
        fragmentVp.setOffscreenPageLimit(2);
        fragmentVp.setAdapter(myPagerAdapter);
        fragmentVp.setCurrentItem(0);
        // Checked before the listeners below are attached, so this initial selection triggers no
        // page change.
        rg.check(R.id.rb1);
        fragmentVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A page swipe updates the radio button and the toolbar action. The RadioGroup
                // listener below does the same in reverse.
                switch (position) {
                    case 0:
                        rg.check(R.id.rb1);
                        setToolsTvEnabled(true);
                        break;
                    case 1:
                        rg.check(R.id.rb2);
                        setToolsTvEnabled(false);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The toolbar action is enabled only with the first page, because the filter
                // result goes only to lrf.
                switch (checkedId) {
                    case R.id.rb1:
                        fragmentVp.setCurrentItem(0);
                        setToolsTvEnabled(true);
                        break;
                    case R.id.rb2:
                        fragmentVp.setCurrentItem(1);
                        setToolsTvEnabled(false);
                        break;
                }
            }
        });

    }

    /**
     * Holds the last applied filter codes across dialog openings, so each opening pre-checks the
     * boxes from the previous OK.
     */
    private ArrayList<String> classConditions;
    private void showClassConditionDialog() {
        final Dialog dialog = new Dialog(this, R.style.UserDialog);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_member_leaver_record_con);

        final CheckBox cb1 = (CheckBox) dialog.findViewById(R.id.cb1);
        final CheckBox cb2 = (CheckBox) dialog.findViewById(R.id.cb2);
        final CheckBox cb3 = (CheckBox) dialog.findViewById(R.id.cb3);
        final CheckBox cb4 = (CheckBox) dialog.findViewById(R.id.cb4);
        final CheckBox cb5 = (CheckBox) dialog.findViewById(R.id.cb5);

        // Each checkbox maps to a fixed code: cb1 "1", cb2 "2", cb3 "10", cb4 "3", cb5 "9". The OK
        // handler below must use the same mapping.
        cb1.setChecked(classConditions.contains("1"));
        cb2.setChecked(classConditions.contains("2"));
        cb3.setChecked(classConditions.contains("10"));
        cb4.setChecked(classConditions.contains("3"));
        cb5.setChecked(classConditions.contains("9"));

        dialog.findViewById(R.id.okTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The list is rebuilt from the boxes on OK, so unchecking every box passes an
                // empty list to refreshData.
                classConditions.clear();
                if (cb1.isChecked()) {
                    classConditions.add("1");
                }
                if (cb2.isChecked()) {
                    classConditions.add("2");
                }
                if (cb3.isChecked()) {
                    classConditions.add("10");
                }
                if (cb4.isChecked()) {
                    classConditions.add("3");
                }
                if (cb5.isChecked()) {
                    classConditions.add("9");
                }
                lrf.refreshData(classConditions);
            }
        });
        // Dismissing here, with back, or by touching outside leaves classConditions unchanged,
        // which discards any checkbox edits made in the dialog.
        dialog.findViewById(R.id.clearTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private MyPagerAdapter myPagerAdapter;
    private LeaveRecordFragment lrf;
}
