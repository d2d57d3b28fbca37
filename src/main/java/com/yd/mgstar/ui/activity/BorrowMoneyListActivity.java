/*
 * Shows four pages of the same list fragment, each given a different status value, in a ViewPager
 * kept in step with a four-button RadioGroup. Swiping a page checks the matching button, and
 * checking a button switches to the matching page. Also exposes per-tab indicator dots that other
 * code can show or hide, and a method that reloads the second page from its first page.
 */
package com.yd.mgstar.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.yd.mgstar.R;
import com.yd.mgstar.ui.adapter.MyPagerAdapter;
import com.yd.mgstar.ui.fragment.BorrowMoneyListFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_borrow_money_list)
public class BorrowMoneyListActivity extends BaseActivity {

    @ViewInject(R.id.pointIv1)
    private ImageView pointIv1;
    @ViewInject(R.id.pointIv2)
    private ImageView pointIv2;
    @ViewInject(R.id.pointIv3)
    private ImageView pointIv3;
    @ViewInject(R.id.pointIv4)
    private ImageView pointIv4;

    @ViewInject(R.id.rg)
    private RadioGroup rg;

    @ViewInject(R.id.fragmentVp)
    private ViewPager fragmentVp;

    /**
     * Only the second fragment is kept in a field, so refreshErif2 can reload it later; the other
     * three exist only inside onCreate and the adapter.
     */
    private BorrowMoneyListFragment bmlf2;
    private MyPagerAdapter myPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set up front, so the caller receives RESULT_OK however this screen is closed, unless a
        // later call changes it.
        setResult(RESULT_OK);

        setTitle("个人借支");

        List<Fragment> fList = new ArrayList<>();

        // The four fragments differ only in the status string passed to setStatus; their order in
        // fList is their page index, 0 to 3.
        BorrowMoneyListFragment bmlf = new BorrowMoneyListFragment();
        bmlf.setStatus("0");
        bmlf2 = new BorrowMoneyListFragment();
        bmlf2.setStatus("1");
        BorrowMoneyListFragment bmlf3 = new BorrowMoneyListFragment();
        bmlf3.setStatus("2");
        BorrowMoneyListFragment bmlf4 = new BorrowMoneyListFragment();
        bmlf4.setStatus("20");

        fList.add(bmlf);
        fList.add(bmlf2);
        fList.add(bmlf3);
        fList.add(bmlf4);

        myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), fList);
        // With four pages, a limit of 4 keeps every other page alive, so switching tabs does not
        // destroy a fragment and lose its loaded list.
        fragmentVp.setOffscreenPageLimit(4);
        fragmentVp.setAdapter(myPagerAdapter);
        fragmentVp.setCurrentItem(0);
        // Checked before either listener is attached, so this first check does not trigger a page
        // change.
        rg.check(R.id.rb1);

        fragmentVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Maps page index to radio button; any position outside 0 to 3 is ignored.
                switch (position){
                    case 0:
                        // Checking the button triggers the listener below, which asks for the page
                        // already selected, so the two listeners do not keep calling each other.
                        rg.check(R.id.rb1);
                        break;
                    case 1:
                        rg.check(R.id.rb2);
                        break;
                    case 2:
                        rg.check(R.id.rb3);
                        break;
                    case 3:
                        rg.check(R.id.rb4);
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
                // The reverse mapping, from radio button id to page index; it must stay in the
                // same order as the switch above.
                switch (checkedId){
                    case R.id.rb1:
                        fragmentVp.setCurrentItem(0);
                        break;
                    case R.id.rb2:
                        fragmentVp.setCurrentItem(1);
                        break;
                    case R.id.rb3:
                        fragmentVp.setCurrentItem(2);
                        break;
                    case R.id.rb4:
                        fragmentVp.setCurrentItem(3);
                        break;
                }
            }
        });
    }

    /**
     * 显示信息1提示点
     */
    public void showPointIv1(boolean isShow) {
        // INVISIBLE hides the dot but keeps its space, so the tab layout does not shift.
        if (isShow) {
            pointIv1.setVisibility(View.VISIBLE);
        } else {
            pointIv1.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * 显示信息2提示点
     */
    public void showPointIv2(boolean isShow) {
        if (isShow) {
            pointIv2.setVisibility(View.VISIBLE);
        } else {
            pointIv2.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 显示信息3提示点
     */
    public void showPointIv3(boolean isShow) {
        if (isShow) {
            pointIv3.setVisibility(View.VISIBLE);
        } else {
            pointIv3.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 显示信息4提示点
     */
    public void showPointIv4(boolean isShow) {
        if (isShow) {
            pointIv4.setVisibility(View.VISIBLE);
        } else {
            pointIv4.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Resets the second page (status "1") to page 1 before loading, so the list is fetched again
     * from the start.
     */
    public void refreshErif2(){
        bmlf2.setPage(1);
        bmlf2.commonLoadData();
    }

}
