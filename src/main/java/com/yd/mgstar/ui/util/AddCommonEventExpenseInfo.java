/*
 * Shows a read-only summary of a common event expense inside the host activity's container, and
 * reopens the edit screen with the same data. The host calls setInfoView first. It stores every
 * value in fields and rebuilds the container with an amount section, a litigation section when
 * both party lists have entries, and a vouchers section. editEvent later reads those same fields
 * to fill an EventTypeInfo and Intent extras, so calling it before setInfoView sends nulls and
 * zeros. The inner adapters read the shared pointAmounts, plaintiffs, defendants and totalAmount
 * fields directly, so these fields must match the lists currently on screen.
 */
package com.yd.mgstar.ui.util;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yd.mgstar.R;
import com.yd.mgstar.beans.EventLitigation;
import com.yd.mgstar.beans.EventTypeInfo;
import com.yd.mgstar.beans.FlowBillCredentials;
import com.yd.mgstar.beans.PointAmount;
import com.yd.mgstar.ui.activity.CommonEventExpenseInfoActivity;
import com.yd.mgstar.ui.activity.EventCommonAddActivity;
import com.yd.mgstar.ui.activity.PicPreviewActivity;
import com.yd.mgstar.ui.adapter.BaseListViewAdapter;
import com.yd.mgstar.ui.adapter.BaseViewHolder;
import com.yd.mgstar.ui.adapter.PicProviewGvAdapter;
import com.yd.mgstar.ui.adapter.ResId;
import com.yd.mgstar.ui.view.MyGridView;
import com.yd.mgstar.ui.view.MyListView;
import com.yd.mgstar.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class AddCommonEventExpenseInfo {
    /**
     * Host activity, used as the context for inflating views, building the Intent and opening the
     * picture preview.
     */
    private CommonEventExpenseInfoActivity ceeiActivity;
    private LayoutInflater inflater;
    /**
     * Container owned by the host; it is emptied and refilled on each setInfoView call.
     */
    private LinearLayout eventContentLl;
    private String BudgetAdjustmentID;
    private String Memo, ID, EventID, FlowEventID, FlowEventName, FlowBasisID, PayType, Payee, BankNumber;
    private String Description, Category, EventType;
    /**
     * Shown in the header when there are no point amounts, otherwise under the last point row, and
     * sent to the edit screen as KEY_TOTAL_AMOUNT.
     */
    private double totalAmount = 0D;//总金额
    private int Budget;
    private double BudgetAmount;
    /**
     * A null value selects the single-amount layout; any non-null list, even an empty one, selects
     * the per-point layout.
     */
    private ArrayList<PointAmount> pointAmounts;//分点金额
    private ArrayList<EventLitigation> plaintiffs;//原告
    private ArrayList<EventLitigation> defendants;//被告

    /**
     * Passed to the vouchers list and attached to the EventTypeInfo when editing.
     */
    private ArrayList<FlowBillCredentials> EventsCredentialsList;

    /**
     * Only the inflater is built here; no views exist until setInfoView runs.
     */
    public AddCommonEventExpenseInfo(CommonEventExpenseInfoActivity ceeiActivity, LinearLayout eventContentLl) {
        this.eventContentLl = eventContentLl;
        this.ceeiActivity = ceeiActivity;
        inflater = LayoutInflater.from(ceeiActivity);
    }

    /**
     * Packs the values stored by the last setInfoView call into the form the edit screen reads:
     * identity and budget fields go into one EventTypeInfo, and the rest go in as keyed extras.
     */
    public void editEvent() {
        EventTypeInfo eventTypeInfo = new EventTypeInfo(ID, FlowBasisID, FlowEventID, FlowEventName, Description, Category,
                EventType, Budget, BudgetAmount);
        eventTypeInfo.setFlowBillCredentialsList(EventsCredentialsList);
        Intent intent = new Intent(ceeiActivity, EventCommonAddActivity.class);
        intent.putExtra("EventTypeInfo", eventTypeInfo);
        // The three lists go in as parcelable list extras, so the edit screen works on parcelled
        // copies rather than these fields.
        intent.putParcelableArrayListExtra("KEY_POINT_AMOUNTS", pointAmounts);
        intent.putParcelableArrayListExtra("KEY_PLAINTIFFS", plaintiffs);
        intent.putParcelableArrayListExtra("KEY_DEFENDANTS", defendants);
        intent.putExtra("KEY_TOTAL_AMOUNT", totalAmount);
        intent.putExtra("KEY_MEMO", Memo);
        intent.putExtra("KEY_EVENT_ID", EventID);
        intent.putExtra("KEY_PAY_TYPE", PayType);
        intent.putExtra("KEY_PAYEE", Payee);
        intent.putExtra("KEY_BANK_NUMBER", BankNumber);
        intent.putExtra("BudgetAdjustmentID",BudgetAdjustmentID);
        // The host must check for the same 2018 request code to tell this edit's result apart.
        ceeiActivity.animStartActivityForResult(intent, 2018);
    }

    /**
     * Stores every argument first, because editEvent and the inner adapters read the fields rather
     * than the parameters, then rebuilds the container from scratch.
     */
    public void setInfoView(String BudgetAdjustmentID,String Memo, String ID,String EventID,String FlowEventID,String FlowEventName,String FlowBasisID,double totalAmount,
                            String PayType,String Payee,String BankNumber,String Description,String Category,String EventType,int Budget,double BudgetAmount, ArrayList<PointAmount> pointAmounts,
                            ArrayList<EventLitigation> plaintiffs, ArrayList<EventLitigation> defendants, ArrayList<FlowBillCredentials> EventsCredentialsList) {
        this.BudgetAdjustmentID=BudgetAdjustmentID;
        this.Memo = Memo;
        this.ID = ID;
        this.EventID=EventID;
        this.FlowEventID=FlowEventID;
        this.FlowEventName=FlowEventName;
        this.FlowBasisID=FlowBasisID;
        this.totalAmount=totalAmount;
        this.PayType=PayType;
        this.Payee=Payee;
        this.BankNumber=BankNumber;
        this.Description=Description;
        this.Category=Category;
        this.EventType=EventType;
        this.Budget=Budget;
        this.BudgetAmount=BudgetAmount;
        this.pointAmounts = pointAmounts;
        this.plaintiffs = plaintiffs;
        this.defendants = defendants;
        this.EventsCredentialsList = EventsCredentialsList;
        // Clearing first keeps repeated calls from stacking duplicate sections.
        eventContentLl.removeAllViews();
        View view;
        TextView moneyUserTv, moneyAccountTv;

        // With pointAmounts null, one header shows the whole total with the budget row hidden.
        // With a list of, say, two points, each point gets a row and the last row also carries the
        // total.
        if (pointAmounts==null) {
            // Inflated with a null parent, so the root's layout params come from the container
            // when the view is added.
            view = inflater.inflate(R.layout.layout_acee_amount, null);
            TextView headerMoneyTv = view.findViewById(R.id.headerMoneyTv);
            View budgetAmountLl = view.findViewById(R.id.budgetAmountLl);
            moneyUserTv = view.findViewById(R.id.moneyUserTv);
            moneyAccountTv = view.findViewById(R.id.moneyAccountTv);
            headerMoneyTv.setText("¥" + AppUtil.getMoneyFormated(null, totalAmount));
            budgetAmountLl.setVisibility(View.GONE);

            moneyUserTv.setText(Payee);
            moneyAccountTv.setText(BankNumber);

            eventContentLl.addView(view);
        } else {
            // Payee and account number are shown in both branches; only the amount part differs.
            view = inflater.inflate(R.layout.layout_ace_ai_point_title_1, null);
            MyListView pointAmountLv = view.findViewById(R.id.pointAmountLv);
            pointAmountLv.setAdapter(new PointAmountLvAdapter(ceeiActivity, pointAmounts));
            moneyUserTv = view.findViewById(R.id.moneyUserTv);
            moneyAccountTv = view.findViewById(R.id.moneyAccountTv);
            moneyUserTv.setText(Payee);
            moneyAccountTv.setText(BankNumber);
            eventContentLl.addView(view);
        }

        // Both lists must be non-null and non-empty. For example, 2 plaintiffs with 0 defendants
        // shows no litigation section at all.
        if (plaintiffs!=null && defendants!=null){
            if (plaintiffs.size()>0 && defendants.size()>0) {
                view = inflater.inflate(R.layout.layout_ace_ai_point_title, null);
                TextView ceTitleTv= view.findViewById(R.id.ceTitleTv);
                MyListView pointAmountLv=view.findViewById(R.id.pointAmountLv);
                ceTitleTv.setText("诉讼对象");
                pointAmountLv.setAdapter(new ElsLvAdapter());
                eventContentLl.addView(view);
            }
        }

        // The vouchers section is added on every call, whatever the list holds.
        view = inflater.inflate(R.layout.layout_ace_ai_point_title, null);
        TextView ceTitleTv = view.findViewById(R.id.ceTitleTv);
        MyListView pointAmountLv = view.findViewById(R.id.pointAmountLv);
        ceTitleTv.setText("凭证");
        pointAmountLv.setAdapter(new DocLvAdapter(ceeiActivity, EventsCredentialsList));
        eventContentLl.addView(view);
    }

    /**
     * Shows plaintiffs and defendants as one list: plaintiffs first, then defendants, each
     * numbered from 1 within its own group.
     */
    private class ElsLvAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // For example, 2 plaintiffs and 3 defendants give 5 rows.
            return plaintiffs.size()+defendants.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LitigationContentViewHolder litigationContentViewHolder=null;
            // Recycled rows reuse the holder stored in the tag, so the six findViewById lookups
            // run only once per row view.
            if (convertView==null){
                convertView=inflater.inflate(R.layout.listview_common_event_add_litigation_content_1,parent,false);
                litigationContentViewHolder=new LitigationContentViewHolder();
                litigationContentViewHolder.titleNameTv=convertView.findViewById(R.id.titleNameTv);
                litigationContentViewHolder.litigationObjTv=convertView.findViewById(R.id.litigationObjTv);
                litigationContentViewHolder.titleTv2=convertView.findViewById(R.id.titleTv2);
                litigationContentViewHolder.nameTv=convertView.findViewById(R.id.nameTv);
                litigationContentViewHolder.titleTv3=convertView.findViewById(R.id.titleTv3);
                litigationContentViewHolder.idcardTv=convertView.findViewById(R.id.idcardTv);
                convertView.setTag(litigationContentViewHolder);
            }else {
                litigationContentViewHolder=(LitigationContentViewHolder) convertView.getTag();
            }
            EventLitigation eventLitigation;
            // Positions below the plaintiff count map straight to plaintiffs. With 2 plaintiffs
            // and 3 defendants, position 3 gives i = 1, so defendants.get(1) is labelled as
            // defendant 2.
            if (position<plaintiffs.size()){
                eventLitigation=plaintiffs.get(position);
                litigationContentViewHolder.titleNameTv.setText("原告"+(position+1));
            }else {
                int i = position - plaintiffs.size();
                eventLitigation=defendants.get(i);
                litigationContentViewHolder.titleNameTv.setText("被告"+(i+1));
            }
            // Only the string "1" selects the person labels; any other value, including null (the
            // constant-first equals allows this), selects the company labels.
            if ("1".equals(eventLitigation.getLitigationObject())){
                litigationContentViewHolder.litigationObjTv.setText("个人");
                litigationContentViewHolder.titleTv2.setText("姓名：");
                litigationContentViewHolder.titleTv3.setText("身份证号：");
            }else {
                litigationContentViewHolder.litigationObjTv.setText("公司");
                litigationContentViewHolder.titleTv2.setText("公司名：");
                litigationContentViewHolder.titleTv3.setText("税号：");
            }
            litigationContentViewHolder.nameTv.setText(eventLitigation.getName());
            // The number fills the same view in both cases; only its label changes between ID card
            // number and tax number.
            litigationContentViewHolder.idcardTv.setText(eventLitigation.getNumber());
            return convertView;
        }

        private class LitigationContentViewHolder{
            TextView titleNameTv,litigationObjTv,titleTv2,nameTv,titleTv3,idcardTv;
        }
    }

    @ResId(value = R.layout.listview_common_event_add_amount_content_1)
    private class AmountsLvAdapter1 extends BaseListViewAdapter<Double>{

        public AmountsLvAdapter1(Context context, List<Double> list) {
            super(context, list);
        }

        @Override
        public void convert(BaseViewHolder holder, Double double1, int position) {
            TextView amountTv,amountCountTv,totalAmountTv;
            RelativeLayout bottomRl;

            amountTv=holder.getView(R.id.amountTv);
            bottomRl=holder.getView(R.id.bottomRl);
            amountCountTv=holder.getView(R.id.amountCountTv);
            totalAmountTv=holder.getView(R.id.totalAmountTv);
            // Each row reads "index-amount元", with the index counted from 1.
            amountTv.setText((holder.mPosition+1)+"-"+double1+"元");
            // Only the last row shows the footer with the row count and the total; other rows hide
            // it, because recycled views may still show it from earlier.
            if (holder.mPosition==mData.size()-1){
                bottomRl.setVisibility(View.VISIBLE);
                amountCountTv.setText(String.valueOf(mData.size()));
                totalAmountTv.setText("¥"+totalAmount);
            }else {
                bottomRl.setVisibility(View.GONE);
            }

        }
    }

    /**
     * One row per point with its formatted amount; the last row adds the total footer.
     */
    @ResId(value = R.layout.listview_ce_point_add_content_1)
    private class PointAmountLvAdapter extends BaseListViewAdapter<PointAmount> {
        public PointAmountLvAdapter(Context context, List<PointAmount> list) {
            super(context, list);
        }

        @Override
        public void convert(BaseViewHolder holder, PointAmount pointAmount, int position) {
            TextView pointAmountTv, pointBudgetTv, titleTv1, pointAmountTotalTv;
            View lineView2;

            pointAmountTv = holder.getView(R.id.pointAmountTv);
            pointBudgetTv = holder.getView(R.id.pointBudgetTv);
            titleTv1 = holder.getView(R.id.titleTv1);
            pointAmountTotalTv = holder.getView(R.id.pointAmountTotalTv);
            lineView2 = holder.getView(R.id.lineView2);

            pointAmountTv.setText(pointAmount.getPointName());
            pointAmountTv.append("：¥");
            pointAmountTv.append(AppUtil.getMoneyFormated(null, pointAmount.getAmount()));
            // The per-point budget line is always hidden in this read-only view.
            pointBudgetTv.setVisibility(View.GONE);
            // The last row is found from the outer pointAmounts field rather than this adapter's
            // list. setInfoView passes the same list to both, so they agree.
            if (holder.mPosition == pointAmounts.size() - 1) {
                titleTv1.setVisibility(View.VISIBLE);
                pointAmountTotalTv.setVisibility(View.VISIBLE);
                lineView2.setVisibility(View.VISIBLE);
                pointAmountTotalTv.setText("¥");
                pointAmountTotalTv.append(AppUtil.getMoneyFormated(null, totalAmount));
            } else {
                titleTv1.setVisibility(View.GONE);
                pointAmountTotalTv.setVisibility(View.GONE);
                lineView2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * One row per voucher: its name plus a grid of its pictures.
     */
    @ResId(value = R.layout.listview_common_event_content)
    private class DocLvAdapter extends BaseListViewAdapter<FlowBillCredentials> {

        public DocLvAdapter(Context context, List<FlowBillCredentials> list) {
            super(context, list);
        }

        @Override
        public void convert(BaseViewHolder holder, final FlowBillCredentials fbc, int position) {
            TextView contentNameTv = holder.getView(R.id.contentNameTv);
            MyGridView picGv = holder.getView(R.id.picGv);
            contentNameTv.setText(fbc.getBillCredentialsName());

            // A new grid adapter is built on each bind, because a recycled row may have shown
            // another voucher's pictures.
            PicProviewGvAdapter picProviewGvAdapter = new PicProviewGvAdapter(mContext, fbc.getPics());
            // Keeps the inner grid from taking focus away from the list row.
            picGv.setFocusable(false);
            picGv.setAdapter(picProviewGvAdapter);
            picGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // fbc is final, so each listener opens the preview on its own row's pictures,
                    // starting at the tapped index.
                    PicPreviewActivity.startPicPreview(ceeiActivity, fbc.getPics(), position);
                }
            });
        }
    }
}
