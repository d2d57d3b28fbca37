/*
 * Shows the user's own applications on three swipeable pages, one ApplyListItemFragment per status
 * in STATUS. The activity, not the fragments, fetches the data: commonLoadData sends one request
 * per status, hands each parsed list to the fragment at the same index, and shows that page's red
 * dot when any row is unread. The loading counter keeps the refresh spinner running until every
 * request has answered. The RadioGroup and the ViewPager mirror each other, and a return with
 * request code 2018 reloads all pages.
 */
package com.yd.mgstar.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.ApplyItem;
import com.yd.mgstar.ui.adapter.MyPagerAdapter;
import com.yd.mgstar.ui.fragment.ApplyListItemFragment;
import com.yd.mgstar.util.AppUtil;
import com.yd.mgstar.util.StringCallback;
import com.yd.mgstar.util.UrlPath;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的申请：按审批状态（1 审批中、3 已通过、4 已驳回）分三页，数据由本页加载后交给各 ApplyListItemFragment。
 */
@ContentView(R.layout.activity_apply_list)
public class ApplyListActivity extends BaseActivity {

    /**
     * Index i serves page i, fragment i, button rb(i+1) and dot pointIv(i+1), and STATUS[i] is
     * sent as the status parameter. A new status needs its own button, dot and switch cases, since
     * showPointIv maps every index above 1 to pointIv3.
     */
    private static final String[] STATUS = {"1", "3", "4"};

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
    @ViewInject(R.id.srl)
    private SwipeRefreshLayout srl;

    /**
     * Same objects as the adapter's list, kept with their concrete type so loadData can call
     * setApplyItems by index.
     */
    private ArrayList<ApplyListItemFragment> fragments;
    /**
     * 尚未返回的请求数，归零时停止刷新动画
     */
    private int loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nothing else here sets a result, so the caller gets RESULT_OK however this screen is
        // closed.
        setResult(RESULT_OK);
        setTitle("我的申请");

        fragments = new ArrayList<>();
        List<Fragment> list = new ArrayList<>();
        for (String s : STATUS) {
            ApplyListItemFragment alif = new ApplyListItemFragment();
            alif.setStatus(s);
            fragments.add(alif);
            list.add(alif);
        }
        // With three pages and a limit of 3, no page is destroyed when the user swipes away from
        // it.
        fragmentVp.setOffscreenPageLimit(3);
        fragmentVp.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), list));
        fragmentVp.setCurrentItem(0);
        // Checked before the listener below is attached, so this first check does not call
        // setCurrentItem. After that the two listeners call each other, and the loop stops because
        // checking the already checked button or selecting the current page fires nothing.
        rg.check(R.id.rb1);
        fragmentVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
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
                // 左右滑动时不触发下拉刷新
                srl.setEnabled(i == ViewPager.SCROLL_STATE_IDLE);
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

        AppUtil.setColorSchemeResources(srl);
        srl.setOnRefreshListener(this);
        // 等页面（及其中的 Fragment）建好后再加载
        srl.post(new Runnable() {
            @Override
            public void run() {
                commonLoadData();
            }
        });
    }

    @Override
    public void commonLoadData() {
        srl.setRefreshing(true);
        // Set before any request starts. Each request calls finishOne once, on success, login
        // expiry or error, so the count goes 3, 2, 1, 0 and the spinner stops on the last answer.
        loading = STATUS.length;
        for (int i = 0; i < STATUS.length; i++) {
            loadData(i);
        }
    }

    private void loadData(final int index) {
        RequestParams params = new RequestParams(UrlPath.WORK_FLOW_APPLY_HISTORY_LIST_URL);
        params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        params.addBodyParameter("status", STATUS[index]);
        x.http().get(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // A missing success key reads as "" and falls to the else branch, where a
                    // missing msg gives the default text.
                    if ("1".equals(json.optString("success", ""))) {
                        Type type = new TypeToken<ArrayList<ApplyItem>>() {
                        }.getType();
                        ArrayList<ApplyItem> items = new Gson().fromJson(json.getString("data"), type);
                        // index ties the answer to the fragment whose status was sent, whatever
                        // order the three responses arrive in.
                        fragments.get(index).setApplyItems(items);
                        boolean isNewData = false;//默认没有新数据
                        // Stops at the first unread row, so the dot shows whether any row is
                        // unread, not how many. Rows with IsRead "1" and "2" show the dot; an
                        // empty list hides it.
                        for (ApplyItem ai : items) {
                            if ("2".equals(ai.getIsRead())) {
                                isNewData = true;
                                break;
                            }
                        }
                        showPointIv(index, isNewData);
                    } else {
                        // On this path the fragment keeps its previous list and the dot is left as
                        // it was.
                        toast(json.optString("msg", "数据加载失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }
                // Placed outside the try, so a parse failure still counts as an answer.
                finishOne();
            }

            @Override
            public void onLoginInvalid() {
                super.onLoginInvalid();
                // Counted as an answer too, otherwise the spinner would keep running.
                finishOne();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                toast("数据加载失败，请检查您的网络连接是否正常！");
                finishOne();
                LogUtil.e("onError", ex);
            }
        });
    }

    private void finishOne() {
        if (--loading <= 0)
            srl.setRefreshing(false);
    }

    /**
     * INVISIBLE rather than GONE keeps the dot's space.
     */
    private void showPointIv(int index, boolean show) {
        ImageView iv = index == 0 ? pointIv1 : index == 1 ? pointIv2 : pointIv3;
        iv.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 详情页撤回/修改返回 RESULT_OK，出差详情默认返回 9596，均重新加载（已读状态也会更新）
        if (requestCode == 2018 && (resultCode == RESULT_OK || resultCode == EvectionApplyActivity.RESULT_OK_REFRESH)) {
            commonLoadData();
        }
    }
}
