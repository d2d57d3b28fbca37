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
import com.yd.mgstar.beans.PersonalLoanApplyItem;
import com.yd.mgstar.ui.activity.PersonalLoanApplyActivity;
import com.yd.mgstar.ui.activity.PersonalLoanApplyCheckingActivity;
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

/**
 * List of personal loan applications for one approval status, paged from the server with
 * pull-to-refresh and load-more. The host must be a PersonalLoanApplyActivity, because the success
 * path casts getActivity() to it to toggle the tab dots.
 */
@ContentView(R.layout.fragment_personal_loan_apply_item)
public class PersonalLoanApplyItemFragment extends BaseFragment {

    /**
     * Next page to request, starting at 1. It advances only when a request returns rows, so a
     * load-more after an empty page asks for the same page again.
     */
    private int page = 1;
    private final int LIMIT = 50;
    @ViewInject(R.id.srlView)
    private SmartRefreshLayout srlView;
    @ViewInject(R.id.lv)
    private ListView lv;

    private LvAdapter lvAdapter;
    private ArrayList<PersonalLoanApplyItem> plis;

    /**
     * Must be set through setStatus before the first load. It is sent as the "status" filter and
     * also picks the label and the tab dot.
     */
    private String status;//1、正在审批中，3、审批通过，其他、被驳回

    @Override
    public void myOnViewCreated(View v, Bundle savedInstanceState) {
        super.myOnViewCreated(v, savedInstanceState);
        setMytoolEnabled(false);

        AppUtil.initSmartRefreshLayout(srlView);

        plis = new ArrayList<>();
        lvAdapter = new LvAdapter(plis);
        lv.setAdapter(lvAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(getActivity(), PersonalLoanApplyCheckingActivity.class);
                // The position indexes plis directly. This relies on the adapter showing plis in
                // the same order.
                i.putExtra("ID", plis.get(position).getID());
                // The detail screen gets the same status so it knows which tab opened it.
                i.putExtra("status", status);
                // The request code must match the case in onActivityResult, or returning from the
                // detail screen will not reload the list.
                animStartActivityForResult(i, 2018);
            }
        });
        srlView.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                commonLoadData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Reset before loading so that commonLoadData clears the old rows instead of
                // appending page N+1.
                page = 1;
                commonLoadData();
            }
        });
        // This fires onRefresh, so the first load always starts from page 1.
        srlView.autoRefresh();

    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public void commonLoadData() {
        // Page 1 means a fresh load. The adapter is notified right away so the ListView never
        // holds positions for rows that were cleared.
        if (page == 1) {
            plis.clear();
            lvAdapter.notifyDataSetChanged();
        }
        RequestParams params = new RequestParams("https://app.example/API/Work_LoanList.aspx?");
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
                        Gson gson = new Gson();
                        Type listType = new TypeToken<ArrayList<PersonalLoanApplyItem>>() {
                        }.getType();
                        ArrayList<PersonalLoanApplyItem> nplis = gson.fromJson(json.getString("data"), listType);

                        // For example, if page 2 returns 50 rows, page becomes 3. If page 2
                        // returns none, page stays 2 and the toast shows. An empty first page
                        // shows no toast.
                        if (nplis.size() > 0)
                            page++;
                        else if (page > 1)
                            toast("没有更多数据啦！");

                        plis.addAll(nplis);
                        lvAdapter.notifyDataSetChanged();
                        boolean isNewData = false;//默认没有新数据
                        // This scans every loaded row, not just the new page. The tab dot means
                        // "some loaded item has isRead 2", the same value that shows the row's red
                        // point.
                        for (PersonalLoanApplyItem i : plis) {
                            if ("2".equals(i.getIsRead())) {
                                isNewData = true;
                                break;
                            }
                        }

                        // Only statuses 1, 3 and 4 map to a tab dot. Any other status leaves every
                        // dot unchanged.
                        if ("1".equals(status)) {
                            if (isNewData)
                                ((PersonalLoanApplyActivity) getActivity()).showPointIv1(true);
                            else
                                ((PersonalLoanApplyActivity) getActivity()).showPointIv1(false);
                        } else if ("3".equals(status)) {
                            if (isNewData)
                                ((PersonalLoanApplyActivity) getActivity()).showPointIv2(true);
                            else
                                ((PersonalLoanApplyActivity) getActivity()).showPointIv2(false);
                        } else if ("4".equals(status)) {
                            if (isNewData)
                                ((PersonalLoanApplyActivity) getActivity()).showPointIv3(true);
                            else
                                ((PersonalLoanApplyActivity) getActivity()).showPointIv3(false);
                        }

                    } else {
                        toast(json.optString("msg", "数据加载失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }

                // The callback does not know whether a refresh or a load-more started it, so it
                // stops both. This runs after the catch, so it also covers bad JSON. Every
                // callback path ends both indicators.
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

    @ResId(R.layout.listview_chapter_apply_item)
    private class LvAdapter extends BaseListViewAdapter<PersonalLoanApplyItem> {
        private int text_blue_1, text_green_1, text_red_1;

        public LvAdapter(List<PersonalLoanApplyItem> datas) {
            super(getActivity(), datas);
            // Colors are resolved once here rather than on every row bind.
            text_blue_1 = ContextCompat.getColor(getActivity(), R.color.text_blue_1);
            text_green_1 = ContextCompat.getColor(getActivity(), R.color.text_green_1);
            text_red_1 = ContextCompat.getColor(getActivity(), R.color.text_red_1);
        }

        @Override
        public void convert(BaseViewHolder mHolder, PersonalLoanApplyItem item, int position) {

            View rootView = mHolder.getView(R.id.rootView);
            ImageView redPointIv = (ImageView) mHolder.getView(R.id.redPointIv);
            TextView dateTv = (TextView) mHolder.getView(R.id.dateTv);
            TextView contentTv = (TextView) mHolder.getView(R.id.contentTv);

            // Rows alternate white and gray by holder position.
            if (mHolder.mPosition % 2 == 0)
                rootView.setBackgroundResource(R.color.bg_white);
            else
                rootView.setBackgroundResource(R.color.bg_gray_5);

            if ("2".equals(item.getIsRead()))
                redPointIv.setVisibility(View.VISIBLE);
            else
                redPointIv.setVisibility(View.INVISIBLE);

            dateTv.setText(AppUtil.getUnixTimeToString(item.getAddTime(), "yyyy/MM/dd"));

            // setText resets the recycled view before the appends that follow.
            contentTv.setText("申请了  ");
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();

            stringBuilder.clear();
            stringBuilder.append("个人借款").append("\u00a5").append(item.getAmount());
            // The blue span covers the whole "个人借款¥amount" run, from index 0 to the builder's
            // current length.
            stringBuilder.setSpan(new ForegroundColorSpan(text_blue_1), 0, stringBuilder.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentTv.append(stringBuilder);
            // 0xFF0C is the full-width comma, used to match the Chinese text around it.
            contentTv.append((char) 0xFF0C + "");
            if ("1".equals(status))
                contentTv.append("正在审批中");
            else if ("3".equals(status)) {
                SpannableString spannableAmout = new SpannableString("审批通过");
                spannableAmout.setSpan(new ForegroundColorSpan(text_green_1), 0, spannableAmout.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                contentTv.append(spannableAmout);
            } else {
                SpannableString spannableAmout = new SpannableString("被驳回");
                spannableAmout.setSpan(new ForegroundColorSpan(text_red_1), 0, spannableAmout.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                contentTv.append(spannableAmout);
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2018:
                    // This goes through onRefresh, so page resets to 1 and the list reloads with
                    // the updated read and approval state.
                    srlView.autoRefresh();
                    break;
            }
        }
    }
}
