/*
 * Builds a leave-approval screen whose pages sit in a ViewPager and are mirrored by a row of radio
 * buttons. One page is always present, and two more are added only when the user holds either of
 * two permission codes. onCreate builds the page list and installs the adapter, then wires two
 * listeners: swiping checks the matching button, and checking a button moves the pager. The
 * toolbar text button opens the leave history screen. The three showPointIv methods let code
 * holding this activity toggle the dot images shown with the tabs.
 */
package com.yd.mgstar.ui.activity.leave;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.yd.mgstar.R;
import com.yd.mgstar.ui.activity.BaseActivity;
import com.yd.mgstar.ui.activity.LeaveRecordActivity;
import com.yd.mgstar.ui.adapter.MyPagerAdapter;
import com.yd.mgstar.ui.fragment.leave.CaptainLeaveFragment;
import com.yd.mgstar.ui.fragment.leave.MemberLeabeFragment;
import com.yd.mgstar.ui.fragment.leave.MemberLeabeOffFragment;
import com.yd.mgstar.util.SysRoleUtil;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 请假审批界面
 */
@ContentView(R.layout.activity_leave_info)
public class LeaveInfoActivity extends BaseActivity {

    @ViewInject(R.id.pointIv1)
    private ImageView pointIv1;
    @ViewInject(R.id.pointIv2)
    private ImageView pointIv2;
    @ViewInject(R.id.pointIv3)
    private ImageView pointIv3;
    @ViewInject(R.id.fragmentVp)
    private ViewPager fragmentVp;
    @ViewInject(R.id.rg)
    private RadioGroup rg;
    @ViewInject(R.id.rgFl)
    private FrameLayout rgFl;

    private MyPagerAdapter myPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // RESULT_OK is set as soon as the screen is created, so the caller sees OK however this
        // screen is closed.
        setResult(RESULT_OK);
        setTitle("请假审批");

        setToolsTvEnabled(true);
        setToolsTvText("请销假历史");

        setToolsTvOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animStartActivity(new Intent(LeaveInfoActivity.this, LeaveRecordActivity.class));
            }
        });

        ArrayList<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new CaptainLeaveFragment());
        // Without either permission the list holds a single page and the button row is hidden, so
        // that page is all the user can reach.
        if (SysRoleUtil.isJurisdiction(this, "mg-2-3-2") || SysRoleUtil.isJurisdiction(this, "mg-2-3-3")) {
            fragmentList.add(new MemberLeabeFragment());
            fragmentList.add(new MemberLeabeOffFragment());

            rgFl.setVisibility(View.VISIBLE);
        } else {
            rgFl.setVisibility(View.GONE);
        }

        myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), fragmentList);

        // A limit of 3 keeps every page in the list (one or three) alive, so switching tabs does
        // not recreate the fragments.
        fragmentVp.setOffscreenPageLimit(3);
        fragmentVp.setAdapter(myPagerAdapter);
        fragmentVp.setCurrentItem(0);

        // This runs before the checked-change listener is attached, so it does not call
        // setCurrentItem; the pager is already on page 0.
        rg.check(R.id.rb1);

        fragmentVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Positions 0, 1 and 2 map to rb1, rb2 and rb3. The round trip back through the
                // radio listener stops because RadioGroup ignores check() for the id that is
                // already checked.
                switch (i) {
                    case 0:
                        rg.check(R.id.rb1);
                        break;
                    case 1:
                        rg.check(R.id.rb2);
                        break;
                    case 2:
                        rg.check(R.id.rb3);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Each button maps to a fixed page index, so the three buttons only make sense when all
        // three pages were added above.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb1:
                        fragmentVp.setCurrentItem(0);
                        break;
                    case R.id.rb2:
                        fragmentVp.setCurrentItem(1);
                        break;
                    case R.id.rb3:
                        fragmentVp.setCurrentItem(2);
                        break;
                }
            }
        });
    }

    /**
     * INVISIBLE rather than GONE keeps the dot's space, so the tab row does not shift when the dot
     * toggles.
     */
    public void showPointIv1(boolean isShow) {
        if (isShow) {
            pointIv1.setVisibility(View.VISIBLE);
        } else {
            pointIv1.setVisibility(View.INVISIBLE);
        }
    }

    public void showPointIv2(boolean isShow) {
        if (isShow) {
            pointIv2.setVisibility(View.VISIBLE);
        } else {
            pointIv2.setVisibility(View.INVISIBLE);
        }
    }

    public void showPointIv3(boolean isShow) {
        if (isShow) {
            pointIv3.setVisibility(View.VISIBLE);
        } else {
            pointIv3.setVisibility(View.INVISIBLE);
        }
    }
}
