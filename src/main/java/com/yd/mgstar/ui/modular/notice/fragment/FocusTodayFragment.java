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
import com.yd.mgstar.ui.fragment.SquareFragment;
import com.yd.mgstar.ui.modular.notice.activity.CompanyNewsInfoActivityWithWebView;
import com.yd.mgstar.ui.modular.notice.beans.NewsListAssociationBean;
import com.yd.mgstar.util.AppUtil;
import com.yd.mgstar.util.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 广场·今日关注（第4类新闻）。分页列表带未读点；看过的新闻标为已读并通知广场页刷新未读状态。
 */
@ContentView(R.layout.fragment_company_news)
public class FocusTodayFragment extends BaseFragment {
    @ViewInject(R.id.srlView)
    private SmartRefreshLayout srlView;
    @ViewInject(R.id.lv)
    private ListView lv;

    private ArrayList<NewsListAssociationBean> newsItems;
    private LvAdapter lvAdapter;
    private ImageOptions imageOptions;

    private final SquareFragment mSquareFragment;

    private final int LIMIT = 50;
    /**
     * 下一次要取的页（从1开始），只有取到非空页后才加1
     */
    private int page = 1;
    /**
     * 最后点开的行，详情页返回1993时据此标为已读
     */
    private int mPosition;
    /**
     * 没有请求在途时为true
     */
    private boolean isLoad = true;

    public FocusTodayFragment() {
        this(null);
    }

    public FocusTodayFragment(SquareFragment squareFragment) {
        mSquareFragment = squareFragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2018 && resultCode == 1993) {
            newsItems.get(mPosition).setIsRead(1);
            lvAdapter.notifyDataSetChanged();
            (mSquareFragment != null ? mSquareFragment : (SquareFragment) getParentFragment()).getData();
        }
    }

    @Override
    public void myOnViewCreated(View view, Bundle savedInstanceState) {
        super.myOnViewCreated(view, savedInstanceState);
        setMytoolEnabled(false);
        imageOptions = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(R.drawable.zhanwei)
                .build();
        AppUtil.initSmartRefreshLayout(srlView);
        newsItems = new ArrayList<>();
        lvAdapter = new LvAdapter(newsItems);
        lv.setAdapter(lvAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPosition = position;
                Intent intent = new Intent(getActivity(), CompanyNewsInfoActivityWithWebView.class);
                intent.putExtra("id", newsItems.get(position).getID());
                animStartActivityForResult(intent, 2018);
            }
        });
        srlView.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                commonLoadData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                commonLoadData();
            }
        });
        srlView.autoRefresh();
    }

    /**
     * 刷新数据：从第1页重新加载；有请求在途或视图未建时不做
     */
    public void refreshData() {
        if (isLoad && srlView != null) {
            page = 1;
            srlView.autoRefresh();
        }
    }

    @Override
    public void commonLoadData() {
        if (!isLoad) {
            return;
        }
        isLoad = false;
        if (page == 1) {
            newsItems.clear();
            lvAdapter.notifyDataSetChanged();
        }
        RequestParams params = new RequestParams("https://app.example/API_Star/Square_Main.aspx?");
        params.addBodyParameter("token", ((MyApplication) getActivity().getApplication()).user.getToken());
        // 今日关注 = 第4类
        params.addBodyParameter("type", "4");
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit", String.valueOf(LIMIT));
        x.http().get(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if ("1".equals(jsonObject.optString("success", ""))) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        Type type = new TypeToken<ArrayList<NewsListAssociationBean>>() {
                        }.getType();
                        ArrayList<NewsListAssociationBean> list = new Gson().fromJson(data.getString("NewsList_Association"), type);
                        if (list.size() > 0) {
                            page++;
                        } else if (page > 1) {
                            toast("没有更多数据啦！");
                        }
                        newsItems.addAll(list);
                        lvAdapter.notifyDataSetChanged();
                    } else {
                        toast(jsonObject.optString("msg", "数据加载失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }
                finishLoad();
            }

            @Override
            public void onLoginInvalid() {
                super.onLoginInvalid();
                finishLoad();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                toast("数据加载失败，请检查您的网络连接是否正常！");
                LogUtil.e("onError", ex);
                finishLoad();
            }
        });
    }

    private void finishLoad() {
        srlView.finishRefresh();
        srlView.finishLoadMore();
        isLoad = true;
    }

    @ResId(R.layout.listview_company_news_item)
    private class LvAdapter extends BaseListViewAdapter<NewsListAssociationBean> {

        public LvAdapter(ArrayList<NewsListAssociationBean> data) {
            super(getActivity(), data);
        }

        @Override
        public void convert(BaseViewHolder holder, NewsListAssociationBean item, int position) {
            TextView dateTv = (TextView) holder.getView(R.id.dateTv);
            TextView typeClassTv = (TextView) holder.getView(R.id.typeClassTv);
            TextView titleTv = (TextView) holder.getView(R.id.titleTv);
            ImageView contentImgIv = (ImageView) holder.getView(R.id.contentImgIv);
            View unreadDot = holder.getView(R.id.unreadDot);

            dateTv.setText(AppUtil.getUnixTimeToString(item.getStartTime(), "yyyy/MM/dd"));
            typeClassTv.setText(item.getNewsClassificationName());
            titleTv.setText(item.getTitel());
            x.image().bind(contentImgIv, item.getNoticeImg(), imageOptions);
            // 只有1=已读隐藏红点
            unreadDot.setVisibility(item.getIsRead() == 1 ? View.GONE : View.VISIBLE);
        }
    }
}
