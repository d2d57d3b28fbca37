/*
 * Loads the news classes for one square type from the server and shows them as a scrollable tab
 * strip over a ViewPager, with one page per class. myOnViewCreated (through commonLoadData) and
 * refreshData both call getData. On success getData stores the parsed list, puts a synthetic class
 * with ID "0" at index 0 and builds a page for every entry, so list entry i, page i and tab i stay
 * aligned. getNewData repeats the same request but only redraws tab labels and unread dots, then
 * hands the given bean to the first page, relying on pages built by an earlier getData.
 */
package com.yd.mgstar.ui.modular.notice.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.ui.adapter.MyPagerAdapter;
import com.yd.mgstar.ui.fragment.BaseFragment;
import com.yd.mgstar.ui.fragment.SquareFragment;
import com.yd.mgstar.ui.modular.notice.beans.NewsClassificationListBean;
import com.yd.mgstar.ui.modular.notice.beans.NewsListAssociationBean;
import com.yd.mgstar.util.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_news_with_tablayout)
public class NewsWithCategoryItemFragment extends BaseFragment {
    @ViewInject(R.id.tabLayout)
    private TabLayout mTablayout;
    @ViewInject(R.id.viewPager)
    private ViewPager mViewPager;

    /**
     * Square type sent as the request's "type" parameter, handed to every page and used to pick
     * the label of the synthetic first class.
     */
    private String mType;

    /**
     * Parsed classes plus the synthetic entry at index 0; replaced as a whole on each successful
     * response, so an entry's index matches its tab and its page.
     */
    private ArrayList<NewsClassificationListBean> mArrayListNewsClassificationListBean;
    /**
     * Pages in the same order as mArrayListNewsClassificationListBean; null until the first
     * successful getData.
     */
    private ArrayList<CompanyNewsFragmentWithNewsClassificationID> mCompanyNewsFragmentWithNewsClassificationIDS;

    /**
     * Handed on to each page, so pages built after a re-creation through the no-argument
     * constructor receive null.
     */
    private SquareFragment mSquareFragment;

    public NewsWithCategoryItemFragment() {
    }

    /**
     * Only this constructor sets mSquareFragment; mType is kept in the arguments, from which
     * myOnViewCreated reads it also after a re-creation through the no-argument one.
     */
    public NewsWithCategoryItemFragment(String type, SquareFragment squareFragment) {
        super();
        this.mType = type;
        this.mSquareFragment = squareFragment;
        Bundle args = new Bundle();
        args.putString("type", type);
        setArguments(args);
    }

    /**
     * Runs once per successful getData: binds tabs to pager, prepends the synthetic class, creates
     * a page per entry, installs a fresh adapter, then swaps in custom tab views. setTabView has
     * to come after setAdapter, because the bound TabLayout creates its tabs from the adapter and
     * setTabView stops at getTabCount.
     */
    private void setTabLayoutAndViewPager() {
        //TabLayout绑定ViewPager
        mTablayout.setupWithViewPager(mViewPager);
        //设置可滚动
        mTablayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        NewsClassificationListBean newsClassificationListBean = new NewsClassificationListBean();
        newsClassificationListBean.setID("0");

        // For a type other than "2" or "3" no name is set on the synthetic entry.
        if (mType.equals("2")) {
            newsClassificationListBean.setName("今日关注");
        } else if (mType.equals("3")) {
            newsClassificationListBean.setName("今日关注");
        }
        // 1 = read, 2 = unread
        newsClassificationListBean.setIsRead(1);
        // The synthetic tab gets an unread dot when any real class is unread. Example: flags [1,
        // 2, 1] give it 2; all 1s, or an empty list, leave it at 1.
        for (NewsClassificationListBean bean : mArrayListNewsClassificationListBean) {
            if (bean.getIsRead() == 2) {
                newsClassificationListBean.setIsRead(2);
                break;
            }
        }
        // Inserting at 0 shifts every parsed class by one: three classes from the server give four
        // entries, four pages and four tabs, with the server's first class at index 1.
        mArrayListNewsClassificationListBean.add(0, newsClassificationListBean);
        mCompanyNewsFragmentWithNewsClassificationIDS = new ArrayList<>();
        for (NewsClassificationListBean newsClassificationListBean1 : mArrayListNewsClassificationListBean) {
            mCompanyNewsFragmentWithNewsClassificationIDS.add(new CompanyNewsFragmentWithNewsClassificationID(mType, newsClassificationListBean1, mSquareFragment, this));
        }
        //为ViewPager配置适配器
        mViewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager(), mCompanyNewsFragmentWithNewsClassificationIDS));
        //设置缓存页面(ViewPager默认的缓存页面是1个，即默认预加载紧挨着当前页面左右两个页面)
        mViewPager.setOffscreenPageLimit(mCompanyNewsFragmentWithNewsClassificationIDS.size());
        // With the off-screen limit equal to the page count, each page is kept once created; the
        // pager opens on the synthetic class.
        mViewPager.setCurrentItem(0);

        setTabView(mArrayListNewsClassificationListBean);
    }

    /**
     * Used both after a full rebuild and by getNewData, where the tabs stay from the earlier build
     * and only their views are replaced.
     */
    private void setTabView(ArrayList<NewsClassificationListBean> newsClassificationListBeans) {
        for (int i = 0; i < newsClassificationListBeans.size() && i < mTablayout.getTabCount(); i++) {
            // Tab i takes its text and unread dot from entry i. Entries beyond the tabs (classes
            // added since the pages were built) wait for the next full load.
            mTablayout.getTabAt(i).setCustomView(null);
            mTablayout.getTabAt(i).setCustomView(getTabView(i, newsClassificationListBeans));
        }
    }

    /**
     * Builds a fresh view for entry i with no parent; the dot is hidden only for IsRead 1, so any
     * other value, not just 2, shows it.
     */
    private View getTabView(int i, ArrayList<NewsClassificationListBean> newsClassificationListBeans) {
        View v = getLayoutInflater().inflate(R.layout.tab_layout_custom_view_with_unread_dot, null);
        TextView tv = (TextView) v.findViewById(R.id.tv);
        View unreadDot = v.findViewById(R.id.unreadDot);

        tv.setText(newsClassificationListBeans.get(i).getName());
        if (newsClassificationListBeans.get(i).getIsRead() == 1) {
            unreadDot.setVisibility(View.GONE);
        } else {
            unreadDot.setVisibility(View.VISIBLE);
        }
        return v;
    }

    @Override
    public void myOnViewCreated(View view, Bundle savedInstanceState) {
        super.myOnViewCreated(view, savedInstanceState);
        setMytoolEnabled(false);
        mType = getArguments().getString("type");
        commonLoadData();
    }

    @Override
    public void commonLoadData() {
        super.commonLoadData();
        getData();
    }

    /**
     * Requests the class list with the user's token from the application object, the square type
     * and class ID "0"; each call replaces all pages on success.
     */
    public void getData() {
        String url = "https://app.example/API/Square_NewsClassificationList.aspx?";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("token", ((MyApplication) getActivity().getApplication()).user.getToken());
        params.addBodyParameter("type", mType);
        params.addBodyParameter("news_classification_id", "0");
        x.http().get(params, new StringCallback(NewsWithCategoryItemFragment.this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject j = new JSONObject(result);

                    // "success" must be the string "1"; a missing key reads as "" and falls to the
                    // message branch, which shows the server's "msg" or a default text.
                    if ("1".equals(j.optString("success", ""))) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<NewsClassificationListBean>>() {
                        }.getType();
                        // A missing "data" key throws JSONException, which is logged and shown as
                        // a load failure without touching the current tabs.
                        mArrayListNewsClassificationListBean = gson.fromJson(j.getString("data"), type);
                        setTabLayoutAndViewPager();
                    } else {
                        toast(j.optString("msg", "数据加载失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }
            }

            @Override
            public void onLoginInvalid() {
                super.onLoginInvalid();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network or request failures only toast and log; the existing tabs and pages stay
                // as they were.
                toast("数据加载失败，请检查您的网络连接是否正常！");
                LogUtil.e("onError", ex);
            }
        });
    }

    /**
     * 刷新数据（SquareFragment 切到本页时调用）：重新加载分类，标签、未读点和各分类列表一起重建。
     * 视图还没创建时不做，首次加载由 myOnViewCreated 负责。
     */
    public void refreshData() {
        if (mViewPager != null) {
            getData();
        }
    }

    /**
     * Same request as getData; on success it rebuilds the entry list with the synthetic class at
     * index 0 and redraws the tabs, but creates no pages, then gives the bean to page 0, the page
     * built for the synthetic class.
     */
    public void getNewData(NewsListAssociationBean newsListAssociationBean) {
        String url = "https://app.example/API/Square_NewsClassificationList.aspx?";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("token", ((MyApplication) getActivity().getApplication()).user.getToken());
        params.addBodyParameter("type", mType);
        params.addBodyParameter("news_classification_id", "0");
        x.http().get(params, new StringCallback(NewsWithCategoryItemFragment.this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject j = new JSONObject(result);

                    if ("1".equals(j.optString("success", ""))) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<NewsClassificationListBean>>() {
                        }.getType();
                        mArrayListNewsClassificationListBean = gson.fromJson(j.getString("data"), type);

                        // Rebuilt as in setTabLayoutAndViewPager, so the synthetic tab's dot
                        // reflects the newly loaded unread flags.
                        NewsClassificationListBean newsClassificationListBean = new NewsClassificationListBean();
                        newsClassificationListBean.setID("0");

                        if (mType.equals("2")) {
                            newsClassificationListBean.setName("今日关注");
                        } else if (mType.equals("3")) {
                            newsClassificationListBean.setName("今日关注");
                        }
                        newsClassificationListBean.setIsRead(1);
                        for (NewsClassificationListBean bean : mArrayListNewsClassificationListBean) {
                            if (bean.getIsRead() == 2) {
                                newsClassificationListBean.setIsRead(2);
                                break;
                            }
                        }
                        mArrayListNewsClassificationListBean.add(0, newsClassificationListBean);
                        setTabView(mArrayListNewsClassificationListBean);
                        // Only the label and dot views are rebuilt here; the pages from the first
                        // load stay in place. This needs getData to have succeeded first.
                        mCompanyNewsFragmentWithNewsClassificationIDS.get(0).setRefreshUnreadStatus(newsListAssociationBean);
                    } else {
                        toast(j.optString("msg", "数据加载失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }
            }

            @Override
            public void onLoginInvalid() {
                super.onLoginInvalid();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                toast("数据加载失败，请检查您的网络连接是否正常！");
                LogUtil.e("onError", ex);
            }
        });
    }
}
