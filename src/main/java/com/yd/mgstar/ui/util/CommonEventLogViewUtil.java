/*
 * Shows the audit log of a document inside the hosting activity's layout: the application row with
 * its submit and withdraw entries, a pre-approval summary row, and a list of sub-document
 * approvals. The constructor looks up every view by id and binds a list adapter to an internal
 * list. setViewData then fills all three parts, and resetViewData hides them. setViewData stores
 * the log lists in fields, and the click handlers and the adapter read those fields later. Tapping
 * the summary row or a list item opens EventLogsActivity with one combined, ordered log list.
 */
package com.yd.mgstar.ui.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.yd.mgstar.R;
import com.yd.mgstar.beans.EventDocumentLog;
import com.yd.mgstar.beans.EventLog;
import com.yd.mgstar.ui.activity.BaseActivity;
import com.yd.mgstar.ui.activity.EventLogsActivity;
import com.yd.mgstar.ui.adapter.BaseListViewAdapter;
import com.yd.mgstar.ui.adapter.BaseViewHolder;
import com.yd.mgstar.ui.adapter.ResId;
import com.yd.mgstar.ui.view.MyListView;
import com.yd.mgstar.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 单据详情-审核日志
 */

public class CommonEventLogViewUtil {


    /**
     * Host whose layout supplies every view below and which starts the detail screen with its
     * animated launch.
     */
    private BaseActivity baseActivity;

    private String eventName; //单据名称
    /**
     * Passed unchanged to the detail screen from sub-document item clicks; the pre-approval row
     * click does not send it.
     */
    private int resultType;
    //日志-申请
    private TextView logStartDateTv, logStartStatusTv;
    private TextView logEndDateTv, logEndStatusTv;

    private LinearLayout logItemLl;
    private ConstraintLayout logItemCl;
    private TextView applyStatusHintTv;
    private TextView approvalTitTv, approvalHintTv, approvalRoleNameTv, approvalStatusTv;
    private ImageView approvalIconIv;
    private MyListView approvalLogMyLv;
    private int text_gray_1, text_red_1, text_green_2; //状态文字颜色


    /**
     * Application logs: index 0 is the submission, and index 1, if present, is the withdrawal.
     */
    private ArrayList<EventLog> eventLogs1;
    private ArrayList<EventLog> eventLogs2;
    /**
     * Owned list the adapter was built on; it is refilled in place and never replaced, so the
     * adapter keeps seeing its contents.
     */
    private ArrayList<EventDocumentLog> eventDocumentLogs;
    private CeDocLogLvAdapter cdlAdapter;

    /**
     * Every findViewById runs here, so the activity must already have set a content view holding
     * all these ids.
     */
    public CommonEventLogViewUtil(BaseActivity baseActivity, String eventName, int resultType) {
        this.baseActivity = baseActivity;
        this.eventName = eventName;
        this.resultType = resultType;
        text_gray_1 = ContextCompat.getColor(baseActivity, R.color.text_gray_1);
        text_red_1 = ContextCompat.getColor(baseActivity, R.color.text_red_1);
        text_green_2 = ContextCompat.getColor(baseActivity, R.color.text_green_2);

        logStartDateTv = (TextView) baseActivity.findViewById(R.id.logStartDateTv);
        logStartStatusTv = (TextView) baseActivity.findViewById(R.id.logStartStatusTv);
        logEndDateTv = (TextView) baseActivity.findViewById(R.id.logEndDateTv);
        logEndStatusTv = (TextView) baseActivity.findViewById(R.id.logEndStatusTv);

        logItemLl = (LinearLayout) baseActivity.findViewById(R.id.logItemLl);
        logItemCl = (ConstraintLayout) baseActivity.findViewById(R.id.logItemCl);
        applyStatusHintTv = (TextView) baseActivity.findViewById(R.id.applyStatusHintTv);

        approvalTitTv = (TextView) baseActivity.findViewById(R.id.approvalTitTv);
        approvalHintTv = (TextView) baseActivity.findViewById(R.id.approvalHintTv);
        approvalRoleNameTv = (TextView) baseActivity.findViewById(R.id.approvalRoleNameTv);
        approvalStatusTv = (TextView) baseActivity.findViewById(R.id.approvalStatusTv);
        approvalIconIv = (ImageView) baseActivity.findViewById(R.id.approvalIconIv);
        approvalLogMyLv = (MyListView) baseActivity.findViewById(R.id.approvalLogMyLv);


        eventDocumentLogs = new ArrayList<>();
        cdlAdapter = new CeDocLogLvAdapter(baseActivity, eventDocumentLogs);
        approvalLogMyLv.setAdapter(cdlAdapter);

        approvalLogMyLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the owned list, which matches the adapter rows because both
                // are the same list object.
                EventDocumentLog eventDocumentLog = eventDocumentLogs.get(position);
                Intent intent = new Intent(CommonEventLogViewUtil.this.baseActivity, EventLogsActivity.class);
                intent.putExtra("KEY_EVENT_NAME", eventDocumentLog.getDocumentName() + "审批");
                intent.putExtra("KEY_EVENT_RESULT_TYPE", CommonEventLogViewUtil.this.resultType);

                // Builds the order submission, then sub-document logs, then withdrawal; e.g. two
                // application logs and three sub logs give five entries.
                ArrayList<EventLog> eventLogList = new ArrayList<>();
                eventLogList.add(eventLogs1.get(0));
                eventLogList.addAll(eventDocumentLog.getEventsLogList()); //子列表
                if (eventLogs1.size() > 1) {
                    eventLogList.add(eventLogs1.get(1));
                }
                intent.putParcelableArrayListExtra("KEY_EVENT_LOGS", eventLogList);
                CommonEventLogViewUtil.this.baseActivity.animStartActivity(intent);
            }
        });


    }


    /**
     * @param eventLogs1         申请日志
     * @param eventLogs2         普通审批日志
     * @param eventDocumentLogs  子单据审批日志
     */
    public void setViewData(ArrayList<EventLog> eventLogs1, ArrayList<EventLog> eventLogs2,
                            ArrayList<EventDocumentLog> eventDocumentLogs) {

        // A null or empty application list means there is nothing to show, so the else branch
        // hides the whole section.
        if (eventLogs1 != null && eventLogs1.size() > 0) {

            // Keeps the caller's list reference; the click handlers and the adapter's no-node case
            // read it later.
            this.eventLogs1 = eventLogs1;

            logStartDateTv.setVisibility(View.VISIBLE);
            logStartStatusTv.setVisibility(View.VISIBLE);

            // Each date line is the formatted add time, three spaces, then the person's real name.
            logStartDateTv.setText(AppUtil.getUnixTimeToString(eventLogs1.get(0).getAddTime(), "yyyy/MM/dd HH:mm:ss"));
            logStartDateTv.append("   ");
            logStartDateTv.append(eventLogs1.get(0).getRealName());

            logStartStatusTv.setText("提交申请");

            if (eventLogs1.size() > 1) {

                logEndDateTv.setVisibility(View.VISIBLE);
                logEndStatusTv.setVisibility(View.VISIBLE);

                logEndDateTv.setText(AppUtil.getUnixTimeToString(eventLogs1.get(1).getAddTime(), "yyyy/MM/dd HH:mm:ss"));
                logEndDateTv.append("   ");
                logEndDateTv.append(eventLogs1.get(1).getRealName());

                logEndStatusTv.setText("撤回申请");
            } else {
                logEndDateTv.setVisibility(View.GONE);
                logEndStatusTv.setVisibility(View.GONE);
            }

            // Stored even when null, because the summary row's click handler reads this field when
            // tapped, not when the listener is set.
            this.eventLogs2 = eventLogs2;

            if (eventLogs2 != null && eventLogs2.size() > 0) {

                logItemLl.setVisibility(View.VISIBLE);
                applyStatusHintTv.setVisibility(View.GONE);

                approvalHintTv.setVisibility(View.VISIBLE);
                approvalRoleNameTv.setVisibility(View.VISIBLE);
                approvalStatusTv.setVisibility(View.VISIBLE);
                approvalIconIv.setVisibility(View.VISIBLE);

                approvalTitTv.setText("前置审批");

                EventLog eventLog2Temp = null;//正在审批的日志
                // Picks the first log whose status is "0" as the one still awaiting approval; with
                // statuses [x, "0", "0"] index 1 wins because of the break.
                for (int i = 0; i < eventLogs2.size(); i++) {
                    if ("0".equals(eventLogs2.get(i).getStatus())) {
                        eventLog2Temp = eventLogs2.get(i);
                        break;
                    }
                }

                if (eventLog2Temp != null) {
                    approvalHintTv.setVisibility(View.VISIBLE);
                    approvalRoleNameTv.setText(eventLog2Temp.getRoleName());
                    approvalStatusTv.setTextColor(text_gray_1);
                    approvalStatusTv.setText("审批");

                } else {
                    // With nothing pending, the last log decides the label: status "20" shows red
                    // 驳回, any other shows green 审核通过, and its role name is shown.
                    approvalHintTv.setVisibility(View.INVISIBLE);
                    approvalRoleNameTv.setText(eventLogs2.get(eventLogs2.size() - 1).getRoleName());
                    //驳回
                    if ("20".equals(eventLogs2.get(eventLogs2.size() - 1).getStatus())) {
                        approvalStatusTv.setTextColor(text_red_1);
                        approvalStatusTv.setText("驳回");
                    } else {
                        approvalStatusTv.setTextColor(text_green_2);
                        approvalStatusTv.setText("审核\n通过");
                    }
                }

                logItemCl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(baseActivity, EventLogsActivity.class);
                        // The title is the document name plus the pre-approval suffix, and the
                        // list is submission, all approval logs, then withdrawal if present.
                        intent.putExtra("KEY_EVENT_NAME", eventName + "-前置审批");

                        ArrayList<EventLog> eventLogList = new ArrayList<>();
                        eventLogList.add(CommonEventLogViewUtil.this.eventLogs1.get(0));
                        eventLogList.addAll(CommonEventLogViewUtil.this.eventLogs2);
                        if (CommonEventLogViewUtil.this.eventLogs1.size() > 1) {
                            eventLogList.add(CommonEventLogViewUtil.this.eventLogs1.get(1));
                        }

                        intent.putParcelableArrayListExtra("KEY_EVENT_LOGS", eventLogList);

                        baseActivity.animStartActivity(intent);
                    }
                });

            } else {
                // No approval logs: the row stays visible with the hint, its parts become
                // invisible so the layout keeps its size, and the click listener is removed.
                logItemLl.setVisibility(View.VISIBLE);
                applyStatusHintTv.setVisibility(View.VISIBLE);
                approvalTitTv.setText("前置审批");
                approvalHintTv.setVisibility(View.INVISIBLE);
                approvalRoleNameTv.setVisibility(View.INVISIBLE);
                approvalStatusTv.setVisibility(View.INVISIBLE);
                approvalIconIv.setVisibility(View.INVISIBLE);
                logItemCl.setOnClickListener(null);
            }

            // Clears before copying so a null sub-document list leaves the list empty instead of
            // showing stale rows; the null check is on the parameter, not the field.
            this.eventDocumentLogs.clear();
            if (eventDocumentLogs != null) {
                this.eventDocumentLogs.addAll(eventDocumentLogs);
            }
            // Needed after any change to the owned list, or the list view would keep drawing the
            // old rows.
            cdlAdapter.notifyDataSetChanged();
        } else {
            resetViewData();
        }
    }


    /**
     * 初始化数据
     */
    public void resetViewData() {

        // Hides both application rows and the summary row and empties the sub-document list; the
        // stored log fields keep their old values.
        logStartDateTv.setVisibility(View.GONE);
        logStartStatusTv.setVisibility(View.GONE);

        logEndDateTv.setVisibility(View.GONE);
        logEndStatusTv.setVisibility(View.GONE);

        logItemLl.setVisibility(View.GONE);

        this.eventDocumentLogs.clear();
        cdlAdapter.notifyDataSetChanged();
    }

    /**
     * Non-static inner adapter so each row can use the outer colors and the stored application
     * logs; the annotation names the row layout.
     */
    @ResId(R.layout.layout_approval_info_item)
    private class CeDocLogLvAdapter extends BaseListViewAdapter<EventDocumentLog> {

        public CeDocLogLvAdapter(Context mContext, List<EventDocumentLog> mListData) {
            super(mContext, mListData);
        }

        @Override
        public void convert(BaseViewHolder helper, EventDocumentLog item, int position) {

            TextView titleTv = helper.getView(R.id.approvalTitTv);
            TextView hintTv = helper.getView(R.id.approvalHintTv);
            TextView roleNameTv = helper.getView(R.id.approvalRoleNameTv);
            TextView statusTv = helper.getView(R.id.approvalStatusTv);

            titleTv.setText(item.getDocumentName());
            EventLog eventLogTemp = null;//正在审批的日志
            // Same first-pending search as the summary row: the first log with status "0" stops
            // the loop.
            for (int i = 0; i < item.getEventsLogList().size(); i++) {
                if ("0".equals(item.getEventsLogList().get(i).getStatus())) {
                    eventLogTemp = item.getEventsLogList().get(i);
                    break;
                }
            }
            if (eventLogTemp != null) {
                hintTv.setVisibility(View.VISIBLE);
                roleNameTv.setText(eventLogTemp.getRoleName());
                statusTv.setTextColor(text_gray_1);
                statusTv.setText("审批");
            } else {
                hintTv.setVisibility(View.INVISIBLE);

                // Guards the last-element lookup, since an empty log list would make size() - 1
                // equal -1.
                if (item.getEventsLogList().size() > 0) {
                    roleNameTv.setText(item.getEventsLogList().get(item.getEventsLogList().size() - 1).getRoleName());
                    //驳回
                    if ("20".equals(item.getEventsLogList().get(item.getEventsLogList().size() - 1).getStatus())) {
                        statusTv.setTextColor(text_red_1);
                        statusTv.setText("驳回");
                    } else if ("3".equals(item.getEventsLogList().get(item.getEventsLogList().size() - 1).getStatus()))  {
                        statusTv.setTextColor(text_green_2);
                        statusTv.setText("已盖\n章");
                    } else {
                        //通过
                        statusTv.setTextColor(text_green_2);
                        statusTv.setText("审核\n通过");
                    }
                } else {
                    //无审批节点
                    roleNameTv.setText(eventLogs1.get(0).getRoleName());
                    statusTv.setTextColor(text_green_2);
                    statusTv.setText("提交\n申请");
                }
            }
        }
    }
}
