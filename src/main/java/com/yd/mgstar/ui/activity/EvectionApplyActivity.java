/*
 * Shows business-trip applications in three swipeable pages, one fragment per status ("1", "3",
 * "4"), with a RadioGroup tab row kept in step with the ViewPager. The toolbar button opens the
 * add screen with request code 2018. When that screen returns OK or RESULT_OK_REFRESH, the first
 * two pages reload from page 1. Public methods show or hide a dot indicator for each tab.
 */
package com.yd.mgstar.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import com.yd.mgstar.R;
import com.yd.mgstar.ui.adapter.MyPagerAdapter;
import com.yd.mgstar.ui.fragment.EvectionApplyItemFragment;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 出差申请
 */
@ContentView(R.layout.activity_evection_apply)
public class EvectionApplyActivity extends BaseActivity {
    /**
     * Accepted alongside Activity.RESULT_OK for request 2018 in onActivityResult; either one
     * reloads the first two lists.
     */
    public static final int RESULT_OK_REFRESH=9596;

    @ViewInject(R.id.rg)
    private RadioGroup rg;

    private MyPagerAdapter myPagerAdapter;
    @ViewInject(R.id.fragmentVp)
    private ViewPager fragmentVp;

    @ViewInject(R.id.pointIv1)
    private ImageView pointIv1;
    @ViewInject(R.id.pointIv2)
    private ImageView pointIv2;
    @ViewInject(R.id.pointIv3)
    private ImageView pointIv3;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set at the start, so the screen that opened this one gets RESULT_OK when it finishes.
        setResult(Activity.RESULT_OK);
        setTitle("出差申请");
        setToolsTvEnabled(true);
        setToolsTvText("添加出差申请");
        setToolsTvOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EvectionApplyActivity.this,EvectionApplyAddActivity.class);
                // 2018 must match the request code checked in onActivityResult, or the lists will
                // not refresh.
                animStartActivityForResult(intent,2018);
            }
        });

        // List order fixes the tab mapping: index 0 is status "1", index 1 is "3" and index 2 is
        // "4", matching rb1 to rb3 below.
        ArrayList list = new ArrayList<>();
        // eaif1 and eaif2 are kept in fields for the refresh, while the third fragment stays local
        // because it is never reloaded.
        eaif1 = new EvectionApplyItemFragment();
        eaif1.setStatus("1");
        eaif2 = new EvectionApplyItemFragment();
        eaif2.setStatus("3");
        EvectionApplyItemFragment eaif3 = new EvectionApplyItemFragment();
        eaif3.setStatus("4");

        list.add(eaif1);
        list.add(eaif2);
        list.add(eaif3);

        myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), list);
        // With three pages and a limit of 3, every page is kept once created, so switching tabs
        // keeps each list loaded.
        fragmentVp.setOffscreenPageLimit(3);// 预加载的个数
        fragmentVp.setAdapter(myPagerAdapter);
        fragmentVp.setCurrentItem(0);

        // This runs before the checked-change listener is attached, so it only syncs the tab and
        // does not move the pager.
        rg.check(R.id.rb1);

        // The two listeners mirror each other. A swipe to page 1 checks rb2, and onCheckedChanged
        // then asks for page 1 again, which is already shown.
        fragmentVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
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
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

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
     * INVISIBLE keeps the dot's layout space, so hiding it does not shift the tab row.
     */
    public void showPointIv1(boolean show){
        if(show){
            pointIv1.setVisibility(View.VISIBLE);
        }else{
            pointIv1.setVisibility(View.INVISIBLE);
        }
    }
    public void showPointIv2(boolean show){
        if(show){
            pointIv2.setVisibility(View.VISIBLE);
        }else{
            pointIv2.setVisibility(View.INVISIBLE);
        }
    }
    public void showPointIv3(boolean show){
        if(show){
            pointIv3.setVisibility(View.VISIBLE);
        }else{
            pointIv3.setVisibility(View.INVISIBLE);
        }
    }

    private EvectionApplyItemFragment eaif1;
    private EvectionApplyItemFragment eaif2;





    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or result code is ignored.
        if((resultCode == Activity.RESULT_OK||resultCode==RESULT_OK_REFRESH)&&requestCode==2018){
            //刷新前两个列表
            // The pager may hold restored fragments rather than the ones created in onCreate.
            eaif1 = (EvectionApplyItemFragment) myPagerAdapter.instantiateItem(fragmentVp, 0);
            eaif2 = (EvectionApplyItemFragment) myPagerAdapter.instantiateItem(fragmentVp, 1);
            // The page is reset to 1 before each load, so the reload starts from the first page.
            eaif1.setPage(1);
            eaif1.commonLoadData();
            eaif2.setPage(1);
            eaif2.commonLoadData();
        }
    }
}
