/*
 * Renders each budget adjustment log as a row showing the application date, a colored status label
 * and an event type label. The colors are resolved once in the constructor, so each bind only sets
 * ints on the text views.
 */
package com.yd.mgstar.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.yd.mgstar.R;
import com.yd.mgstar.beans.BudgetaAjustmentLog;
import com.yd.mgstar.util.AppUtil;

import java.util.List;

@ResId({R.layout.listview_budgeta_ajustment_logs})
public class BudgetaAjustmentLogLvAdapter extends BaseListViewAdapter<BudgetaAjustmentLog> {

    // Resolved color ints, fetched once rather than on every row bind.
    private int text_green_1, text_blue_1, text_gray_1, text_red_1, text_yellow_4;

    public BudgetaAjustmentLogLvAdapter(Context context, List<BudgetaAjustmentLog> budgetaAjustmentLogs) {
        super(context, budgetaAjustmentLogs);

        text_green_1 = ContextCompat.getColor(context, R.color.text_green_1);
        text_blue_1 = ContextCompat.getColor(context, R.color.text_blue_1);
        text_gray_1 = ContextCompat.getColor(context, R.color.text_gray_1);
        text_red_1 = ContextCompat.getColor(context, R.color.text_red_1);
        text_yellow_4 = ContextCompat.getColor(context, R.color.text_yellow_4);
    }

    @Override
    public void convert(BaseViewHolder holder, BudgetaAjustmentLog item, int viewType) {
        TextView logStartDateTv = holder.getView(R.id.logStartDateTv);
        TextView logStartStatusTv = holder.getView(R.id.logStartStatusTv);
        TextView eventTypeTv = holder.getView(R.id.eventTypeTv);

        // setText then append puts the label before the date, which getAddTime supplies as a Unix
        // time formatted as yyyy/MM/dd.
        logStartDateTv.setText("申请时间：");
        logStartDateTv.append(AppUtil.getUnixTimeToString(item.getAddTime(), "yyyy/MM/dd"));

        // Status codes: 1 under review, 2 approved, 3 paid, 10 withdrawn, 20 rejected. Any other
        // code clears the status text.
        switch (item.getStatus()) {
            case "1":
                logStartStatusTv.setTextColor(text_blue_1);
                logStartStatusTv.setText("审核中");
                break;
            case "2":
                logStartStatusTv.setTextColor(text_green_1);
                logStartStatusTv.setText("审核通过");
                break;
            case "3":
                logStartStatusTv.setTextColor(text_green_1);
                logStartStatusTv.setText("已付款");
                break;
            case "10":
                logStartStatusTv.setTextColor(text_gray_1);
                logStartStatusTv.setText("已撤回");
                break;
            case "20":
                logStartStatusTv.setTextColor(text_red_1);
                logStartStatusTv.setText("被驳回");
                break;
            // The color is not reset here, so a recycled row keeps the previous row's status
            // color, hidden only because the text is empty.
            default:
                logStartStatusTv.setText("");
                break;
        }

        // Constant-first equals means a null group takes the else branch, and both branches set
        // color and text so recycled rows are fully reset.
        if ("30".equals(item.getGroup())) {
            eventTypeTv.setTextColor(text_red_1);
            eventTypeTv.setText("流程审批");
        } else {
            eventTypeTv.setTextColor(text_blue_1);
            eventTypeTv.setText("付款申请");
        }
    }
}
