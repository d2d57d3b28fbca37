/*
 * Shows visit records for one point as two PointVisitInfo1Fragment pages in a ViewPager, with a
 * two-button RadioGroup kept in step with the pager. The visitType extra picks the button labels
 * and the type code each fragment gets through setDatas, and the first fragment is the default
 * page. Swiping selects the matching radio button in onPageSelected. Checking a button moves the
 * pager in onCheckedChanged, so either control drives the other.
 */
package com.yd.mgstar.ui.activity;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.yd.mgstar.R;
import com.yd.mgstar.beans.PointItem;
import com.yd.mgstar.ui.adapter.MyPagerAdapter;
import com.yd.mgstar.ui.fragment.PointVisitInfo1Fragment;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 拜访详情 客服经理、区域经理版
 * 以Fragment的方式进行展示
 */
@ContentView(R.layout.activity_point_visit_info1)
public class PointVisitInfo1Activity extends BaseActivity {
    @ViewInject(R.id.rg)
    private RadioGroup rg;
    @ViewInject(R.id.rb1)
    private RadioButton rb1;
    @ViewInject(R.id.rb2)
    private RadioButton rb2;
    @ViewInject(R.id.fragmentVp)
    private ViewPager fragmentVp;

    /**
     * Both pointItem and visitType are read from the Intent extras in onCreate, and pointItem must
     * be present because its name is used in the title.
     */
    private PointItem pointItem;
    private String visitType;
    private MyPagerAdapter myPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pointItem = getIntent().getExtras().getParcelable("PointItem");
        //拜访类型，客服经理、区域经理
        visitType = getIntent().getExtras().getString("visitType");
        setTitle("拜访记录-"+pointItem.getPointName());

        ArrayList<Fragment> fragments=new ArrayList<Fragment>();
        PointVisitInfo1Fragment pvif1=new PointVisitInfo1Fragment();
        PointVisitInfo1Fragment pvif2=new PointVisitInfo1Fragment();
        // Only the exact string "11" takes this branch; any other value, null included, gets the
        // second pair of labels and codes.
        if("11".equals(visitType)){
            rb1.setText("运营总监");
            rb2.setText("区域经理");
            // Both fragments get the same point but different type codes, paired in order with rb1
            // and rb2 so page 0 matches rb1 and page 1 matches rb2.
            pvif1.setDatas(pointItem,"12");
            pvif2.setDatas(pointItem,"11");
        }else {
            rb1.setText("客服总监");
            rb2.setText("客服经理");
            pvif1.setDatas(pointItem,"20");
            pvif2.setDatas(pointItem,"21");
        }
        fragments.add(pvif1);//一进来默认显示的fragment
        fragments.add(pvif2);

        myPagerAdapter = new MyPagerAdapter(this.getSupportFragmentManager(), fragments);
        // A limit of 3 exceeds the two pages, so both fragments stay alive while switching and are
        // not rebuilt.
        fragmentVp.setOffscreenPageLimit(3);// 设置3页的缓存

        //设置适配器
        fragmentVp.setAdapter(myPagerAdapter);
        //默认显示第一页
        fragmentVp.setCurrentItem(0);
        //滑动监听：直接滑动viewpager，切换radiobutton颜色
        fragmentVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int state) {
                // The argument is the selected page index, 0 or 1; any other index is ignored.
                switch (state) {
                    case 0:
                        // rg.check fires onCheckedChanged, which asks for the page already shown,
                        // so the two listeners do not keep triggering each other.
                        rg.check(R.id.rb1);
                        break;
                    case 1:
                        rg.check(R.id.rb2);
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
    }

    /* ************************************************************** */
    /* **********************以下为界面交互部分************************* */
    /* ************************************************************** */
    /**
     * 单选组切换事件，切换对应页面
     */
    @Event(value = {R.id.rg}, type = RadioGroup.OnCheckedChangeListener.class)
    private void onCheckedChanged(RadioGroup group, int checkedId) {
        // Called by xUtils for the RadioGroup through the @Event binding; each button id maps to
        // its page index, and any other id is ignored.
        switch (checkedId) {
            case R.id.rb1:
                fragmentVp.setCurrentItem(0);
                break;
            case R.id.rb2:
                fragmentVp.setCurrentItem(1);
                break;
        }
    }

}
