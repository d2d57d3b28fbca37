/*
 * Shows a paged list of news items fetched from a server endpoint, in a ListView inside a
 * SmartRefreshLayout. Pull-to-refresh resets the page to 1, and load-more fetches the next page
 * with the same method. commonLoadData clears the list when loading page 1, requests the page with
 * a fixed limit, appends the results and moves to the next page only when the page came back
 * non-empty. Tapping a row opens a web-view screen with that item's ID. Each callback path stops
 * both the refresh and the load-more indicators.
 */
package com.yd.mgstar.ui.modular.notice.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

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

import java.lang.reflect.Type;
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

@ContentView(R.layout.fragment_company_news)
public class AssociationNewsFragment extends BaseFragment {
    @ViewInject(R.id.srlView)
    private SmartRefreshLayout srlView;
    @ViewInject(R.id.lv)
    private ListView lv;

    /**
     * Shared with the adapter: it is cleared or appended to here, followed by
     * notifyDataSetChanged.
     */
    private ArrayList<CompanyNewsItem> companyNewsItems;
    private LvAdapter lvAdapter;
    private ImageOptions imageOptions;

    private final int LIMIT = 50;
    /**
     * One-based number of the next page to request; it advances only after a non-empty response.
     */
    private int page = 1;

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
        // The adapter holds this same list object, so later changes show after a notify.
        lvAdapter = new LvAdapter(companyNewsItems);
        lv.setAdapter(lvAdapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), CompanyNewsInfoActivityWithWebView.class);
                // The position indexes companyNewsItems directly, as the list view gets no header
                // rows here.
                intent.putExtra("id", companyNewsItems.get(position).getID());
                animStartActivity(intent);
            }
        });

        srlView.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Uses the current page, already advanced past the last non-empty result.
                commonLoadData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                commonLoadData();
            }
        });

        // Triggers onRefresh, which performs the first load with page 1.
        srlView.autoRefresh();
    }

    @Override
    public void commonLoadData() {
        // Clearing and notifying before the request leaves the list empty during a refresh, so the
        // adapter never shows rows that the new results would duplicate.
        if (page == 1) {
            companyNewsItems.clear();
            lvAdapter.notifyDataSetChanged();
        }

        RequestParams params = new RequestParams("https://app.example/API_Star/Square_Main.aspx?");
        // Needs a logged-in user on the application object to supply the token.
        params.addBodyParameter("token", ((MyApplication) getActivity().getApplication()).user.getToken());
        // 获取第4个分类的数据内容
        params.addBodyParameter("type", "4");
        // E.g. after a first load returns 50 items, page is 2, so the next load-more sends page=2
        // and limit=50.
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit", String.valueOf(LIMIT));
        x.http().get(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String success = jsonObject.optString("success", "");
                    // Only the string "1" counts as success; any other value shows the server's
                    // msg or a default message.
                    if ("1".equals(success)) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<CompanyNewsItem>>() {
                        }.getType();
                        ArrayList<CompanyNewsItem> list = gson.fromJson(data.getString("NewsList_Association"), type);

                        // An empty page leaves page unchanged; e.g. if page 2 is empty the toast
                        // shows and the next load-more asks for page 2 again, while an empty page
                        // 1 shows no toast.
                        if (list.size() > 0) {
                            page++;
                        } else {
                            if (page > 1) {
                                toast("没有更多数据啦！");
                            }
                        }

                        // Appends; for page 1 the list was already cleared before the request.
                        companyNewsItems.addAll(list);
                        lvAdapter.notifyDataSetChanged();
                    } else {
                        toast(jsonObject.optString("msg", "数据加载失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }

                // Both indicators are stopped because this callback cannot tell whether a refresh
                // or a load-more started the request.
                srlView.finishRefresh();
                srlView.finishLoadMore();
            }

            @Override
            public void onLoginInvalid() {
                // Base handling runs first, then the indicators are stopped so the list is not
                // left spinning.
                super.onLoginInvalid();
                srlView.finishRefresh();
                srlView.finishLoadMore();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Covers network and other request failures; the list keeps whatever it already
                // held.
                toast("数据加载失败，请检查您的网络连接是否正常！");
                srlView.finishRefresh();
                srlView.finishLoadMore();
                LogUtil.e("onError", ex);
            }
        });
    }

    @ResId(R.layout.listview_company_news_item)
    private class LvAdapter extends BaseListViewAdapter<CompanyNewsItem> {

        public LvAdapter(List<CompanyNewsItem> data) {
            super(getActivity(), data);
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
            // Each row's image loads asynchronously with the placeholder held in imageOptions.
            x.image().bind(contentImgIv, item.getNoticeImg(), imageOptions);
        }
    }
}
