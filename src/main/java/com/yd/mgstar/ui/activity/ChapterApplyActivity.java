/*
 * Hosts three ChapterApplyItemFragment pages, with statuses "1", "3" and "4", in a ViewPager kept
 * in step with a three-button RadioGroup. Selecting a page checks the matching button, and
 * checking a button moves the pager to that page. The toolbar action opens
 * ChapterApplyAddActivity, and when that returns OK the first page reloads from page 1.
 * showPointIv1 to showPointIv3 are public toggles for a marker dot beside each tab.
 */
package com.yd.mgstar.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.yd.mgstar.R;
import com.yd.mgstar.ui.adapter.MyPagerAdapter;
import com.yd.mgstar.ui.fragment.ChapterApplyItemFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_chapter_apply)
public class ChapterApplyActivity extends BaseActivity {

    @ViewInject(R.id.rg)
    private RadioGroup rg;

    @ViewInject(R.id.pointIv1)
    private ImageView pointIv1;

    @ViewInject(R.id.pointIv2)
    private ImageView pointIv2;

    @ViewInject(R.id.pointIv3)
    private ImageView pointIv3;

    @ViewInject(R.id.fragmentVp)
    private ViewPager fragmentVp;

    private MyPagerAdapter myPagerAdapter;

    private ChapterApplyItemFragment firstFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The result is set to OK up front, so the caller receives OK whenever this screen
        // finishes.
        setResult(RESULT_OK);
        setTitle("用章申请");
        setToolsTvEnabled(true);
        setToolsTvText("添加用章申请");

        setToolsTvOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ChapterApplyActivity.this, ChapterApplyAddActivity.class);
                // The request code 2018 must match the one checked in onActivityResult.
                animStartActivityForResult(intent, 2018);
            }
        });

        List<Fragment> fragments = new ArrayList<>();
        firstFragment = new ChapterApplyItemFragment();
        firstFragment.setStatus("1");
        fragments.add(firstFragment);

        ChapterApplyItemFragment fragment2 = new ChapterApplyItemFragment();
        fragment2.setStatus("3");
        fragments.add(fragment2);

        ChapterApplyItemFragment fragment3 = new ChapterApplyItemFragment();
        fragment3.setStatus("4");
        fragments.add(fragment3);

        myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), fragments);
        // A limit of 3 is at least the two other pages, so all three fragments stay alive while
        // swiping.
        fragmentVp.setOffscreenPageLimit(3);
        fragmentVp.setAdapter(myPagerAdapter);
        fragmentVp.setCurrentItem(0);
        // The first button is checked before the listeners are attached, so this does not trigger
        // a page change.
        rg.check(R.id.rb1);
        fragmentVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        // Checking an already-checked id does nothing in RadioGroup, which stops
                        // the two listeners from calling each other without end.
                        rg.check(R.id.rb1);
                        break;
                    case 1:
                        rg.check(R.id.rb2);
                        break;
                    case 2:
                        rg.check(R.id.rb3);
                        break;
                    default:
                        break;
                }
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
                    default:
                        break;
                }
            }
        });
    }

    public void showPointIv1(boolean isShow) {
        if (isShow) {
            pointIv1.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the dot's space, so the tab layout does not shift when it is hidden.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 2018) {
            // The pager may hold restored fragments rather than the ones created in onCreate.
            firstFragment = (ChapterApplyItemFragment) myPagerAdapter.instantiateItem(fragmentVp, 0);
            // The list is reset to page 1 before reloading, so a newly added application appears
            // in a fresh first page.
            firstFragment.setPage(1);
            firstFragment.commonLoadData();
        }
    }
}
