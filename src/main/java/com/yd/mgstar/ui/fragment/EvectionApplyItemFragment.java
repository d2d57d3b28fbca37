/*
 * Shows one page-by-page list of business-trip applications for the status set through setStatus.
 * Creating the view sets up the refresh layout and calls autoRefresh, whose onRefresh resets page
 * to 1 before commonLoadData; load-more calls commonLoadData with the current page. A successful
 * response appends its items, advances page when the batch was not empty, then scans every loaded
 * item and toggles the host's tab dot for this status. Returning from the detail page with a
 * result under code 2018 triggers autoRefresh again.
 */
package com.yd.mgstar.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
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
import com.yd.mgstar.beans.ApplyItem;
import com.yd.mgstar.ui.activity.EvectionApplyActivity;
import com.yd.mgstar.ui.activity.EvectionApplyInfoActivity;
import com.yd.mgstar.ui.adapter.BaseListViewAdapter;
import com.yd.mgstar.ui.adapter.BaseViewHolder;
import com.yd.mgstar.ui.adapter.ResId;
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
 * 出差申请列表（按审批状态分页），宿主必须是 EvectionApplyActivity（成功后切换标签红点）。
 */
@ContentView(R.layout.fragment_evection_apply_item)
public class EvectionApplyItemFragment extends BaseFragment {

    /**
     * The next page to request: it starts at 1, is reset to 1 by a refresh and goes up by one
     * after each non-empty response, so after two batches that both had items it is 3.
     */
    private int page = 1;
    /**
     * Sent as the limit parameter, the number of items asked for per page.
     */
    private final int LIMIT = 50;
    @ViewInject(R.id.srlView)
    private SmartRefreshLayout srlView;
    @ViewInject(R.id.lv)
    private ListView lv;

    private LvAdapter lvAdapter;
    private ArrayList<ApplyItem> applyItems;

    private String status;//1、正在审批中，3、审批通过，4、被驳回

    @Override
    public void myOnViewCreated(View v, Bundle savedInstanceState) {
        super.myOnViewCreated(v, savedInstanceState);
        setMytoolEnabled(false);

        AppUtil.initSmartRefreshLayout(srlView);

        applyItems = new ArrayList<>();
        // The adapter holds the same applyItems instance, so the list is only ever cleared or
        // appended to, never replaced.
        lvAdapter = new LvAdapter(applyItems);
        lv.setAdapter(lvAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), EvectionApplyInfoActivity.class);
                intent.putExtra("ApplyItem", applyItems.get(position));
                // status goes along so the detail page knows which list it came from; 2018 is the
                // code matched in onActivityResult.
                intent.putExtra("status", status);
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
                // Only a refresh goes back to page 1; load-more keeps the current page and
                // appends.
                page = 1;
                commonLoadData();
            }
        });
        // autoRefresh fires onRefresh, so the first load takes the same reset path as a pull.
        srlView.autoRefresh();
    }

    /**
     * Must be called before the view is created, since the first load sends status and uses it to
     * pick the tab dot and the row text.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Setting 1 here makes the next commonLoadData clear the list before fetching.
     */
    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public void commonLoadData() {
        // Only page 1 clears the list; later pages add to what is already shown.
        if (page == 1) {
            applyItems.clear();
            lvAdapter.notifyDataSetChanged();
        }
        RequestParams params = new RequestParams(UrlPath.WORK_BUSINESS_APPLY_LIST_URL);
        params.addBodyParameter("token", ((MyApplication) getActivity().getApplication()).user.getToken());
        params.addBodyParameter("status", status);
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit", String.valueOf(LIMIT));

        x.http().get(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    if ("1".equals(json.optString("success", ""))) {
                        Type listType = new TypeToken<ArrayList<ApplyItem>>() {
                        }.getType();
                        ArrayList<ApplyItem> nais = new Gson().fromJson(json.getString("data"), listType);

                        // page moves on only when the batch has items, so an empty load-more
                        // leaves it unchanged and the next attempt asks for the same page; e.g.
                        // page 2 returns nothing, the toast shows and page stays 2. An empty first
                        // page shows no toast.
                        if (nais.size() > 0)
                            page++;
                        else if (page > 1)
                            toast("没有更多数据啦！");

                        applyItems.addAll(nais);
                        lvAdapter.notifyDataSetChanged();
                        boolean isNewData = false;//默认没有新数据
                        // The whole accumulated list is scanned, not just the new batch, so the
                        // tab dot stays on while any loaded item has isRead "2".
                        for (ApplyItem ai : applyItems) {
                            if ("2".equals(ai.getIsRead())) {
                                isNewData = true;
                                break;
                            }
                        }

                        // status "1" drives the first tab dot, "3" the second and "4" the third;
                        // any other status updates none.
                        EvectionApplyActivity activity = (EvectionApplyActivity) getActivity();
                        if ("1".equals(status)) {
                            activity.showPointIv1(isNewData);
                        } else if ("3".equals(status)) {
                            activity.showPointIv2(isNewData);
                        } else if ("4".equals(status)) {
                            activity.showPointIv3(isNewData);
                        }
                    } else {
                        toast(json.optString("msg", "数据加载失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }
                // Both finishers are called because this one callback serves refresh and load-more
                // alike.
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
            public void onError(Throwable throwable, boolean b) {
                toast("数据加载失败，请检查您的网络连接是否正常！");
                srlView.finishRefresh();
                srlView.finishLoadMore();
                LogUtil.e("onError", throwable);
            }
        });
    }

    @ResId(R.layout.listview_evection_apply_item)
    private class LvAdapter extends BaseListViewAdapter<ApplyItem> {
        /**
         * Resolved once in the constructor so convert does not look up the colors for every row.
         */
        private int text_blue_1, text_green_1, text_red_1;

        public LvAdapter(List<ApplyItem> datas) {
            super(getActivity(), datas);
            text_blue_1 = ContextCompat.getColor(getActivity(), R.color.text_blue_1);
            text_green_1 = ContextCompat.getColor(getActivity(), R.color.text_green_1);
            text_red_1 = ContextCompat.getColor(getActivity(), R.color.text_red_1);
        }

        @Override
        public void convert(BaseViewHolder mHolder, ApplyItem item, int position) {
            View rootView = mHolder.getView(R.id.rootView);
            ImageView redPointIv = (ImageView) mHolder.getView(R.id.redPointIv);
            TextView dateTv = (TextView) mHolder.getView(R.id.dateTv);
            TextView contentTv = (TextView) mHolder.getView(R.id.contentTv);

            // Even rows are white and odd rows gray_5.
            if (mHolder.mPosition % 2 == 0)
                rootView.setBackgroundResource(R.color.bg_white);
            else
                rootView.setBackgroundResource(R.color.bg_gray_5);

            // INVISIBLE rather than GONE keeps the dot's space, so row text stays aligned whether
            // or not the dot shows.
            if ("2".equals(item.getIsRead()))
                redPointIv.setVisibility(View.VISIBLE);
            else
                redPointIv.setVisibility(View.INVISIBLE);

            dateTv.setText(AppUtil.getUnixTimeToString(item.getAddTime(), "yyyy/MM/dd"));

            // setText resets the row's text before the appends, so a reused view does not keep the
            // previous row's content; the type is colored blue, then a separator character and the
            // status text follow.
            contentTv.setText("申请了  ");
            SpannableStringBuilder ssb = new SpannableStringBuilder(item.getType());
            ssb.setSpan(new ForegroundColorSpan(text_blue_1), 0, ssb.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentTv.append(ssb);
            contentTv.append((char) 0xFF0C + "");
            if ("1".equals(status))
                contentTv.append("正在审批中");
            else if ("3".equals(status)) {
                SpannableString ss = new SpannableString("审批通过");
                ss.setSpan(new ForegroundColorSpan(text_green_1), 0, ss.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                contentTv.append(ss);
            } else {
                SpannableString ss = new SpannableString("被驳回");
                ss.setSpan(new ForegroundColorSpan(text_red_1), 0, ss.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                contentTv.append(ss);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 详情页默认返回 RESULT_OK_REFRESH，撤回/修改返回 RESULT_OK，都刷新列表
        if ((resultCode == Activity.RESULT_OK || resultCode == EvectionApplyActivity.RESULT_OK_REFRESH)
                && requestCode == 2018) {
            // autoRefresh goes through onRefresh, so page returns to 1 and the list is rebuilt
            // from the first page.
            srlView.autoRefresh();
        }
    }
}
