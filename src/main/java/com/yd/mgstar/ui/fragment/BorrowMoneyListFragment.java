/*
 * Shows one status tab of personal borrowing records as a paged, pull-to-refresh list fetched from
 * the server. The host sets status with setStatus before the view is created. myOnViewCreated then
 * wires the list and refresh layout and triggers the first load. commonLoadData fetches page
 * currPage, appends the parsed items, advances the page on a non-empty result and updates the host
 * BorrowMoneyListActivity's unread dot for this status. Tapping a row opens a detail screen chosen
 * by status, and an OK result from it reloads from page 1.
 */
package com.yd.mgstar.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.BorrowMoneyItem;
import com.yd.mgstar.ui.activity.BorrowMoneyInfoActivity;
import com.yd.mgstar.ui.activity.BorrowMoneyListActivity;
import com.yd.mgstar.ui.activity.BorrowWriteOffInfoActivity;
import com.yd.mgstar.ui.adapter.BaseListViewAdapter;
import com.yd.mgstar.ui.adapter.BaseViewHolder;
import com.yd.mgstar.ui.adapter.ResId;
import com.yd.mgstar.util.AppUtil;
import com.yd.mgstar.util.StringCallback;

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

@ContentView(R.layout.fragment_borrow_money_list)
public class BorrowMoneyListFragment extends BaseFragment {
    @ViewInject(R.id.srlView)
    private SmartRefreshLayout srlView;
    @ViewInject(R.id.lv)
    private ListView lv;

    /**
     * The adapter and the click handler share borrowMoneyItems, so positions in the list view
     * index straight into it.
     */
    private LvAdapter lvAdapter;
    /**
     * The list is cleared when page 1 is requested and appended to on each successful load.
     */
    private ArrayList<BorrowMoneyItem> borrowMoneyItems;

    /**
     * Next page to request. It starts at 1, is reset to 1 by refresh, by an OK result or by
     * setPage, and is only advanced after a non-empty page.
     */
    private int currPage = 1;
    /**
     * Page size, sent as the limit parameter with every request.
     */
    private final int LIMIT = 50;

    /**
     * Server status code for this tab ("0", "1", "2" or "20"). It is sent with each request and
     * decides click routing and which unread dot is updated.
     */
    private String status;
    /**
     * Label for the current status, appended in colour to every row by LvAdapter.
     */
    private String statusText;

    @Override
    public void myOnViewCreated(View view, Bundle savedInstanceState) {
        super.myOnViewCreated(view, savedInstanceState);
        setMytoolEnabled(false);
        AppUtil.initSmartRefreshLayout(srlView);

        borrowMoneyItems = new ArrayList<>();
        lvAdapter = new LvAdapter(borrowMoneyItems);
        lv.setAdapter(lvAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Status "0" passes the whole item, so BorrowMoneyItem must be Parcelable or the
                // cast throws. Status "1" and every other status pass only the ID, and "1" also
                // adds the type flag. All three use request code 2018, which onActivityResult
                // matches.
                if ("0".equals(status)){
                    Intent intent = new Intent(getActivity(),BorrowMoneyInfoActivity.class);
                    intent.putExtra("bmi",(Parcelable) borrowMoneyItems.get(position));
                    animStartActivityForResult(intent,2018);
                }else if ("1".equals(status)){
                    Intent intent = new Intent(getActivity(), BorrowWriteOffInfoActivity.class);
                    intent.putExtra("KEY_TYPE_FLAG",875);
                    intent.putExtra("KEY_ID",borrowMoneyItems.get(position).getID());
                    animStartActivityForResult(intent,2018);
                }else {
                    Intent intent = new Intent(getActivity(),BorrowWriteOffInfoActivity.class);
                    intent.putExtra("KEY_ID",borrowMoneyItems.get(position).getID());
                    animStartActivityForResult(intent,2018);
                }
            }
        });

        srlView.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more keeps currPage as left by the last non-empty page, so it fetches the
                // page after the last one received.
                commonLoadData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to page 1 makes commonLoadData clear the list before fetching, so a
                // refresh replaces the rows rather than appending to them.
                currPage = 1;
                commonLoadData();
            }
        });
        // Fires onRefresh, so the first load happens here and needs status already set by the
        // host.
        srlView.autoRefresh();
    }

    /**
     * Only the four listed codes set statusText. Any other value leaves it as it was, which is
     * null if it was never set.
     */
    public void setStatus(String status) {
        this.status = status;
        switch(status){
            case "0":
                statusText = "可冲销";
                break;
            case "1":
                statusText = "待审核";
                break;
            case "2":
                statusText = "已通过";
                break;
            case "20":
                statusText = "被驳回";
                break;
        }
    }

    /**
     * Sets the page that the next commonLoadData requests. A value of 1 also makes that call clear
     * the list first.
     */
    public void setPage(int page) {
        this.currPage = page;
    }

    @Override
    public void commonLoadData() {
        // Clearing before the request empties the view at once, so stale rows are not shown while
        // a refresh is in flight.
        if (currPage == 1){
            borrowMoneyItems.clear();
            lvAdapter.notifyDataSetChanged();
        }
        RequestParams params = new RequestParams(
                "https://star.example/API_Star/Work_EventsWriteOffList.aspx?"
        );
        params.addBodyParameter("token", ((MyApplication)getActivity().getApplication()).user.getToken());
        params.addBodyParameter("status", status);
        params.addBodyParameter("page", String.valueOf(currPage));
        params.addBodyParameter("limit", String.valueOf(LIMIT));

        x.http().get(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if ("1".equals(json.optString("success", ""))) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<BorrowMoneyItem>>() {
                        }.getType();
                        ArrayList<BorrowMoneyItem> beans = gson.fromJson(
                                json.getString("data"), type
                        );
                        // Paging trace: a refresh that gets 50 rows moves currPage to 2. A later
                        // load-more that returns none leaves it at 2 and shows the no-more-data
                        // toast. An empty page 1 shows no toast.
                        if (beans.size() > 0) {
                            currPage++;
                        } else {
                            if (currPage > 1) {
                                toast("没有更多数据啦！");
                            }
                        }
                        borrowMoneyItems.addAll(beans);
                        lvAdapter.notifyDataSetChanged();

                        // an IsRead value of "2" marks an unread item
                        boolean isNotRead = false;
                        // Scans the whole accumulated list, not only the new page, so the dot
                        // stays on while any loaded row is unread.
                        for (BorrowMoneyItem borrowMoneyItem : borrowMoneyItems){
                            if ("2".equals(borrowMoneyItem.getIsRead())){
                                isNotRead = true;
                                break;
                            }
                        }
                        // Each status drives its own dot on the host, which must be a
                        // BorrowMoneyListActivity or the cast throws. A status outside the four
                        // leaves every dot untouched.
                        if ("0".equals(status)){
                            if (isNotRead){
                                ((BorrowMoneyListActivity)getActivity()).showPointIv1(true);
                            }else {
                                ((BorrowMoneyListActivity)getActivity()).showPointIv1(false);
                            }
                        }else if ("1".equals(status)){
                            if (isNotRead){
                                ((BorrowMoneyListActivity)getActivity()).showPointIv2(true);
                            }else {
                                ((BorrowMoneyListActivity)getActivity()).showPointIv2(false);
                            }
                        }else if ("2".equals(status)){
                            if (isNotRead){
                                ((BorrowMoneyListActivity)getActivity()).showPointIv3(true);
                            }else {
                                ((BorrowMoneyListActivity)getActivity()).showPointIv3(false);
                            }
                        }else if ("20".equals(status)){
                            if (isNotRead){
                                ((BorrowMoneyListActivity)getActivity()).showPointIv4(true);
                            }else {
                                ((BorrowMoneyListActivity)getActivity()).showPointIv4(false);
                            }
                        }
                    } else {
                        // When success is not "1", the server's msg is shown, or the fallback text
                        // if msg is absent, and the list and page are left unchanged.
                        toast(json.optString("msg", "数据加载失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON, or that lacks data, ends here before the list
                    // or page changes.
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }
                // Both indicators are finished on every outcome because this one callback serves
                // both refresh and load-more.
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

            @Override
            public void onLoginInvalid() {
                // After the base handling, the indicators are still stopped so the layout does not
                // stay in its refreshing state.
                super.onLoginInvalid();
                srlView.finishRefresh();
                srlView.finishLoadMore();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request 2018 reloads from page 1. For status "0" the host is also
        // asked to run refreshErif2.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode){
                case 2018:
                    this.currPage = 1;
                    commonLoadData();
                    if ("0".equals(status)){
                        ((BorrowMoneyListActivity)getActivity()).refreshErif2();
                    }
                    break;
            }
        }
    }

    /**
     * Reads statusText from the fragment, so setStatus must have given it a value before any row
     * is bound.
     */
    @ResId(R.layout.listview_evection_apply_item)
    private class LvAdapter extends BaseListViewAdapter<BorrowMoneyItem> {
        private int text_blue_1;

        public LvAdapter(List<BorrowMoneyItem> mDatas) {
            super(getActivity(), mDatas);
            // The colour is resolved once and reused for every row's status span.
            text_blue_1 = ContextCompat.getColor(getActivity(),R.color.text_blue_1);
        }

        @Override
        public void convert(BaseViewHolder holder, BorrowMoneyItem borrowMoneyItem, int position) {
            View rootView = holder.getView(R.id.rootView);
            ImageView redPointIv = holder.getView(R.id.redPointIv);
            TextView dateTv = holder.getView(R.id.dateTv);
            TextView contentTv = holder.getView(R.id.contentTv);

            // Rows alternate by holder position: even rows get white, odd rows get grey.
            if (holder.mPosition % 2 == 0) {
                rootView.setBackgroundResource(R.color.bg_white);
            } else {
                rootView.setBackgroundResource(R.color.bg_gray_5);
            }

            if ("2".equals(borrowMoneyItem.getIsRead())){
                redPointIv.setVisibility(View.VISIBLE);
            }else {
                // INVISIBLE rather than GONE keeps the dot's space, so row text does not shift
                // between read and unread items.
                redPointIv.setVisibility(View.INVISIBLE);
            }
            // getAddTime is treated as a Unix time and shown as a year/month/day date.
            dateTv.setText(AppUtil.getUnixTimeToString(borrowMoneyItem.getAddTime(),"yyyy/MM/dd"));
            contentTv.setText("申请的  ¥");
            contentTv.append(String.valueOf(borrowMoneyItem.getAmount()));
            contentTv.append("元的个人借支，");
            // The label is coloured over its full length and appended last. For example, an amount
            // of 1200 gives the fixed prefix, then 1200, then the fixed suffix, then the blue
            // status label.
            SpannableString sp = new SpannableString(statusText);
            sp.setSpan(new ForegroundColorSpan(text_blue_1),0,sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentTv.append(sp);
        }
    }
}
