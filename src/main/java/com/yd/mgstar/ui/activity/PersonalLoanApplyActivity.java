/*
 * Hosts three tabs of loan applications, each a PersonalLoanApplyItemFragment given the status
 * "1", "3" or "4". The tabs sit in a ViewPager, and the pager's page and the radio group's checked
 * button are kept in step in both directions. The toolbar text opens the add screen with request
 * code 2018, and an OK result from it makes the first tab reload from page 1. The three public
 * showPointIv methods toggle one dot per tab, and RESULT_OK is set up front, so the caller
 * receives OK whenever this screen closes.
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
import com.yd.mgstar.ui.fragment.PersonalLoanApplyItemFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_personal_loan_apply)
public class PersonalLoanApplyActivity extends BaseActivity {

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
    /**
     * Points at the first tab, which onActivityResult reloads; it is reassigned there from the
     * adapter.
     */
    private PersonalLoanApplyItemFragment plaif1;
    private MyPagerAdapter myPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK);
        setTitle("个人借款");

        setToolsTvEnabled(true);
        setToolsTvText("添加个人借款申请");
        setToolsTvOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(PersonalLoanApplyActivity.this, PersonalLoanApplyAddActivity.class);
                // 2018 is the request code matched in onActivityResult.
                animStartActivityForResult(it, 2018);
            }
        });

        final List<Fragment> fragments = new ArrayList<>();

        // Order of insertion is the page index: page 0 is status "1" with rb1, page 1 is "3" with
        // rb2, page 2 is "4" with rb3.
        plaif1 = new PersonalLoanApplyItemFragment();
        plaif1.setStatus("1");
        fragments.add(plaif1);

        PersonalLoanApplyItemFragment plaif2 = new PersonalLoanApplyItemFragment();
        plaif2.setStatus("3");
        fragments.add(plaif2);

        PersonalLoanApplyItemFragment plaif3 = new PersonalLoanApplyItemFragment();
        plaif3.setStatus("4");
        fragments.add(plaif3);

        myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), fragments);

        // A limit of 3 covers both other pages, so all three fragments stay alive and keep their
        // loaded lists while the user switches tabs.
        fragmentVp.setOffscreenPageLimit(3);
        fragmentVp.setAdapter(myPagerAdapter);
        fragmentVp.setCurrentItem(0);
        rg.check(R.id.rb1);
        fragmentVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Checking a button fires the radio listener below, which sets the same page
                // again; neither widget reports a change for the value it already has, so the two
                // listeners do not bounce back and forth.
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

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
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
     * INVISIBLE rather than GONE keeps the dot's space, so hiding it does not shift the tab
     * layout.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 2018) {
            // The pager may hold restored fragments rather than the ones created in onCreate.
            plaif1 = (PersonalLoanApplyItemFragment) myPagerAdapter.instantiateItem(fragmentVp, 0);
            // The page is reset to 1 before the reload so that the refreshed list, including the
            // new application, starts from the first page.
            plaif1.setPage(1);
            plaif1.commonLoadData();
        }
    }
}
