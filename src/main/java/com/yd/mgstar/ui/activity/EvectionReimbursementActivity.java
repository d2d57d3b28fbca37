/*
 * Hosts four list fragments in a ViewPager and keeps a RadioGroup in step with it, so tapping a
 * radio button flips the page and swiping checks the matching button. Each fragment is built with
 * its own status string. The second and third are kept in fields so refreshErif2 can reload them.
 * The four pointIv images are badge dots that other code toggles through the showPointIv methods.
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
import com.yd.mgstar.ui.fragment.EvectionReimbursementItemFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_evection_reimbursement)
public class EvectionReimbursementActivity extends BaseActivity {

    @ViewInject(R.id.rg)
    private RadioGroup rg;

    @ViewInject(R.id.pointIv1)
    private ImageView pointIv1;

    @ViewInject(R.id.pointIv2)
    private ImageView pointIv2;

    @ViewInject(R.id.pointIv3)
    private ImageView pointIv3;

    @ViewInject(R.id.pointIv4)
    private ImageView pointIv4;

    @ViewInject(R.id.fragmentVp)
    private ViewPager fragmentVp;

    private MyPagerAdapter myPagerAdapter;

    /**
     * Kept as fields because refreshErif2 reloads them; the first and fourth fragments are
     * reachable only through the adapter's list.
     */
    private EvectionReimbursementItemFragment erif2, erif3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The result is set at once, so the caller's onActivityResult gets RESULT_OK however this
        // screen is closed.
        setResult(RESULT_OK);

        setTitle("出差报销");



        // List order fixes the page index: status "0" is page 0, "1" page 1, "3" page 2 and "4"
        // page 3. Both switch statements below depend on this order.
        List<Fragment> fragmentList = new ArrayList<>();
        EvectionReimbursementItemFragment erif1 = new EvectionReimbursementItemFragment();
        erif1.setStatus("0");
        erif2 = new EvectionReimbursementItemFragment();
        erif2.setStatus("1");
        erif3 = new EvectionReimbursementItemFragment();
        erif3.setStatus("3");
        EvectionReimbursementItemFragment erif4 = new EvectionReimbursementItemFragment();
        erif4.setStatus("4");
        fragmentList.add(erif1);
        fragmentList.add(erif2);
        fragmentList.add(erif3);
        fragmentList.add(erif4);
        myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), fragmentList);
        // With only four pages, a limit of 4 keeps every page's fragment alive, so swiping never
        // tears one down and rebuilds it.
        fragmentVp.setOffscreenPageLimit(4);
        fragmentVp.setAdapter(myPagerAdapter);
        fragmentVp.setCurrentItem(0);
        // The starting check matches page 0. It runs before either listener is added, so it
        // triggers no page change.
        rg.check(R.id.rb1);
        fragmentVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Maps page indices 0–3 to rb1–rb4. Checking a button here fires the radio
                // listener, which calls setCurrentItem with the page already shown, so the two
                // listeners do not loop.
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
                // Reverse of the mapping above; any other id falls through and leaves the page
                // unchanged.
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
                    case R.id.rb4:
                        fragmentVp.setCurrentItem(3);
                        break;
                }
            }
        });
    }

    /**
     * INVISIBLE rather than GONE keeps the dot's space, so toggling it does not shift the
     * surrounding layout.
     */
    public void showPointIv1(boolean enable) {
        if (enable) {
            pointIv1.setVisibility(View.VISIBLE);
        } else {
            pointIv1.setVisibility(View.INVISIBLE);
        }
    }

    public void showPointIv2(boolean enable) {
        if (enable) {
            pointIv2.setVisibility(View.VISIBLE);
        } else {
            pointIv2.setVisibility(View.INVISIBLE);
        }
    }

    public void showPointIv3(boolean enable) {
        if (enable) {
            pointIv3.setVisibility(View.VISIBLE);
        } else {
            pointIv3.setVisibility(View.INVISIBLE);
        }
    }

    public void showPointIv4(boolean enable) {
        if (enable) {
            pointIv4.setVisibility(View.VISIBLE);
        } else {
            pointIv4.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Resets the second and third pages to page 1 and reloads them; the first and fourth are left
     * alone. This must run after onCreate, because the fields are null until then.
     */
    public void refreshErif2() {
        erif2.setPage(1);
        erif2.commonLoadData();
        erif3.setPage(1);
        erif3.commonLoadData();
    }
}
