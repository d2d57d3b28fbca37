/*
 * Shows a paged list of company news from the same square endpoint with type 2, each row showing
 * date, category, title and an image, and opens the detail screen with the tapped item's ID.
 * myOnViewCreated builds shared image options and the adapter, wires the click and
 * refresh/load-more listeners, then calls autoRefresh, whose onRefresh resets page and calls
 * commonLoadData. The page field is shared by the listeners and the request callback: a refresh
 * sets it to 1, which makes the load clear the list, and only a non-empty response moves it
 * forward. Each refresh or load-more issues a request directly from its listener.
 */
package com.yd.mgstar.ui.modular.notice.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.ui.adapter.BaseListViewAdapter;
import com.yd.mgstar.ui.adapter.BaseViewHolder;
import com.yd.mgstar.ui.adapter.ResId;
import com.yd.mgstar.ui.fragment.BaseFragment;
import com.yd.mgstar.ui.modular.notice.activity.CompanyNewsInfoActivityWithWebView;
import com.yd.mgstar.ui.modular.notice.beans.CompanyNewsItem;
import com.yd.mgstar.util.AppUtil;
import com.yd.mgstar.util.StringCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 公司新闻列表
 */
@ContentView(R.layout.fragment_company_news)
public class CompanyNewsFragment extends BaseFragment {

    /**
     * Page size sent as the limit parameter; pages are numbered from 1.
     */
    private final int LIMIT = 50;

    @ViewInject(R.id.srlView)
    private SmartRefreshLayout srlView;
    @ViewInject(R.id.lv)
    private ListView lv;
    /**
     * Backing list shared with lvAdapter; cleared on a page-1 load and appended to by later pages.
     */
    private ArrayList<CompanyNewsItem> companyNewsItems;
    private LvAdapter lvAdapter;

    /**
     * Next page to request; 1 means the list is emptied before the request goes out.
     */
    private int page = 1;

    /**
     * Built once in myOnViewCreated and reused for every row: images stretch to fill the view and
     * show the zhanwei drawable while loading.
     */
    private ImageOptions imageOptions;

    @Override
    public void myOnViewCreated(View view, Bundle savedInstanceState) {
        super.myOnViewCreated(view, savedInstanceState);
        setMytoolEnabled(false);
        imageOptions = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(R.drawable.zhanwei)
                .build();
        AppUtil.initSmartRefreshLayout(srlView);
        companyNewsItems = new ArrayList<>();
        lvAdapter = new LvAdapter(companyNewsItems);
        lv.setAdapter(lvAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), CompanyNewsInfoActivityWithWebView.class);
                // Only the item's ID is passed, under the key "id"; the screen is not started for
                // a result, so nothing here changes on return.
                intent.putExtra("id", companyNewsItems.get(i).getID());
                animStartActivity(intent);
            }
        });
        srlView.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Uses the current page, which already points past the last non-empty page
                // received.
                commonLoadData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Back to page 1 so commonLoadData empties the list before fetching.
                page = 1;
                commonLoadData();
            }
        });
        // Starts the refresh animation, which fires onRefresh and so the first load.
        srlView.autoRefresh();
    }

    @Override
    public void commonLoadData() {
        // Emptying the list up front makes refreshed data replace the old rows instead of
        // appending to them.
        if (page == 1) {
            companyNewsItems.clear();
            lvAdapter.notifyDataSetChanged();
        }
        RequestParams params = new RequestParams("https://app.example/API/Square_Main.aspx?");
        params.addBodyParameter("token", ((MyApplication) getActivity().getApplication()).user.getToken());
        // Type 2 selects company news, where the association notice list sends 1 to the same
        // endpoint.
        params.addBodyParameter("type", "2");
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit",String.valueOf(LIMIT));
        x.http().get(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject responseJSONObject = new JSONObject(result);
                    // Only a success value of "1" counts; otherwise the server's msg, or a default
                    // failure text, is shown and the list is kept.
                    if ("1".equals(responseJSONObject.optString("success", ""))) {
                        JSONObject jsonObject = responseJSONObject.getJSONObject("data");
                        Gson gson = new Gson();
                        java.lang.reflect.Type type = new TypeToken<ArrayList<CompanyNewsItem>>() {
                        }.getType();
                        // Items come from data.NewsList_Company, read as a string and decoded by
                        // Gson into the list type.
                        ArrayList<CompanyNewsItem> myItems = gson.fromJson(jsonObject.getString("NewsList_Company"), type);
                        // Example: page 1 returns 50 items, so page becomes 2; if page 2 comes
                        // back empty, the no-more-data toast shows and page stays 2, so the next
                        // load-more requests page 2 again.
                        if (myItems.size()>0){
                            page++;
                        }else {
                            if (page>1){
                                toast("没有更多数据啦！");
                            }
                        }
                        companyNewsItems.addAll(myItems);
                        lvAdapter.notifyDataSetChanged();
                    } else {
                        toast(responseJSONObject.optString("msg", "数据加载失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }
                // Runs after success, server failure or parse failure alike, so both indicators
                // always stop on this path.
                srlView.finishRefresh();
                srlView.finishLoadMore();
            }

            @Override
            public void onLoginInvalid() {
                // After the base handling, stops both indicators so the list does not stay in a
                // loading state.
                super.onLoginInvalid();
                srlView.finishRefresh();
                srlView.finishLoadMore();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network or request failure: the list keeps its rows and page stays unchanged, so
                // the next load retries the same page.
                toast("数据加载失败，请检查您的网络连接是否正常！");
                srlView.finishRefresh();
                srlView.finishLoadMore();
                LogUtil.e("onError",ex);
            }
        });
    }

    /**
     * Rows are inflated from listview_company_news_item and filled by convert for each position.
     */
    @ResId(R.layout.listview_company_news_item)
    private class LvAdapter extends BaseListViewAdapter<CompanyNewsItem> {

        public LvAdapter(List<CompanyNewsItem> dataList) {
            super(getActivity(), dataList);
        }

        @Override
        public void convert(BaseViewHolder holder, CompanyNewsItem item, int position) {
            TextView dateTv = (TextView) holder.getView(R.id.dateTv);
            TextView typeClassTv = (TextView) holder.getView(R.id.typeClassTv);
            TextView titleTv = (TextView) holder.getView(R.id.titleTv);
            ImageView contentImgIv = (ImageView) holder.getView(R.id.contentImgIv);
            dateTv.setText(AppUtil.getUnixTimeToString(item.getStartTime(), "yyyy/MM/dd"));
            typeClassTv.setText(item.getNewsClassificationName());
            titleTv.setText(item.getTitel());
            // Loads the row image from NoticeImg into the view with the shared imageOptions.
            x.image().bind(contentImgIv, item.getNoticeImg(), imageOptions);
        }
    }
}
