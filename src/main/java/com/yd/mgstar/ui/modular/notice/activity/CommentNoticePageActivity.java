/*
 * Pages through the comments of one item. A pull-down refresh and a pull-up load-more both go
 * through commonLoadData, which builds the request from getMemoListUrl. Subclasses override
 * getMemoListUrl and parseMemoList to change the source. parseMemoList turns the reply's "data"
 * into rows, which are appended to memoItems, the list the adapter renders. The page counter is
 * the state the two gestures share. Pulling up again after an empty page asks for that same page
 * again. After every successful load, the total count is set as the activity result.
 */
package com.yd.mgstar.ui.modular.notice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.ui.activity.BaseActivity;
import com.yd.mgstar.ui.adapter.BaseListViewAdapter;
import com.yd.mgstar.ui.adapter.BaseViewHolder;
import com.yd.mgstar.ui.adapter.ResId;
import com.yd.mgstar.ui.modular.notice.beans.NoticeCommentListBean;
import com.yd.mgstar.util.AppUtil;
import com.yd.mgstar.util.StringCallback;
import com.yd.mgstar.util.UrlPath;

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
 * 公告留言列表。Extra "id" = 公告ID。每次加载成功都把留言总数作为 "memoCount" 以 RESULT_OK 交回详情页，
 * 详情页据此更新留言角标。CommentNewsPageActivity 沿用本页，只换接口和解析。
 */
@ContentView(R.layout.activity_comment_page)
public class CommentNoticePageActivity extends BaseActivity {
    @ViewInject(R.id.srlView)
    private SmartRefreshLayout srlView;
    @ViewInject(R.id.lv)
    private ListView lv;

    protected String id;
    /**
     * Sent with every request. The returned row count is never compared with it, so a short page
     * still lets the next pull ask for another page.
     */
    private final int LIMIT = 50;
    /**
     * 下一次要取的页（从1开始），取到非空页后才加1
     */
    private int page = 1;
    private ArrayList<NoticeCommentListBean.NoticeFeedbackList> memoItems;
    private LvAdapter lvAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("留言列表");
        id = getIntent().getStringExtra("id");
        AppUtil.initSmartRefreshLayout(srlView);
        memoItems = new ArrayList<>();
        lvAdapter = new LvAdapter(memoItems);
        lv.setAdapter(lvAdapter);
        srlView.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                commonLoadData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting first makes commonLoadData clear the list and request the first page
                // again.
                page = 1;
                commonLoadData();
            }
        });
        // The first load goes through onRefresh, so it runs with page 1.
        srlView.autoRefresh();
    }

    /**
     * 留言列表接口
     */
    protected String getMemoListUrl() {
        return UrlPath.SQUARE_NOTICE_MEMO_LIST;
    }

    /**
     * 把 data 中的留言加到 list，返回留言总数
     */
    protected int parseMemoList(String data, List<NoticeCommentListBean.NoticeFeedbackList> list) {
        NoticeCommentListBean bean = new Gson().fromJson(data, NoticeCommentListBean.class);
        if (bean.getNoticeFeedbackList() != null) {
            list.addAll(bean.getNoticeFeedbackList());
        }
        return bean.getCount();
    }

    @Override
    public void commonLoadData() {
        // The old rows are dropped before the request is sent. A refresh that then fails leaves
        // the list empty.
        if (page == 1) {
            memoItems.clear();
            lvAdapter.notifyDataSetChanged();
        }
        RequestParams params = new RequestParams(getMemoListUrl());
        params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        params.addBodyParameter("id", id);
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit", String.valueOf(LIMIT));
        x.http().get(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only the string "1" counts as success. A missing field reads as "" and shows
                    // the server's msg or the default text.
                    if ("1".equals(jsonObject.optString("success", ""))) {
                        ArrayList<NoticeCommentListBean.NoticeFeedbackList> list = new ArrayList<>();
                        // A missing "data" field throws JSONException, which the catch below turns
                        // into the generic failure toast.
                        int count = parseMemoList(jsonObject.getString("data"), list);
                        // Example: if page 3 returns no rows, page stays 3 and the "no more" toast
                        // shows. An empty first page shows no toast and just leaves the list
                        // empty.
                        if (list.size() > 0) {
                            page++;
                        } else if (page > 1) {
                            toast("没有更多数据啦！");
                        }
                        memoItems.addAll(list);
                        lvAdapter.notifyDataSetChanged();
                        // 返回详情页时带回留言数
                        Intent intent = new Intent();
                        intent.putExtra("memoCount", count);
                        // This runs again on every successful load, so the count from the latest
                        // reply is the one the caller receives.
                        setResult(RESULT_OK, intent);
                    } else {
                        toast(jsonObject.optString("msg", "数据加载失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }
                // Both indicators are finished on every outcome, because this method cannot tell
                // whether a refresh or a load-more started the request.
                srlView.finishRefresh();
                srlView.finishLoadMore();
            }

            @Override
            public void onLoginInvalid() {
                super.onLoginInvalid();
                srlView.finishRefresh();
                srlView.finishLoadMore();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                toast("数据加载失败，请检查您的网络连接是否正常！");
                srlView.finishRefresh();
                srlView.finishLoadMore();
                LogUtil.e("onError", ex);
            }
        });
    }

    @ResId(R.layout.listview_comment_item)
    private class LvAdapter extends BaseListViewAdapter<NoticeCommentListBean.NoticeFeedbackList> {

        public LvAdapter(List<NoticeCommentListBean.NoticeFeedbackList> data) {
            super(CommentNoticePageActivity.this, data);
        }

        @Override
        public void convert(BaseViewHolder holder, NoticeCommentListBean.NoticeFeedbackList item, int position) {
            TextView nameTv = (TextView) holder.getView(R.id.nameTv);
            TextView timeTv = (TextView) holder.getView(R.id.timeTv);
            TextView memoTv = (TextView) holder.getView(R.id.memoTv);
            nameTv.setText(item.getRealname());
            // The server time is Unix seconds, which getUnixTimeToString multiplies into
            // milliseconds before formatting.
            timeTv.setText(AppUtil.getUnixTimeToString(item.getAddTime(), "yyyy/MM/dd HH:mm"));
            memoTv.setText(item.getMemo());
        }
    }
}
