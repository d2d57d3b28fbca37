/*
 * Shows a paged list of association notices fetched from the square endpoint with type 1, opens a
 * tapped notice in the detail screen, and when that screen reports it was read, marks the row read
 * and asks the square fragment to reload. myOnViewCreated builds the adapter over the shared list,
 * wires the click and refresh/load-more listeners, then calls autoRefresh, which leads into
 * commonLoadData. The fields page and isLoad are shared by the listeners and the request callback:
 * page resets to 1 on refresh and advances only when a non-empty page arrives, and isLoad blocks a
 * new request until a callback path sets it back. mPosition remembers the tapped row so
 * onActivityResult can update it.
 */
package com.yd.mgstar.ui.modular.notice.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.yd.mgstar.ui.modular.notice.activity.AnnouncementDetailActivityWithNewCommitMemo;
import com.yd.mgstar.ui.modular.notice.beans.CompanyNoticeItem;
import com.yd.mgstar.ui.modular.notice.beans.NoticeListBean;
import com.yd.mgstar.util.AppUtil;
import com.yd.mgstar.util.StringCallback;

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
 * 协会公告，已读后通知广场页刷新
 */
@ContentView(R.layout.fragment_company_notice)
public class AssociationNoticeFragment extends BaseFragment {
    /**
     * Page size sent as the limit parameter; pages are numbered from 1.
     */
    private final int LIMIT = 50;
    @ViewInject(R.id.srlView)
    private SmartRefreshLayout srlView;
    @ViewInject(R.id.lv)
    private ListView lv;
    /**
     * Backing list shared with lvAdapter; loads append to it and a page-1 load clears it, so the
     * adapter is notified after each change.
     */
    private ArrayList<CompanyNoticeItem> companyNoticeItems;
    private LvAdapter lvAdapter;

    /**
     * Square to reload after a notice is read; it is null when built through the no-arg
     * constructor, and then refreshSquare falls back to the parent fragment.
     */
    private final SquareFragment mSquareFragment;

    public AssociationNoticeFragment(){
        this(null);
    }

    public AssociationNoticeFragment(SquareFragment fragment){
        mSquareFragment=fragment;
    }

    /**
     * Uses the square passed in, else the parent fragment if it is a SquareFragment; with neither,
     * nothing is reloaded.
     */
    private void refreshSquare(){
        SquareFragment f = mSquareFragment != null ? mSquareFragment
                : (getParentFragment() instanceof SquareFragment ? (SquareFragment) getParentFragment() : null);
        if (f != null) f.getData();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only when the screen opened with request code 2018 returns result code 1993, and
        // relies on mPosition still indexing the tapped row in companyNoticeItems.
        if (requestCode == 2018 && resultCode == 1993) {
            companyNoticeItems.get(mPosition).setIsRead(1);
            lvAdapter.notifyDataSetChanged();
            refreshSquare();
        }
    }

    /**
     * Index of the last tapped row, written in onItemClick and read in onActivityResult.
     */
    private int mPosition;

    /**
     * Next page to request; 1 means the list is cleared first. Example: after pages 1 and 2 both
     * return items, page is 3.
     */
    private int page = 1;

    @Override
    public void myOnViewCreated(View view, Bundle savedInstanceState) {
        super.myOnViewCreated(view, savedInstanceState);
        setMytoolEnabled(false);
        AppUtil.initSmartRefreshLayout(srlView);
        // The list and adapter must exist before the autoRefresh below, because that first load
        // clears and notifies them.
        companyNoticeItems = new ArrayList<>();
        lvAdapter = new LvAdapter(companyNoticeItems);
        lv.setAdapter(lvAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only ID, title, type and start time of the tapped item are copied into a new
                // NoticeListBean sent as the "NoticeListBean" extra.
                NoticeListBean noticeListBean = new NoticeListBean();
                mPosition = i;
                noticeListBean.setID(companyNoticeItems.get(i).getID());
                noticeListBean.setTitel(companyNoticeItems.get(i).getTitel());
                noticeListBean.setType(companyNoticeItems.get(i).getType());
                noticeListBean.setStartTime(companyNoticeItems.get(i).getStartTime());
                Intent intent = new Intent(getActivity(), AnnouncementDetailActivityWithNewCommitMemo.class);
                intent.putExtra("NoticeListBean", noticeListBean);
                animStartActivityForResult(intent, 2018);
            }
        });
        srlView.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Keeps the current page, which already points past the last non-empty page
                // received; every load also reloads the square.
                commonLoadData();
                refreshSquare();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Back to page 1 so commonLoadData empties the list before fetching.
                page = 1;
                commonLoadData();
                refreshSquare();
            }
        });
        // Starts the refresh animation, which fires onRefresh and so the first load.
        srlView.autoRefresh();

    }
    /**
     * True while no request is in flight; commonLoadData clears it and the success, login-invalid
     * and error callbacks each set it back.
     */
    private boolean isLoad=true;

    /**
     * Reloads from page 1, but only when no request is running.
     */
    public void refreshData(){
            if (isLoad){
                page=1;
                srlView.autoRefresh();
            }
    }

    @Override
    public void commonLoadData() {
        // Drops a call made while a request is pending, such as a load-more during a refresh.
        if (!isLoad){
            return;
        }else {
            isLoad=false;
        }
        if (page==1){
            companyNoticeItems.clear();
            lvAdapter.notifyDataSetChanged();
        }
        RequestParams params=new RequestParams("https://app.example/API/Square_Main.aspx?");
        params.addBodyParameter("token",((MyApplication)getActivity().getApplication()).user.getToken());
        params.addBodyParameter("type","1");
        params.addBodyParameter("page",String.valueOf(page));
        params.addBodyParameter("limit",String.valueOf(LIMIT));

        x.http().get(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject responseJSONObject=new JSONObject(result);
                    // Only a success value of "1" counts; otherwise the server's msg, or a default
                    // failure text, is shown and the list is left unchanged.
                    if ("1".equals(responseJSONObject.optString("success",""))){
                        JSONObject jsonObject=responseJSONObject.getJSONObject("data");
                        Gson gson=new Gson();
                        java.lang.reflect.Type type=new TypeToken<ArrayList<CompanyNoticeItem>>(){}.getType();
                        // Items come from data.NoticeList_Association, read as a string and
                        // decoded by Gson into the list type.
                        ArrayList<CompanyNoticeItem> myItems=gson.fromJson(jsonObject.getString("NoticeList_Association"),type);
                        // An empty result on a later page shows the no-more-data toast and leaves
                        // page as it is; an empty first page stays silent.
                        if (myItems.size()>0){
                            page++;
                        }else {
                            if (page>1){
                                toast("没有更多数据啦！");
                            }
                        }
                        companyNoticeItems.addAll(myItems);
                        lvAdapter.notifyDataSetChanged();
                    }else {
                        toast(responseJSONObject.optString("msg","数据加载失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess",e);
                    toast("数据加载失败，请稍后重试！");
                }
                // Runs after success, server failure or parse failure alike, stopping both
                // indicators and releasing the guard.
                srlView.finishRefresh();
                srlView.finishLoadMore();
                isLoad=true;
            }

            @Override
            public void onLoginInvalid() {
                // Same cleanup as the other paths so the indicators stop and later loads are not
                // blocked.
                super.onLoginInvalid();
                srlView.finishRefresh();
                srlView.finishLoadMore();
                isLoad=true;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                toast("数据加载失败，请检查您的网络连接是否正常！");
                srlView.finishRefresh();
                srlView.finishLoadMore();
                LogUtil.e("onError",ex);
                isLoad=true;
            }
        });
    }

    /**
     * Rows are inflated from listview_company_notice_item and filled by convert for each position.
     */
    @ResId(R.layout.listview_company_notice_item)
    private class LvAdapter extends BaseListViewAdapter<CompanyNoticeItem> {

        public LvAdapter(List<CompanyNoticeItem> dataList) {
            super(getActivity(), dataList);
        }

        @Override
        public void convert(BaseViewHolder holder, CompanyNoticeItem item, int position) {
            TextView dateTv = (TextView) holder.getView(R.id.dateTv);
            TextView titleTv = (TextView) holder.getView(R.id.titleTv);
            View unreadDot = (View) holder.getView(R.id.unreadDot);
            // StartTime is formatted as a Unix time into year/month/day.
            dateTv.setText(AppUtil.getUnixTimeToString(item.getStartTime(), "yyyy/MM/dd"));
            titleTv.setText(item.getTitel());
            // The unread dot is hidden only when IsRead is exactly 1; any other value shows it.
            if (item.getIsRead() == 1) {
                unreadDot.setVisibility(View.GONE);
            } else {
                unreadDot.setVisibility(View.VISIBLE);
            }
        }
    }
}
