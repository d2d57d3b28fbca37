/*
 * Shows one leave request's details and its approval history as a vertical timeline. onCreate
 * fills the header text views once from the LeaveInfo passed in the Intent, then starts a refresh.
 * Each refresh runs commonLoadData, which fetches the request's log entries by ID and binds them
 * to ApplyInfoLvAdapter. The adapter takes each row's title, colours and text from the log status,
 * and chooses the timeline point and line images from the row's place in the list. A refresh
 * reloads only the log list, never the header.
 */
package com.yd.mgstar.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.LeaveLog;
import com.yd.mgstar.beans.leave.LeaveInfo;
import com.yd.mgstar.ui.adapter.BaseListViewAdapter;
import com.yd.mgstar.ui.adapter.BaseViewHolder;
import com.yd.mgstar.ui.adapter.ResId;
import com.yd.mgstar.ui.view.MyListView;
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

@ContentView(R.layout.activity_leave_record_info)
public class LeaveRecordInfoActivity extends BaseActivity {

    @ViewInject(R.id.srlView)
    private SmartRefreshLayout srlView;
    @ViewInject(R.id.contentView)
    private LinearLayout contentView;

    @ViewInject(R.id.nameTv)
    private TextView nameTv;
    @ViewInject(R.id.daysTv)
    private TextView daysTv;
    @ViewInject(R.id.startTimeTv)
    private TextView startTimeTv;
    @ViewInject(R.id.endTimeTv)
    private TextView endTimeTv;
    @ViewInject(R.id.memoTv)
    private TextView memoTv;
    @ViewInject(R.id.actualDaysTv)
    private TextView actualDaysTv;
    @ViewInject(R.id.applyInfoLv)
    private MyListView applyInfoLv;

    /**
     * Request whose ID drives every load; it is set in onCreate before the first refresh, because
     * commonLoadData reads its ID.
     */
    private LeaveInfo leaveInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        leaveInfo = getIntent().getExtras().getParcelable("LeaveInfo");
        setTitle("请假审批");

        // The listener is registered before autoRefresh at the end of onCreate, because
        // autoRefresh starts the refresh that calls it; each later pull-down calls commonLoadData
        // again.
        AppUtil.initSmartRefreshLayout(srlView);
        srlView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
               commonLoadData();
            }
        });

        // Each label is set first and then appended to, so the text becomes prefix plus value; for
        // example, 3 days shows the "请假" prefix, then "3", then the "天" suffix.
        nameTv.setText("队员：");
        nameTv.append(leaveInfo.getTrueName());
        daysTv.setText("请假");
        daysTv.append(leaveInfo.getDays());
        daysTv.append("天");
        // Start and end are Unix times, formatted by AppUtil with a pattern that includes the
        // weekday.
        startTimeTv.setText(AppUtil.getUnixTimeToString(leaveInfo.getStartTime(), "yyyy/MM/dd(E)"));
        endTimeTv.setText(AppUtil.getUnixTimeToString(leaveInfo.getEndTime(), "yyyy/MM/dd(E)"));
        memoTv.setText(leaveInfo.getMemo());
        actualDaysTv.setText("实际休假：");
        actualDaysTv.append(leaveInfo.getActualDays());
        actualDaysTv.append("天");

        // Starts the first load; without it the history list stays empty until the user pulls
        // down.
        srlView.autoRefresh();
    }

    /**
     * Loads the approval log for leaveInfo. The content is hidden first and shown only after a log
     * list is bound, so a failed load never leaves a half-filled screen visible. Every callback
     * path (success whether or not it parses, login invalid, network error) ends the refresh
     * animation; otherwise the spinner would keep running.
     */
    @Override
    public void commonLoadData() {
        contentView.setVisibility(View.GONE);

        RequestParams params = new RequestParams("https://api.example/API_Star/LeaveAuditor_LeaveItem.aspx?");
        params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        // The request ID selects the log, and the token comes from the logged-in user held by the
        // application.
        params.addBodyParameter("id", leaveInfo.getID());

        x.http().get(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    String success = json.optString("success", "");
                    // Only a success value of exactly "1" counts. A missing field becomes the
                    // empty string and falls to the else branch, which shows the server's msg or a
                    // default text.
                    if ("1".equals(success)) {
                        // getJSONObject and getString throw JSONException when data or
                        // LeaveLogList is missing. That lands in the catch below, which shows the
                        // failure toast and leaves the content hidden.
                        JSONObject data = json.getJSONObject("data");
                        Gson gson = new Gson();
                        // The TypeToken carries the generic ArrayList<LeaveLog> type, which Gson
                        // needs in order to build LeaveLog elements rather than generic maps.
                        Type type = new TypeToken<ArrayList<LeaveLog>>(){}.getType();
                        ArrayList<LeaveLog> leaveLogList = gson.fromJson(data.getString("LeaveLogList"), type);
                        applyInfoLv.setAdapter(new ApplyInfoLvAdapter(LeaveRecordInfoActivity.this, leaveLogList));
                        contentView.setVisibility(View.VISIBLE);
                    } else {
                        toast(json.optString("msg", "数据加载失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }
                // Placed after the try/catch so it runs on both the parsed path and the failed
                // path.
                srlView.finishRefresh();
            }

            @Override
            public void onLoginInvalid() {
                // Keeps the base class's handling and still stops the refresh.
                super.onLoginInvalid();
                srlView.finishRefresh();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                toast("数据加载失败，请检查您的网络连接是否正常！");
                srlView.finishRefresh();
                LogUtil.e("onError", ex);
            }
        });
    }

    /**
     * Renders each LeaveLog as one timeline row using the listview_leave_record_log layout.
     */
    @ResId(R.layout.listview_leave_record_log)
    public class ApplyInfoLvAdapter extends BaseListViewAdapter<LeaveLog> {

        private int text_blue_1;
        private int text_gray_1;
        private int text_red_1;
        private int text_gray_6;

        /**
         * The four colours are resolved once per adapter rather than once per row.
         */
        public ApplyInfoLvAdapter(Context context, List<LeaveLog> mData) {
            super(context, mData);
            this.text_blue_1 = ContextCompat.getColor(context, R.color.text_blue_1);
            this.text_gray_1 = ContextCompat.getColor(context, R.color.text_gray_1);
            this.text_red_1 = ContextCompat.getColor(context, R.color.text_red_1);
            this.text_gray_6 = ContextCompat.getColor(context, R.color.text_gray_6);
        }

        /**
         * Fills one row. Before the switch, the remark is hidden and the content and time colours
         * are reset to gray, so only the branches that need a change make one: "3" and "10" set
         * red, and only "3" shows the remark. A status with no case, such as "1", falls to default
         * and shows the pending title with the role name and no time.
         */
        @Override
        public void convert(BaseViewHolder holder, LeaveLog item, int position) {
            ImageView topPointIv = holder.getView(R.id.topPointIv);
            ImageView topLineIv = holder.getView(R.id.topLineIv);
            TextView titleTv = holder.getView(R.id.titleTv);
            TextView addTimeTv = holder.getView(R.id.addTimeTv);
            TextView contentTv = holder.getView(R.id.contentTv);
            TextView remarkTv = holder.getView(R.id.remarkTv);

            remarkTv.setVisibility(View.GONE);
            contentTv.setTextColor(text_gray_1);
            addTimeTv.setTextColor(text_gray_1);
            // A switch on a String compares with equals, and it throws NullPointerException if the
            // status is null.
            switch (item.getStatus()) {
                case "0": // 提交申请
                    titleTv.setText("提交申请");
                    titleTv.setTextColor(text_blue_1);

                    contentTv.setText("申请人：");
                    contentTv.append(item.getRealName());
                    addTimeTv.setText(AppUtil.getUnixTimeToString(item.getAddTime(), "yyyy/MM/dd HH:mm:ss"));
                    break;
                case "3": // 驳回
                    titleTv.setText("驳回");
                    titleTv.setTextColor(text_red_1);

                    contentTv.setTextColor(text_red_1);
                    addTimeTv.setTextColor(text_red_1);
                    contentTv.setText(item.getRoleName());
                    contentTv.append("：");
                    contentTv.append(item.getRealName());
                    addTimeTv.setText(AppUtil.getUnixTimeToString(item.getAddTime(), "yyyy/MM/dd HH:mm:ss"));
                    remarkTv.setVisibility(View.VISIBLE);
                    remarkTv.setText("驳回原因：");
                    remarkTv.append(item.getMemo());
                    break;
                // Not yet closed: only the role name is shown and the time is cleared.
                case "-9": // 未销假
                    titleTv.setText("未销假");
                    titleTv.setTextColor(text_gray_6);

                    contentTv.setText(item.getRoleName());
                    addTimeTv.setText("");
                    break;
                case "9": // 已销假
                    titleTv.setText("已销假");
                    titleTv.setTextColor(text_blue_1);

                    contentTv.setText(item.getRoleName());
                    contentTv.append("：");
                    contentTv.append(item.getRealName());
                    addTimeTv.setText(AppUtil.getUnixTimeToString(item.getAddTime(), "yyyy/MM/dd HH:mm:ss"));
                    break;
                case "2": // 审批通过
                    titleTv.setText("审批通过");
                    titleTv.setTextColor(text_blue_1);

                    contentTv.setText(item.getRoleName());
                    contentTv.append("：");
                    contentTv.append(item.getRealName());
                    addTimeTv.setText(AppUtil.getUnixTimeToString(item.getAddTime(), "yyyy/MM/dd HH:mm:ss"));
                    break;
                // A system-closed entry shows its memo as the content line in red, instead of a
                // role and name.
                case "10": // 系统关闭
                    titleTv.setText("系统关闭");
                    titleTv.setTextColor(text_red_1);

                    contentTv.setTextColor(text_red_1);
                    addTimeTv.setTextColor(text_red_1);
                    contentTv.setText(item.getMemo());
                    addTimeTv.setText(AppUtil.getUnixTimeToString(item.getAddTime(), "yyyy/MM/dd HH:mm:ss"));
                    break;
                default:
                    titleTv.setText("还未批复");
                    titleTv.setTextColor(text_gray_6);

                    contentTv.setText(item.getRoleName());
                    addTimeTv.setText("");
                    break;
            }

            // The decoration depends only on the row's position and status. A list with a single
            // row gets the transparent variants, and the first of several rows gets a blue point
            // and line. For example, statuses "0", "2", "1" give row 0 the blue top images, row 1
            // (a middle row, not "1") a blue centre point and line, and row 2 (the last row,
            // status "1") a gray bottom point.
            if (holder.mPosition == 0) {
                if (holder.mPosition == getCount() - 1) {
                    // 第一条也是最后一条的话
                    topPointIv.setImageResource(R.drawable.top_point_blue_tran);
                    topLineIv.setImageResource(R.drawable.bottom_tran_bg);
                } else {
                    topPointIv.setImageResource(R.drawable.top_point_blue);
                    topLineIv.setImageResource(R.drawable.top_line_blue);
                }
            } else if (holder.mPosition == getCount() - 1) {
                // 最后一条
                if ("1".equals(item.getStatus()) || "-9".equals(item.getStatus())) {
                    // On the last row, status "1" or "-9" is gray, "3" or "10" is red and every
                    // other status is blue. Every last row gets the transparent line, because
                    // nothing follows it.
                    topPointIv.setImageResource(R.drawable.bottom_point_gray);
                    topLineIv.setImageResource(R.drawable.bottom_tran_bg);
                } else if ("3".equals(item.getStatus()) || "10".equals(item.getStatus())) {
                    topPointIv.setImageResource(R.drawable.bottom_point_red);
                    topLineIv.setImageResource(R.drawable.bottom_tran_bg);
                } else {
                    topPointIv.setImageResource(R.drawable.bottom_point_blue);
                    topLineIv.setImageResource(R.drawable.bottom_tran_bg);
                }
            } else {
                // 中间行
                if ("1".equals(item.getStatus())) {
                    // On middle rows only status "1" is gray; every other status, including "-9",
                    // uses blue.
                    topPointIv.setImageResource(R.drawable.center_point_gray);
                    topLineIv.setImageResource(R.drawable.top_line_gray);
                } else {
                    topPointIv.setImageResource(R.drawable.center_point_blue);
                    topLineIv.setImageResource(R.drawable.top_line_blue);
                }
            }
        }
    }
}
