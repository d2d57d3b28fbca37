/*
 * Holds one common event's data, renders it as read-only sections in a given LinearLayout and can
 * pass it on to an edit screen. setInfoView stores every value in fields, clears the layout and
 * adds sections in a fixed order: subtotals and payment count when pointAmounts exists, otherwise
 * one amount list; then litigants when both litigant lists exist; then selected documents with
 * their seals. The inner adapters read outer fields such as plaintiffs, defendants and
 * totalAmount, so they show what setInfoView stored last. editEvent sends those same fields
 * onward.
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
import com.yd.mgstar.beans.CachetInfo;
import com.yd.mgstar.beans.EventLitigation;
import com.yd.mgstar.beans.EventTypeInfo;
import com.yd.mgstar.beans.FlowDocument;
import com.yd.mgstar.beans.PointAmount;
import com.yd.mgstar.ui.activity.CommonEventApplyInfoActivity;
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

public class AddCommonEventApplyInfo {
	/**
	 * Stored by setInfoView and read only by editEvent, which passes them on through EventTypeInfo
	 * and Intent extras.
	 */
	private String ID, FlowEventID, EventName, Description, EventType, Category, FlowBasisID, BudgetAdjustmentID, Memo;
	private int Budget;
	/**
	 * totalAmount is shown in the footers of both amount lists and sent by editEvent; it is taken
	 * as given, not summed from amounts.
	 */
	private double BudgetAmount, totalAmount = 0;
	private ArrayList<PointAmount> pointAmounts;
	/**
	 * Also drives the payment count hint, so the count shown equals amounts.size().
	 */
	private ArrayList<Double> amounts;
	private ArrayList<EventLitigation> plaintiffs;
	private ArrayList<EventLitigation> defendants;
    private ArrayList<FlowDocument> FlowDocumentList;
	private LinearLayout eventContentLl;
	/**
	 * Used as the edit Intent's origin, as context for the adapters and to open the picture
	 * preview.
	 */
	private CommonEventApplyInfoActivity ceaiActivity;
    private LayoutInflater inflater;

	/**
	 * The inflater is created once here; the object holds no event data until setInfoView runs.
	 */
	public AddCommonEventApplyInfo(CommonEventApplyInfoActivity ceaiActivity, LinearLayout eventContentLl) {
		this.eventContentLl = eventContentLl;
		this.ceaiActivity = ceaiActivity;
        inflater = LayoutInflater.from(ceaiActivity);
	}

	/**
	 * Sends the values from the last setInfoView to EventCommonAddActivity through an
	 * EventTypeInfo plus separate extras, with request code 2018; called before setInfoView it
	 * sends nulls and zeros, the field defaults.
	 */
	public void editEvent() {

        // The constructor takes FlowBasisID before FlowEventID and Category before EventType, an
        // order unlike setInfoView's parameters.
        EventTypeInfo eventTypeInfo = new EventTypeInfo(ID, FlowBasisID, FlowEventID, EventName, Description, Category,
                EventType, Budget, BudgetAmount, FlowDocumentList);

        Intent intent = new Intent(ceaiActivity, EventCommonAddActivity.class);
        intent.putExtra("EventTypeInfo", eventTypeInfo);
        intent.putParcelableArrayListExtra("KEY_POINT_AMOUNTS", pointAmounts);
        intent.putExtra("KEY_AMOUNTS", amounts);
        intent.putParcelableArrayListExtra("KEY_PLAINTIFFS", plaintiffs);
        intent.putParcelableArrayListExtra("KEY_DEFENDANTS", defendants);
        intent.putExtra("KEY_TOTAL_AMOUNT", totalAmount);
        intent.putExtra("KEY_MEMO", Memo);
	    intent.putExtra("BudgetAdjustmentID", BudgetAdjustmentID);
        ceaiActivity.animStartActivityForResult(intent, 2018);
	}

    /**
     * 列表数据设置
     */
	public void setInfoView(String budgetAdjustmentID, String memo, String ID, String flowEventID, String eventName, String flowBasisID,
			String description, String category, String eventType, int budget, double budgetAmount, double totalAmount, ArrayList<PointAmount> pointAmounts,
			ArrayList<Double> amounts, ArrayList<EventLitigation> plaintiffs, ArrayList<EventLitigation> defendants, ArrayList<FlowDocument> FlowDocumentList) {

		this.BudgetAdjustmentID = budgetAdjustmentID;
		this.Memo = memo;
		this.ID = ID;
		this.FlowEventID = flowEventID;
		this.totalAmount = totalAmount;
		this.EventName = eventName;
		this.FlowBasisID = flowBasisID;
		this.Description = description;
		this.Category = category;
		this.EventType = eventType;
		this.Budget = budget;
		this.BudgetAmount = budgetAmount;
		this.pointAmounts = pointAmounts;
		this.amounts = amounts;
		this.plaintiffs = plaintiffs;
		this.defendants = defendants;
		this.FlowDocumentList = FlowDocumentList;

		// Clearing first lets setInfoView run again without the new sections stacking under the
		// old ones.
		eventContentLl.removeAllViews();
		// amounts is read in both branches, so it has to be non-null whichever one runs.
		if (pointAmounts != null) {
			//小计
            View llSubtotal = inflater.inflate(R.layout.layout_ace_ai_point_title, null);
			// Every section inflates the same title-plus-list layout and fills its own title, hint
			// and list.
			MyListView pointAmountLv = (MyListView) llSubtotal.findViewById(R.id.pointAmountLv);
			pointAmountLv.setAdapter(new PointAmountLvAdapter(ceaiActivity, pointAmounts));
			eventContentLl.addView(llSubtotal);

			//付款次数
            View paymentTime = inflater.inflate(R.layout.layout_ace_ai_point_title, null);
            TextView ceTitleTv = (TextView) paymentTime.findViewById(R.id.ceTitleTv);
            TextView paymentTimeTv = (TextView) paymentTime.findViewById(R.id.ceHintTv);
            MyListView pointAmountLv1 = (MyListView) paymentTime.findViewById(R.id.pointAmountLv);
            ceTitleTv.setText("付款次数");
            // Example: three amounts give the hint "3次" and rows numbered 1 to 3.
            paymentTimeTv.setText(amounts.size() + "次");
			pointAmountLv1.setAdapter(new AmountsLvAdapter(ceaiActivity, amounts));
			eventContentLl.addView(paymentTime);
		} else {
            //金额
            View lvAmount = inflater.inflate(R.layout.layout_ace_ai_point_title, null);
            TextView ceTitleTv = (TextView) lvAmount.findViewById(R.id.ceTitleTv);
            MyListView amountLv = (MyListView) lvAmount.findViewById(R.id.pointAmountLv);
            ceTitleTv.setText("金额");
            amountLv.setAdapter(new AmountsLvAdapter1(ceaiActivity, amounts));
            eventContentLl.addView(lvAmount);
		}

		// Both lists are required because ElsLvAdapter counts and indexes each of them.
		if (plaintiffs != null && defendants != null) {
            //诉讼对象
            View lvELS = inflater.inflate(R.layout.layout_ace_ai_point_title, null);
            TextView ceTitleTv1 = (TextView) lvELS.findViewById(R.id.ceTitleTv);
            MyListView elsLv = (MyListView) lvELS.findViewById(R.id.pointAmountLv);
            ceTitleTv1.setText("诉讼对象");
            elsLv.setAdapter(new ElsLvAdapter());
            eventContentLl.addView(lvELS);
		}

        // FlowDocumentList must be non-null; only documents whose IsSeleted is the string "1"
        // reach the seal section, which is added even when none match.
        ArrayList<FlowDocument> flowDocumentList2 = new ArrayList<>();
        for (FlowDocument fd : FlowDocumentList) {
            if ("1".equals(fd.getIsSeleted())) {
                flowDocumentList2.add(fd);
            }
        }
        //用章
        View lvDoc = inflater.inflate(R.layout.layout_ace_ai_point_title, null);
        TextView ceTitleTv2 = (TextView) lvDoc.findViewById(R.id.ceTitleTv);
        MyListView docLv = (MyListView) lvDoc.findViewById(R.id.pointAmountLv);
        ceTitleTv2.setText("用章");
        docLv.setAdapter(new DocLvAdapter(ceaiActivity, flowDocumentList2));
        eventContentLl.addView(lvDoc);
	}

    /**
     * 小计
     */
    @ResId(R.layout.listview_ce_point_add_content_1)
    private class PointAmountLvAdapter extends BaseListViewAdapter<PointAmount> {

        public PointAmountLvAdapter(Context context, List<PointAmount> datas) {
            super(context, datas);
        }

        @Override
        public void convert(BaseViewHolder holder, PointAmount item, int position) {
            TextView pointAmountTv = holder.getView(R.id.pointAmountTv);
            TextView pointBudgetTv = holder.getView(R.id.pointBudgetTv);
            TextView ceTitleTv = holder.getView(R.id.titleTv1);
            TextView pointAmountTotalTv = holder.getView(R.id.pointAmountTotalTv);
            View lineView2 = holder.getView(R.id.lineView2);

            pointAmountTv.setText(item.getPointName());
            // Builds "name：¥amount" with the formatted amount after the yuan sign.
            pointAmountTv.append("：\u00A5");
            pointAmountTv.append(AppUtil.getMoneyFormated(null, item.getAmount()));
            pointBudgetTv.setVisibility(View.GONE);

            // Only the last row shows the title, total and divider; the outer pointAmounts is the
            // list handed to this adapter. With three points, row 2 carries the total. The else
            // branch hides them again in case a row view is reused.
            if (holder.mPosition == pointAmounts.size() - 1) {
                ceTitleTv.setVisibility(View.VISIBLE);
                pointAmountTotalTv.setVisibility(View.VISIBLE);
                lineView2.setVisibility(View.VISIBLE);
                pointAmountTotalTv.setText("\u00A5");
                pointAmountTotalTv.append(AppUtil.getMoneyFormated(null, totalAmount));
            } else {
                ceTitleTv.setVisibility(View.GONE);
                pointAmountTotalTv.setVisibility(View.GONE);
                lineView2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 付款次数
     */
    @ResId(R.layout.listview_ce_point_add_amount_content_1)
    private class AmountsLvAdapter extends BaseListViewAdapter<Double> {

        public AmountsLvAdapter(Context context, List<Double> datas) {
            super(context, datas);
        }

        @Override
        public void convert(BaseViewHolder holder, Double item, int position) {
            TextView amountTv = holder.getView(R.id.amountTv);

            // Rows are numbered from 1: the first amount shows as "1-", the formatted value and 元.
            amountTv.setText((holder.mPosition + 1) + "-" + AppUtil.getMoneyFormated(null, item) + "元");

        }
    }
    /**
     * 金额
     */
    @ResId(R.layout.listview_common_event_add_amount_content_1)
    private class AmountsLvAdapter1 extends BaseListViewAdapter<Double> {

        public AmountsLvAdapter1(Context context, List<Double> datas) {
            super(context, datas);
        }

        @Override
        public void convert(BaseViewHolder holder, Double item, int position) {
            TextView amountTv = holder.getView(R.id.amountTv);
            RelativeLayout bottomRl = holder.getView(R.id.bottomRl);
            TextView amountCountTv = holder.getView(R.id.amountCountTv);
            TextView totalAmountTv = holder.getView(R.id.totalAmountTv);

            amountTv.setText((holder.mPosition + 1) + "-" + AppUtil.getMoneyFormated(null, item) + "元");
            // Here the last row is found from the adapter's own mData; its footer shows the entry
            // count and the stored totalAmount. Example: four amounts put "4" and the total under
            // row 3, while rows 0 to 2 hide the footer.
            if (holder.mPosition == mData.size() - 1) {
                bottomRl.setVisibility(View.VISIBLE);
                amountCountTv.setText(String.valueOf(mData.size()));
                totalAmountTv.setText("\u00A5" + AppUtil.getMoneyFormated(null, totalAmount));
            } else {
                bottomRl.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 诉讼对象
     */
	private class ElsLvAdapter extends BaseAdapter {
		/**
		 * Lists plaintiffs first and defendants after them, reading the outer fields on every
		 * call.
		 */
		@Override
		public int getCount() {
			// Example: 2 plaintiffs and 3 defendants give 5 rows.
			return plaintiffs.size() + defendants.size();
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
			LitigationContentViewHolder vh;
			// Inflates a row only when none is offered for reuse, and keeps its text views in the
			// tag so later calls skip the lookups.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listview_common_event_add_litigation_content_1, parent, false);
				vh = new LitigationContentViewHolder();
				vh.titleNameTv = (TextView) convertView.findViewById(R.id.titleNameTv);
				vh.litigationObjTv = (TextView) convertView.findViewById(R.id.litigationObjTv);
				vh.titleTv2 = (TextView) convertView.findViewById(R.id.titleTv2);
				vh.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
				vh.titleTv3 = (TextView) convertView.findViewById(R.id.titleTv3);
				vh.idcardTv = (TextView) convertView.findViewById(R.id.idcardTv);
				convertView.setTag(vh);
			} else {
				vh = (LitigationContentViewHolder) convertView.getTag();
			}
			EventLitigation el;
			if (position < plaintiffs.size()) {
				el = plaintiffs.get(position);
				vh.titleNameTv.setText("原告" + (position + 1));
			} else {
				// Positions past the plaintiffs are shifted to 0-based defendant indices: with 2
				// plaintiffs, position 3 shows defendants.get(1), titled as the second defendant.
				int p = position - plaintiffs.size();
				el = defendants.get(p);
				vh.titleNameTv.setText("被告" + (p + 1));
			}
			// LitigationObject "1" gets person labels for name and ID card; any other value, null
			// included, gets the company labels.
			if ("1".equals(el.getLitigationObject())) {
				vh.litigationObjTv.setText("个人");
				vh.titleTv2.setText("姓名：");
				vh.titleTv3.setText("身份证号：");
			} else {
				vh.litigationObjTv.setText("公司");
				vh.titleTv2.setText("公司名：");
				vh.titleTv3.setText("税号：");
			}
			vh.nameTv.setText(el.getName());
			vh.idcardTv.setText(el.getNumber());
			return convertView;
		}
	}

	private class LitigationContentViewHolder {
		TextView titleNameTv, litigationObjTv, titleTv2, nameTv, titleTv3, idcardTv;
	}

    /**
     * 用章
     */
    @ResId(R.layout.listview_common_event_content_1)
    private class DocLvAdapter extends BaseListViewAdapter<FlowDocument> {

        public DocLvAdapter(Context context, List<FlowDocument> datas) {
            super(context, datas);
        }

        /**
         * Fills one selected document's name, memo, seal text and picture grid.
         */
        @Override
        public void convert(BaseViewHolder holder, final FlowDocument item, int position) {
            TextView contentNameTv = holder.getView(R.id.contentNameTv);
            TextView cachetNameTv = holder.getView(R.id.cachetNameTv);
            TextView remarkEt = holder.getView(R.id.remarkEt);
            MyGridView picGv = holder.getView(R.id.picGv);

            contentNameTv.setText(item.getFlowDocumentName());
            remarkEt.setText(item.getMemo());
            if (item.getCachetList() != null && item.getCachetList().size() > 0) {
                // Example: seals A, B, C with only A and C marked "1" give "(A，C)"; when none is
                // marked the text becomes "()", while a null or empty seal list shows the fixed
                // no-seal text instead.
                StringBuilder sb = new StringBuilder();
                sb.append("(");
                for (CachetInfo ci : item.getCachetList()) {
                    if ("1".equals(ci.getIsSeleted())) {
                        sb.append(ci.getTypeName());
                        sb.append("，");
                    }
                }
                // drop the trailing separator, but keep the opening bracket
                if (sb.length() > 1) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                sb.append(")");
                cachetNameTv.setText(sb);
            } else {
                cachetNameTv.setText("（不需盖章）");
            }


            // A new picture adapter is set on each bind, so the grid always shows this item's
            // pictures.
            PicProviewGvAdapter picProviewGvAdapter = new PicProviewGvAdapter(mContext, item.getPics());
            picGv.setFocusable(false);
            picGv.setAdapter(picProviewGvAdapter);
            picGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // item is final so the listener opens the preview on this document's pictures,
                    // starting at the clicked index.
                    PicPreviewActivity.startPicPreview(ceaiActivity, item.getPics(), position);
                }
            });
        }
    }
}
