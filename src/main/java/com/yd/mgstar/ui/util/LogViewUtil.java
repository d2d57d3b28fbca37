/*
 * Fills a log summary panel in an activity from a list of event logs. The first log gives the
 * start row, a trailing status "10" log gives the end row, and one approval row shows either the
 * first status "0" log or the last log's status. The constructor looks up every view and color
 * once from the given activity, so that activity's layout must already contain these ids.
 * setPersonalLoanType should be called before setViewData, because the status label reads the
 * field during setViewData and the click handler reads it at click time.
 */
package com.yd.mgstar.ui.util;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.yd.mgstar.R;
import com.yd.mgstar.beans.EventLog;
import com.yd.mgstar.ui.activity.BaseActivity;
import com.yd.mgstar.ui.activity.EventLogsActivity;
import com.yd.mgstar.util.AppUtil;

import java.util.ArrayList;

public class LogViewUtil {

    private BaseActivity baseActivity;
    private String eventName;
    private int resultType;
    private int personalLoanType;
    private int text_gray_1;
    private int text_red_1;
    private int text_green_2;
    /**
     * Kept so the click handler can pass the list on; it stays null until setViewData receives a
     * non-empty list.
     */
    private ArrayList<EventLog> eventLogs;

    private TextView logStartDateTv;
    private TextView logStartStatusTv;
    private TextView logEndDateTv;
    private TextView logEndStatusTv;
    private TextView approvalHintTv;
    private TextView approvalRoleNameTv;
    private TextView approvalStatusTv;
    private ConstraintLayout logItemCl;
    private LinearLayout logItemLl;

    public LogViewUtil(BaseActivity baseActivity, String eventName, int resultType) {
        this.baseActivity = baseActivity;
        this.eventName = eventName;
        this.resultType = resultType;

        // Colors are resolved to int values once here and reused for the approval status text.
        text_gray_1 = ContextCompat.getColor(baseActivity, R.color.text_gray_1);
        text_red_1 = ContextCompat.getColor(baseActivity, R.color.text_red_1);
        text_green_2 = ContextCompat.getColor(baseActivity, R.color.text_green_2);

        logStartDateTv = baseActivity.findViewById(R.id.logStartDateTv);
        logStartStatusTv = baseActivity.findViewById(R.id.logStartStatusTv);
        logEndDateTv = baseActivity.findViewById(R.id.logEndDateTv);
        logEndStatusTv = baseActivity.findViewById(R.id.logEndStatusTv);
        approvalHintTv = baseActivity.findViewById(R.id.approvalHintTv);
        approvalRoleNameTv = baseActivity.findViewById(R.id.approvalRoleNameTv);
        approvalStatusTv = baseActivity.findViewById(R.id.approvalStatusTv);
        logItemCl = baseActivity.findViewById(R.id.logItemCl);
        logItemLl = baseActivity.findViewById(R.id.logItemLl);
    }

    public void setPersonalLoanType(int personalLoanType) {
        this.personalLoanType = personalLoanType;
    }

    public void setViewData(ArrayList<EventLog> eventLogs) {
        // Null or empty input clears the panel instead of leaving data from an earlier call on
        // screen.
        if (eventLogs == null || eventLogs.size() <= 0) {
            resetViewData();
            return;
        }

        this.eventLogs = eventLogs;
        logStartDateTv.setText(AppUtil.getUnixTimeToString(eventLogs.get(0).getAddTime(), "yyyy/MM/dd HH:mm:ss"));
        logStartDateTv.append("   ");
        logStartDateTv.append(eventLogs.get(0).getRealName());
        logStartStatusTv.setText("提交申请");

        // With only the submitting log there is nothing more to show, so the detail rows are
        // hidden and the panel stops responding to clicks.
        if (eventLogs.size() <= 1) {
            logItemLl.setVisibility(View.GONE);
            logEndDateTv.setVisibility(View.GONE);
            logEndStatusTv.setVisibility(View.GONE);
            logItemCl.setOnClickListener(null);
            return;
        }

        logItemLl.setVisibility(View.VISIBLE);

        // The end row appears only when the newest log has status "10", and its time and name come
        // from that log.
        if ("10".equals(eventLogs.get(eventLogs.size() - 1).getStatus())) {
            logEndDateTv.setVisibility(View.VISIBLE);
            logEndStatusTv.setVisibility(View.VISIBLE);
            logEndDateTv.setText(AppUtil.getUnixTimeToString(eventLogs.get(eventLogs.size() - 1).getAddTime(), "yyyy/MM/dd HH:mm:ss"));
            logEndDateTv.append("   ");
            logEndDateTv.append(eventLogs.get(eventLogs.size() - 1).getRealName());
            logEndStatusTv.setText("撤回申请");
        } else {
            logEndDateTv.setVisibility(View.GONE);
            logEndStatusTv.setVisibility(View.GONE);
        }

        // Look for the first log with status "0", leaving out a trailing status "10" log
        EventLog approvalEventLog = null;
        // For statuses [1, 0, 10], endPoint is 2, so the search checks indexes 0 and 1 and finds
        // the log at index 1.
        int endPoint = "10".equals(eventLogs.get(eventLogs.size() - 1).getStatus()) ? eventLogs.size() - 1 : eventLogs.size();
        for (int i = 0; i < endPoint; i++) {
            if ("0".equals(eventLogs.get(i).getStatus())) {
                approvalEventLog = eventLogs.get(i);
                break;
            }
        }
        if (approvalEventLog != null) {
            approvalHintTv.setVisibility(View.VISIBLE);
            approvalRoleNameTv.setText(approvalEventLog.getRoleName());
            approvalStatusTv.setTextColor(text_gray_1);
            approvalStatusTv.setText("审批");
        } else {
            // INVISIBLE rather than GONE keeps the hint's space in the layout.
            approvalHintTv.setVisibility(View.INVISIBLE);
            // With no status "0" log in range, the last log decides the row, and its status is
            // tested in order, so "4" or "20" are matched before "3" or "5".
            approvalRoleNameTv.setText(eventLogs.get(eventLogs.size() - 1).getRoleName());
            if ("4".equals(eventLogs.get(eventLogs.size() - 1).getStatus()) || "20".equals(eventLogs.get(eventLogs.size() - 1).getStatus())) {
                approvalStatusTv.setTextColor(text_red_1);
                approvalStatusTv.setText("驳回");
            } else if ("3".equals(eventLogs.get(eventLogs.size() - 1).getStatus())) {
                approvalStatusTv.setTextColor(text_green_2);
                // For status "3", personalLoanType 100 takes precedence over resultType, while
                // status "5" never checks personalLoanType.
                if (personalLoanType == 100) {
                    approvalStatusTv.setText("审核\n通过");
                } else if (resultType == 1) {
                    approvalStatusTv.setText("已盖\n章");
                } else {
                    approvalStatusTv.setText("已付\n款");
                }
            } else if ("5".equals(eventLogs.get(eventLogs.size() - 1).getStatus())) {
                approvalStatusTv.setTextColor(text_green_2);
                if (resultType == 1) {
                    approvalStatusTv.setText("已盖\n章");
                } else {
                    approvalStatusTv.setText("已付\n款");
                }
            } else if (eventLogs.size() < 3 && "10".equals(eventLogs.get(eventLogs.size() - 1).getStatus())) {
                approvalStatusTv.setTextColor(text_red_1);
                approvalStatusTv.setText("撤回\n申请");
            } else {
                approvalStatusTv.setTextColor(text_green_2);
                approvalStatusTv.setText("审核\n通过");
            }
        }

        // Each call replaces any earlier listener, and eventLogs is read through the outer
        // instance at click time, so a later setViewData call changes the list that is sent.
        logItemCl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(baseActivity, EventLogsActivity.class);
                intent.putExtra("KEY_EVENT_NAME", eventName);
                intent.putExtra("KEY_EVENT_RESULT_TYPE", resultType);
                intent.putExtra("KEY_LOAN_TYPE", personalLoanType);
                intent.putParcelableArrayListExtra("KEY_EVENT_LOGS", LogViewUtil.this.eventLogs);
                baseActivity.animStartActivity(intent);
            }
        });

    }

    /**
     * Restores placeholder text and hides the detail rows, but leaves the approval hint
     * visibility, the status text color and the stored eventLogs as they were.
     */
    public void resetViewData() {
        logStartDateTv.setText("--");
        logStartStatusTv.setText("--");
        logItemLl.setVisibility(View.GONE);
        logEndDateTv.setVisibility(View.GONE);
        logEndStatusTv.setVisibility(View.GONE);
        approvalRoleNameTv.setText("--");
        approvalStatusTv.setText("--");
        logItemCl.setOnClickListener(null);
    }

}
