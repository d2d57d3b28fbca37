/*
 * Hosts three CashierPaymentListFragment pages in a ViewPager, created with statuses "3", "5" and
 * "20" in that order. A RadioGroup acts as the tab bar, and two listeners keep the checked button
 * and the current page in step in both directions. The public methods let fragments toggle the two
 * dot indicators and reload the second and third lists.
 */
package com.yd.mgstar.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.yd.mgstar.R;
import com.yd.mgstar.ui.adapter.MyPagerAdapter;
import com.yd.mgstar.ui.fragment.CashierPaymentListFragment;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_cashier_payment)
public class CashierPaymentActivity extends BaseActivity {

    /**
     * Built once in onCreate over the fixed list of three fragments.
     */
    private MyPagerAdapter myPagerAdapter;
    @ViewInject(R.id.fragmentVp)
    private ViewPager fragmentVp;

    @ViewInject(R.id.rg)
    private RadioGroup rg;

    @ViewInject(R.id.pointIv1)
    private ImageView pointIv1;
    @ViewInject(R.id.pointIv2)
    private ImageView pointIv2;

    /**
     * Held as fields, unlike the first page, because refreshFragmentData needs to reach them
     * later.
     */
    private CashierPaymentListFragment cplf2;
    private CashierPaymentListFragment cplf3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set at creation, so every exit from this screen, including the back key, reports
        // RESULT_OK to the caller.
        setResult(Activity.RESULT_OK);
        setTitle("出纳付款");

        ArrayList<Fragment> fragments = new ArrayList<>();
        CashierPaymentListFragment cplf1 = new CashierPaymentListFragment();
        cplf1.setStatus("3");
        cplf2 = new CashierPaymentListFragment();
        cplf2.setStatus("5");
        cplf3 = new CashierPaymentListFragment();
        cplf3.setStatus("20");
        fragments.add(cplf1);
        fragments.add(cplf2);
        fragments.add(cplf3);
        myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), fragments);
        // A limit of 3 keeps every one of the three pages retained, so switching tabs does not
        // recreate the fragments.
        fragmentVp.setOffscreenPageLimit(3);
        fragmentVp.setAdapter(myPagerAdapter);
        fragmentVp.setCurrentItem(0);
        // Checked before the change listener is attached, so this initial check triggers no page
        // switch.
        rg.check(R.id.rb1);
        fragmentVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // When a swipe checks a button, the group's listener then asks for the page
                // already shown, so the two listeners settle after one round.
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
            public void onPageScrollStateChanged(int state) {

            }
        });
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // IDs other than the three buttons fall through with no page change.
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
     * INVISIBLE rather than GONE keeps the dot's space, so the tab labels do not shift when it
     * toggles.
     */
    public void showPointIv1(boolean flag) {
        if (flag) {
            pointIv1.setVisibility(View.VISIBLE);
        } else {
            pointIv1.setVisibility(View.INVISIBLE);
        }
    }

    public void showPointIv2(boolean flag) {
        if (flag) {
            pointIv2.setVisibility(View.VISIBLE);
        } else {
            pointIv2.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reloads only the "5" and "20" pages; the first page is not held in a field and is not
     * refreshed here.
     */
    public void refreshFragmentData() {
        cplf2.refreshData();
        cplf3.refreshData();
    }
}
