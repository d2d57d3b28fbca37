/*
 * Hosts two ChapterUseListFragment pages in a ViewPager, with statuses "3" and "5", and keeps a
 * two-button RadioGroup in step with it. Swiping checks the matching button, and checking a button
 * moves the pager. The public methods let other code toggle each tab's dot and reload the second
 * page.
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
import com.yd.mgstar.ui.fragment.ChapterUseListFragment;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_chapter_use)
public class ChapterUseActivity extends BaseActivity {


    @ViewInject(R.id.rg)
    private RadioGroup rg;
    @ViewInject(R.id.pointIv1)
    private ImageView pointIv1;
    @ViewInject(R.id.pointIv2)
    private ImageView pointIv2;
    @ViewInject(R.id.fragmentVp)
    private ViewPager fragmentVp;

    private MyPagerAdapter myPagerAdapter;
    /**
     * Kept as a field so refreshFragmentData can reach it; the first fragment is not kept.
     */
    private ChapterUseListFragment culf2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(Activity.RESULT_OK);
        setTitle("证章使用");

        ArrayList<Fragment> list = new ArrayList<>();
        ChapterUseListFragment culf1 = new ChapterUseListFragment();
        culf1.setStatus("3");

        culf2 = new ChapterUseListFragment();
        culf2.setStatus("5");

        list.add(culf1);
        list.add(culf2);

        myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), list);
        // With only two pages, a limit of 2 keeps both fragments alive, so switching tabs does not
        // rebuild either list.
        fragmentVp.setOffscreenPageLimit(2);
        fragmentVp.setAdapter(myPagerAdapter);
        fragmentVp.setCurrentItem(0);
        // Checked before the listener below is attached, so the initial selection does not trigger
        // a second setCurrentItem.
        rg.check(R.id.rb1);

        // The two listeners call each other, but re-checking an already checked button or
        // selecting the current page fires no new event, so the sync stops after one round.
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
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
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

    public void showPointIv1(boolean show) {
        // Uses INVISIBLE rather than GONE, so the dot keeps its space and the tab layout does not
        // shift.
        if (show) {
            pointIv1.setVisibility(View.VISIBLE);
        } else {
            pointIv1.setVisibility(View.INVISIBLE);
        }
    }

    public void showPointIv2(boolean show) {
        if (show) {
            pointIv2.setVisibility(View.VISIBLE);
        } else {
            pointIv2.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Reloads only the second (status "5") page.
     */
    public void refreshFragmentData() {
       culf2.refreshData();
    }

}
