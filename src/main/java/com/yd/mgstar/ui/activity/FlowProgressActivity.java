/*
 * Shows the current user's submitted workflow requests in a pull-to-refresh list and opens the
 * matching detail screen when a row is tapped. commonLoadData sends the user's token, parses the
 * "data" array and fills flowApprovalInfos. The adapter holds that same list, so
 * notifyDataSetChanged is enough to redraw it. Each tap starts a detail activity for result with
 * request code 2018, and onActivityResult reloads the whole list when that screen returns
 * RESULT_OK or 9596. LvAdapter turns each record's group and status codes into one colored
 * sentence.
 */
package com.yd.mgstar.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.ApplyItem;
import com.yd.mgstar.beans.FlowApprovalInfo;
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

@ContentView(R.layout.activity_flow_progress)
public class FlowProgressActivity extends BaseActivity {

    @ViewInject(R.id.srl)
    private SwipeRefreshLayout srl;
    @ViewInject(R.id.lv)
    private ListView lv;

    private ArrayList<FlowApprovalInfo> flowApprovalInfos;
    private LvAdapter lvAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set up front so the caller gets RESULT_OK whenever this screen finishes, unless a later
        // setResult replaces it.
        setResult(RESULT_OK);
        setTitle("流程进度");

        // The list is created once and never reassigned, and the adapter holds this same instance,
        // so loads must clear and fill it in place rather than swap in a new list.
        flowApprovalInfos = new ArrayList<>();
        lvAdapter = new LvAdapter(this, flowApprovalInfos);
        lv.setAdapter(lvAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dispatches on the record's group code, and each branch forwards the status and
                // ID to its detail screen. Group "1" wraps the ID in an ApplyItem under
                // "ApplyItem", while the others pass "ID" directly. A group outside "1" to "4"
                // matches no case, so the tap does nothing.
                switch (flowApprovalInfos.get(position).getGroup()) {
                    case "1"://出差
                        Intent intent1 = new Intent(FlowProgressActivity.this, EvectionApplyInfoActivity.class);
                        intent1.putExtra("status", flowApprovalInfos.get(position).getStatus());

                        ApplyItem evectionApplyItem = new ApplyItem();
                        evectionApplyItem.setID(flowApprovalInfos.get(position).getID());

                        intent1.putExtra("ApplyItem", evectionApplyItem);
                        // Every branch uses request code 2018, which onActivityResult checks
                        // before reloading.
                        animStartActivityForResult(intent1, 2018);
                        break;
                    case "2"://出差报销
                        Intent intent2 = new Intent(FlowProgressActivity.this, EvectionReimbursementApprovalActivity.class);
                        intent2.putExtra("status", flowApprovalInfos.get(position).getStatus());
                        intent2.putExtra("ID", flowApprovalInfos.get(position).getID());
                        animStartActivityForResult(intent2, 2018);
                        break;
                    case "3"://公章
                        Intent intent3 = new Intent(FlowProgressActivity.this, ChapterApplyCheckingActivity.class);
                        intent3.putExtra("status", flowApprovalInfos.get(position).getStatus());
                        intent3.putExtra("ID", flowApprovalInfos.get(position).getID());
                        animStartActivityForResult(intent3, 2018);
                        break;
                    case "4"://个人借款
                        Intent intent4 = new Intent(FlowProgressActivity.this, PersonalLoanApplyCheckingActivity.class);
                        intent4.putExtra("status", flowApprovalInfos.get(position).getStatus());
                        intent4.putExtra("ID", flowApprovalInfos.get(position).getID());
                        animStartActivityForResult(intent4, 2018);
                        break;
                }
            }
        });

        AppUtil.setColorSchemeResources(srl);
        // Passing this requires the activity to implement SwipeRefreshLayout.OnRefreshListener.
        srl.setOnRefreshListener(this);
        // Posted so the first load runs after the view is attached, which lets the refresh spinner
        // show.
        srl.post(new Runnable() {
            @Override
            public void run() {
                commonLoadData();
            }
        });//刷新数据

    }

    @Override
    public void commonLoadData() {
        // Each of the three callbacks below turns the spinner off again, so any outcome ends the
        // refresh.
        srl.setRefreshing(true);
        // Clearing before the request empties the visible list while loading and keeps a reload
        // from appending to the old rows.
        flowApprovalInfos.clear();
        lvAdapter.notifyDataSetChanged();
        RequestParams params = new RequestParams("https://portal.example/API/Work_FlowProgressList.aspx?");
        params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        x.http().get(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only the string "1" counts as success. A missing key yields "" and falls
                    // through to the toast, which shows the server's "msg" or a default text.
                    if ("1".equals(jsonObject.optString("success", ""))) {
                        Gson gson = new Gson();
                        Type type3 = new TypeToken<ArrayList<FlowApprovalInfo>>() {
                        }.getType();
                        // getString throws JSONException when "data" is absent, and that lands in
                        // the catch below.
                        ArrayList<FlowApprovalInfo> flowApprovalInfoArrayList = gson.fromJson(jsonObject.getString("data"), type3);
                        flowApprovalInfos.addAll(flowApprovalInfoArrayList);
                        lvAdapter.notifyDataSetChanged();
                    } else {
                        toast(jsonObject.optString("msg", "数据加载失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }
                srl.setRefreshing(false);
            }

            @Override
            public void onLoginInvalid() {
                // Super handles the invalid-login case; this override only stops the spinner.
                super.onLoginInvalid();
                srl.setRefreshing(false);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                toast("数据加载失败，请检查您的网络连接是否正常！");
                srl.setRefreshing(false);
                LogUtil.e("onError", ex);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both codes must match. A result from a request other than 2018 is ignored, and so is any
        // result code besides RESULT_OK and 9596, such as a canceled return.
        if ((resultCode == RESULT_OK || resultCode == 9596) && requestCode == 2018) {
            commonLoadData();
        }
    }

    /**
     * The annotation names the row layout the base adapter uses, and convert fills one row at a
     * time.
     */
    @ResId(value = R.layout.listview_flow_progress)
    private class LvAdapter extends BaseListViewAdapter<FlowApprovalInfo> {
        private int text_blue_1;
        private int text_green_1;
        private int text_red_1;

        public LvAdapter(Context context, List<FlowApprovalInfo> mDatas) {
            super(context, mDatas);
            // The three colors are resolved once here instead of on every convert call.
            text_blue_1 = ContextCompat.getColor(context, R.color.text_blue_1);
            text_green_1 = ContextCompat.getColor(context, R.color.text_green_1);
            text_red_1 = ContextCompat.getColor(context, R.color.text_red_1);
        }

        @Override
        public void convert(BaseViewHolder holder, FlowApprovalInfo item, int position) {
            View rootView = holder.getView(R.id.rootView);
            ImageView redPointIv = holder.getView(R.id.redPointIv);
            TextView dateTv = holder.getView(R.id.dateTv);
            TextView contentTv = holder.getView(R.id.contentTv);

            // Backgrounds alternate by position: even rows such as 0 and 2 are white, odd rows are
            // gray.
            if (holder.mPosition % 2 == 0) {
                rootView.setBackgroundResource(R.color.bg_white);
            } else {
                rootView.setBackgroundResource(R.color.bg_gray_5);
            }
            // The red dot shows only when isRead equals "2". Any other value, including null,
            // makes it INVISIBLE, so it keeps its space in the row.
            if ("2".equals(item.getIsRead())) {
                redPointIv.setVisibility(View.VISIBLE);
            } else {
                redPointIv.setVisibility(View.INVISIBLE);
            }
            dateTv.setText(AppUtil.getUnixTimeToString(item.getAddTime(), "yyyy/MM/dd"));

            // setText resets the text first, because a recycled row view would otherwise keep the
            // previous row's appended spans.
            contentTv.setText("申请了  ");
            String str1 = "";
            // The subject depends on group and is colored blue as a whole. An unknown group prints
            // "未知".
            if ("1".equals(item.getGroup())) {
                str1 = "去" + item.getName() + "的出差";
            } else if ("2".equals(item.getGroup())) {
                str1 = "去" + item.getName() + "的出差报销";
            } else if ("3".equals(item.getGroup())) {
                str1 = "使用" + item.getName();
            } else if ("4".equals(item.getGroup())) {
                str1 = "个人借款¥" + item.getAmount();
            } else {
                str1 = "未知";
            }
            SpannableString spannableString1 = new SpannableString(str1);
            spannableString1.setSpan(new ForegroundColorSpan(text_blue_1), 0, spannableString1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentTv.append(spannableString1);
            contentTv.append("，");

            // Status "2" and "3" append a green or a red outcome. "4" or "5" append a green final
            // state chosen by group, and any other status appends plain "审批中". For example, group
            // "4", amount 500 and status "5" give "申请了  个人借款¥500，已付款", with "个人借款¥500" in blue and
            // "已付款" in green.
            if ("2".equals(item.getStatus())) {
                SpannableString spannableString2 = new SpannableString("审批通过");
                spannableString2.setSpan(new ForegroundColorSpan(text_green_1), 0, spannableString2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                contentTv.append(spannableString2);
            } else if ("3".equals(item.getStatus())) {
                SpannableString spannableString2 = new SpannableString("被驳回");
                spannableString2.setSpan(new ForegroundColorSpan(text_red_1), 0, spannableString2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                contentTv.append(spannableString2);
            } else {
                if ("4".equals(item.getStatus()) || "5".equals(item.getStatus())) {
                    if ("3".equals(item.getGroup())) {
                        SpannableString spannableString2 = new SpannableString("已盖章");
                        spannableString2.setSpan(new ForegroundColorSpan(text_green_1), 0, spannableString2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        contentTv.append(spannableString2);
                    } else if ("4".equals(item.getGroup()) || "2".equals(item.getGroup())) {
                        SpannableString spannableString2 = new SpannableString("已付款");
                        spannableString2.setSpan(new ForegroundColorSpan(text_green_1), 0, spannableString2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        contentTv.append(spannableString2);
                    } else {
                        SpannableString spannableString2 = new SpannableString("未知状态");
                        spannableString2.setSpan(new ForegroundColorSpan(text_green_1), 0, spannableString2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        contentTv.append(spannableString2);
                    }
                } else {
                    // Appended without a span, so it takes the TextView's default color.
                    contentTv.append("审批中");
                }
            }
        }

    }

}
