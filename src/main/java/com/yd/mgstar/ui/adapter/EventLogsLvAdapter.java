/*
 * Draws an approval timeline. Each EventLog row gets a title, colored text and a time chosen by
 * its status code. It also gets a point and line image chosen by whether the row is first, last or
 * in between. resultType, fixed in the constructor, picks between the stamped and paid wording.
 * personalLoanType, set later, can override that wording for status 3. Colors are resolved once in
 * the constructor.
 */
package com.yd.mgstar.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.yd.mgstar.R;
import com.yd.mgstar.beans.EventLog;
import com.yd.mgstar.util.AppUtil;

import java.util.List;

@ResId(R.layout.listview_event_logs)
public class EventLogsLvAdapter extends BaseListViewAdapter<EventLog> {

    private int text_blue_1, text_gray_1, text_red_1, text_gray_6;

    /**
     * Both are 0 until set; resultType 1 selects the stamped wording and personalLoanType 100
     * selects the approved wording for status 3.
     */
    private int resultType, personalLoanType;

    public EventLogsLvAdapter(Context context, List<EventLog> eventLogs, int resultType) {
        super(context, eventLogs);
        this.resultType = resultType;
        text_blue_1 = ContextCompat.getColor(context, R.color.text_blue_1);
        text_gray_1 = ContextCompat.getColor(context, R.color.text_gray_1);
        text_red_1 = ContextCompat.getColor(context, R.color.text_red_1);
        text_gray_6 = ContextCompat.getColor(context, R.color.text_gray_6);
    }

    /**
     * Affects rows bound after the call; rows already drawn change only when the list redraws.
     */
    public void setPersonalLoanType(int personalLoanType) {
        this.personalLoanType = personalLoanType;
    }

    @Override
    public void convert(BaseViewHolder holder, EventLog item, int viewType) {
        ImageView topPointIv = holder.getView(R.id.topPointIv);
        ImageView topLineIv = holder.getView(R.id.topLineIv);
        TextView titleTv = holder.getView(R.id.titleTv);
        TextView addTimeTv = holder.getView(R.id.addTimeTv);
        TextView contentTv = holder.getView(R.id.contentTv);
        TextView remarkTv = holder.getView(R.id.remarkTv);

        // Resets the remark and text colors before branching, since a recycled row may still carry
        // the red styling and visible remark of a rejected entry.
        remarkTv.setVisibility(View.GONE);
        contentTv.setTextColor(text_gray_1);
        addTimeTv.setTextColor(text_gray_1);

        // Status 0 is a pending step: a gray title, the role still to act, and no time.
        if ("0".equals(item.getStatus())) {
            titleTv.setText("还未批复");
            titleTv.setTextColor(text_gray_6);
            contentTv.setText(item.getRoleName());
            addTimeTv.setText("");
        } else if ("1".equals(item.getStatus())) {
            titleTv.setText("提交申请");
            titleTv.setTextColor(text_blue_1);
            contentTv.setText("申请人：");
            contentTv.append(item.getRealName());
            addTimeTv.setText(AppUtil.getUnixTimeToString(item.getAddTime(), "yyyy/MM/dd HH:mm:ss"));
        } else if ("4".equals(item.getStatus()) || "20".equals(item.getStatus())) {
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
        } else if ("5".equals(item.getStatus())) {
            if (resultType == 1) {
                titleTv.setText("已盖章");
            } else {
                titleTv.setText("已付款");
            }
            titleTv.setTextColor(text_blue_1);
            contentTv.setText(item.getRoleName());
            contentTv.append("：");
            contentTv.append(item.getRealName());
            addTimeTv.setText(AppUtil.getUnixTimeToString(item.getAddTime(), "yyyy/MM/dd HH:mm:ss"));
        } else if ("10".equals(item.getStatus())) {
            titleTv.setText("已撤回");
            titleTv.setTextColor(text_red_1);
            contentTv.setTextColor(text_red_1);
            addTimeTv.setTextColor(text_red_1);
            contentTv.setText("申请人：");
            contentTv.append(item.getRealName());
            addTimeTv.setText(AppUtil.getUnixTimeToString(item.getAddTime(), "yyyy/MM/dd HH:mm:ss"));
        } else if ("3".equals(item.getStatus())) {
            if (personalLoanType == 100) {
                titleTv.setText("审批通过");
            } else if (resultType == 1) {
                titleTv.setText("已盖章");
            } else {
                titleTv.setText("已付款");
            }
            titleTv.setTextColor(text_blue_1);
            contentTv.setText(item.getRoleName());
            contentTv.append("：");
            contentTv.append(item.getRealName());
            addTimeTv.setText(AppUtil.getUnixTimeToString(item.getAddTime(), "yyyy/MM/dd HH:mm:ss"));
        } else {
            titleTv.setText("审批通过");
            titleTv.setTextColor(text_blue_1);
            contentTv.setText(item.getRoleName());
            contentTv.append("：");
            contentTv.append(item.getRealName());
            addTimeTv.setText(AppUtil.getUnixTimeToString(item.getAddTime(), "yyyy/MM/dd HH:mm:ss"));
        }

        // holder.mPosition is the current position set by getViewHolder; a single-row list is both
        // first and last, so that case is tested before the first-only and last-only ones.
        if (holder.mPosition == 0 && holder.mPosition == getCount() - 1) {
            topPointIv.setImageResource(R.drawable.top_point_blue_tran);
            topLineIv.setImageResource(R.drawable.bottom_tran_bg);
        } else if (holder.mPosition == 0) {
            topPointIv.setImageResource(R.drawable.top_point_blue);
            topLineIv.setImageResource(R.drawable.top_line_blue);
        } else if (holder.mPosition == getCount() - 1) {
            if ("0".equals(item.getStatus())) {
                topPointIv.setImageResource(R.drawable.bottom_point_gray);
                topLineIv.setImageResource(R.drawable.bottom_tran_bg);
            } else if ("4".equals(item.getStatus()) || "10".equals(item.getStatus()) || "20".equals(item.getStatus())) {
                topPointIv.setImageResource(R.drawable.bottom_point_red);
                topLineIv.setImageResource(R.drawable.bottom_tran_bg);
            } else {
                topPointIv.setImageResource(R.drawable.bottom_point_blue);
                topLineIv.setImageResource(R.drawable.bottom_tran_bg);
            }
        } else {
            if ("0".equals(item.getStatus())) {
                topPointIv.setImageResource(R.drawable.center_point_gray);
                topLineIv.setImageResource(R.drawable.top_line_gray);
            } else {
                topPointIv.setImageResource(R.drawable.center_point_blue);
                topLineIv.setImageResource(R.drawable.top_line_blue);
            }
        }
    }
}
