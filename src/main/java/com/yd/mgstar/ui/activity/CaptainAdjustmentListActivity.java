/*
 * Lists captain change records on two ViewPager pages, the apply page and the notice page, and
 * keeps a RadioGroup in step with the current page. The toolbar button opens
 * CaptainAdjustmentActivity for a result. A successful submission there makes only the apply
 * fragment reload. setRb1Text and setRb2Text let callers put a count into each tab label.
 */
package com.yd.mgstar.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.yd.mgstar.R;
import com.yd.mgstar.ui.adapter.MyPagerAdapter;
import com.yd.mgstar.ui.fragment.CaptainAdjustmentApplyFragment;
import com.yd.mgstar.ui.fragment.CaptainAdjustmentNoticeFragment;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_captain_adjustment_list)
public class CaptainAdjustmentListActivity extends BaseActivity {

    @ViewInject(R.id.rb1)
    private RadioButton rb1;
    @ViewInject(R.id.rb2)
    private RadioButton rb2;
    @ViewInject(R.id.rg)
    private RadioGroup rg;
    @ViewInject(R.id.fragmentVp)
    private ViewPager fragmentVp;

    private MyPagerAdapter myPagerAdapter;
    /**
     * Kept so that onActivityResult can reach the apply page; it is reassigned there from the
     * adapter.
     */
    private CaptainAdjustmentApplyFragment caaf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set at creation, so whoever started this screen receives RESULT_OK however it is closed.
        setResult(RESULT_OK);
        setTitle("队长变动");
        setToolsTvEnabled(true);
        setToolsTvText("申请队长变动");
        setToolsTvOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CaptainAdjustmentListActivity.this, CaptainAdjustmentActivity.class);
                // 2018 is the request code that onActivityResult matches to trigger a reload.
                animStartActivityForResult(intent, 2018);

            }
        });

        ArrayList<Fragment> fs = new ArrayList<>();
        caaf = new CaptainAdjustmentApplyFragment();
        fs.add(caaf);
        CaptainAdjustmentNoticeFragment caaf2 = new CaptainAdjustmentNoticeFragment();
        fs.add(caaf2);
        myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), fs);
        // A limit of 2 keeps both pages alive, so switching tabs does not recreate a fragment or
        // reload its data.
        fragmentVp.setOffscreenPageLimit(2);
        fragmentVp.setAdapter(myPagerAdapter);
        fragmentVp.setCurrentItem(0);
        // Checked before the change listener is registered, so this first check triggers no page
        // change.
        rg.check(R.id.rb1);
        // The two listeners drive each other, page to radio and radio to page; the cycle stops
        // because checking a button that is already checked and selecting the current page fire no
        // further events.
        fragmentVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        rg.check(R.id.rb1);
                        break;
                    case 1:
                        rg.check(R.id.rb2);
                        break;
                    default:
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
                switch (checkedId) {
                    case R.id.rb1:
                        fragmentVp.setCurrentItem(0);
                        break;
                    case R.id.rb2:
                        fragmentVp.setCurrentItem(1);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * The label is rebuilt from its fixed prefix on each call, so repeated calls replace the count
     * instead of adding to it; for example, s = "5" gives the prefix followed by 5 and the unit.
     */
    public void setRb1Text(String s) {
        rb1.setText("调整申请：");
        rb1.append(s);
        rb1.append("条");
    }

    public void setRb2Text(String s) {
        rb2.setText("变动通知：");
        rb2.append(s);
        rb2.append("条");
    }
    /**
     * Only a RESULT_OK for request 2018 acts; a cancelled form leaves both pages as they are.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 2018) {
            // Only the apply tab is reloaded. The notice tab keeps its current data. The pager may
            // hold restored fragments rather than the ones created in onCreate.
            caaf = (CaptainAdjustmentApplyFragment) myPagerAdapter.instantiateItem(fragmentVp, 0);
            caaf.commonLoadData();
        }
    }
}
