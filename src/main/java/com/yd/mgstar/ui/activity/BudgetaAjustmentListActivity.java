/*
 * Shows budget-adjustment tasks in five pager tabs, each a BudgetaAjustmentItemFragment given its
 * own status code, with a RadioGroup kept in step with the pager. The toolbar action fetches the
 * option bundle from the server and opens BudgetaAjustmentAddActivity with it for a result. A
 * successful add reloads only the first tab, while refreshFragmentData reloads every tab created
 * in onCreate.
 */
package com.yd.mgstar.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.BudgetaAjustment;
import com.yd.mgstar.ui.adapter.MyPagerAdapter;
import com.yd.mgstar.ui.fragment.BudgetaAjustmentItemFragment;
import com.yd.mgstar.util.StringCallback;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 预算调整列表
 */
@ContentView(R.layout.activity_budgeta_ajustment_list)
public class BudgetaAjustmentListActivity extends BaseActivity {

    /**
     * Buttons rb1 to rb5 map to pager positions 0 to 4 in both listeners below.
     */
    @ViewInject(R.id.rg)
    private RadioGroup rg;
    @ViewInject(R.id.fragmentVp)
    private ViewPager fragmentVp;

    /**
     * Kept in creation order, so the list index equals the pager position.
     */
    private ArrayList<BudgetaAjustmentItemFragment> fragments;
    private MyPagerAdapter myPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set up front so the caller receives RESULT_OK whenever this screen finishes.
        setResult(RESULT_OK);

        setTitle("预算调整");
        setToolsTvEnabled(true);
        setToolsTvText("发起任务");
        // The options are loaded fresh on each tap because the form reads them from its intent
        // extras instead of fetching them itself.
        setToolsTvOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBudgetAjustment();
            }
        });

        fragments = new ArrayList<>();
        // Status codes by tab: position 0 gets "1", 1 gets "2", 2 gets "9", 3 gets "20" and 4 gets
        // "10"; tab order follows this list, not numeric order.
        BudgetaAjustmentItemFragment actf0 = new BudgetaAjustmentItemFragment();
        actf0.setStatus("1");
        BudgetaAjustmentItemFragment actf1 = new BudgetaAjustmentItemFragment();
        actf1.setStatus("2");
        BudgetaAjustmentItemFragment actf2 = new BudgetaAjustmentItemFragment();
        actf2.setStatus("9");
        BudgetaAjustmentItemFragment actf3 = new BudgetaAjustmentItemFragment();
        actf3.setStatus("20");
        BudgetaAjustmentItemFragment actf4 = new BudgetaAjustmentItemFragment();
        actf4.setStatus("10");

        fragments.add(actf0);
        fragments.add(actf1);
        fragments.add(actf2);
        fragments.add(actf3);
        fragments.add(actf4);

        myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), fragments);
        // A limit of 5 exceeds the four other pages, so every tab stays alive and switching tabs
        // does not rebuild its fragment.
        fragmentVp.setOffscreenPageLimit(5);//缓存页面
        fragmentVp.setAdapter(myPagerAdapter);
        // The initial page and button are set before either listener is attached, so these calls
        // trigger no callbacks.
        fragmentVp.setCurrentItem(0);
        rg.check(R.id.rb1);
        fragmentVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pager to radio: rg.check fires onCheckedChanged, which sets the pager to the
                // position it already shows, so the round trip stops there.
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
                    case 4:
                        rg.check(R.id.rb5);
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
                // Radio to pager; ids outside rb1 to rb5 fall through and change nothing.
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

                    case R.id.rb5:
                        fragmentVp.setCurrentItem(4);
                        break;
                }
            }
        });
    }

    public void loadBudgetAjustment() {
        RequestParams params = new RequestParams("https://service.example/API/Work_BudgetaAjustment_EventsList.aspx?");
        params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());

        // The progress dialog holds the request handle and is dismissed on both success and error.
        showProgressDialog("正在加载数据...", null, x.http().get(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject res = new JSONObject(result);

                    if ("1".equals(res.optString("success", ""))) {
                        // getString throws JSONException when "data" is missing, which lands in
                        // the catch below with a generic toast.
                        BudgetaAjustment ba = new Gson().fromJson(res.getString("data"), BudgetaAjustment.class);

                        Intent intent1 = new Intent(BudgetaAjustmentListActivity.this, BudgetaAjustmentAddActivity.class);
                        intent1.putExtra("BudgetaAjustment", ba);
                        // Request code 2018 is what onActivityResult matches to recognise this
                        // form's result.
                        animStartActivityForResult(intent1, 2018);
                    } else {
                        toast(res.optString("msg", "数据加载失败，请重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请重试！");
                }
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                toast("数据加载失败，请检查您的网络连接是否正常！");
                dismissProgressDialog();
                LogUtil.e("onError", ex);
            }
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 修改成功，局部刷新
        if (resultCode == RESULT_OK && requestCode == 2018) {
            // A successful submission only affects the first tab (status "1"), so only that tab is
            // reloaded. The pager may hold restored fragments rather than the ones created in
            // onCreate.
            ((BudgetaAjustmentItemFragment) myPagerAdapter.instantiateItem(fragmentVp, 0)).refreshData();
        }
    }

    /**
     * Reloads all five tabs in tab order by calling refreshData on each fragment built in
     * onCreate.
     */
    public void refreshFragmentData() {
        for (BudgetaAjustmentItemFragment fragment : fragments) {
            fragment.refreshData();
        }
    }
}
