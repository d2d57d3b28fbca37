/*
 * Shows one reimbursement record to the cashier and lets them confirm payment or reject it with a
 * reason. onCreate reads the parcelable record and a status string from the intent extras, then
 * posts commonLoadData. commonLoadData fetches the detail and fills the trip header, the
 * destination timeline, the event log and the cost list with its subtotal. The action bar appears
 * only when status is "3". Both the confirm and the reject paths go through commitData, which
 * sends the new status and, on success, sets RESULT_OK and closes the screen.
 */
package com.yd.mgstar.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.CashierPaymentInfo;
import com.yd.mgstar.beans.Destination;
import com.yd.mgstar.beans.EventLog;
import com.yd.mgstar.beans.Pic;
import com.yd.mgstar.beans.ReimbursementCost;
import com.yd.mgstar.ui.adapter.BaseListViewAdapter;
import com.yd.mgstar.ui.adapter.BaseViewHolder;
import com.yd.mgstar.ui.adapter.ResId;
import com.yd.mgstar.ui.util.LogViewUtil;
import com.yd.mgstar.ui.view.MyGridView;
import com.yd.mgstar.ui.view.MyListView;
import com.yd.mgstar.util.AppUtil;
import com.yd.mgstar.util.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_cashier_payment_info)
public class CashierPaymentInfoActivity extends BaseActivity {
	@ViewInject(R.id.srl)
	private SwipeRefreshLayout srl;

	/**
	 * Record passed in through the intent; its ID is sent by both the detail load and the status
	 * commit, and its Group is sent with the commit.
	 */
	private CashierPaymentInfo cpi;
	@ViewInject(R.id.bottomLl)
	private LinearLayout bottomLl;
	@ViewInject(R.id.contentView)
	private LinearLayout contentView;
	@ViewInject(R.id.startTimeTv)
	private TextView startTimeTv;
	@ViewInject(R.id.evectionTypeTv)
	private TextView evectionTypeTv;
	@ViewInject(R.id.destinationLv)
	private MyListView destinationLv;
	@ViewInject(R.id.costLv)
	private MyListView costLv;
	private LogViewUtil logViewUtil;
	@ViewInject(R.id.countMoneyTv)
	private TextView countMoneyTv;
	/**
	 * Status from the intent. "3" means a payment decision is still pending, which picks the first
	 * title and shows the bottom action bar after loading. Any other value, including null, gives
	 * a view-only screen.
	 */
	private String status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras() must be non-null and hold the parcelable, or this line or the later cpi
		// calls throw.
		cpi = getIntent().getExtras().getParcelable("CashierPaymentInfo");
		status = getIntent().getExtras().getString("status", null);
		if ("3".equals(status))
			setTitle("出纳付款");
		else
			setTitle("已付款项");

		logViewUtil = new LogViewUtil(this, cpi.getType(), 0);
		logViewUtil.setPersonalLoanType(100);
		// Making the nested lists non-focusable stops them from taking initial focus away from the
		// surrounding layout.
		destinationLv.setFocusable(false);
		costLv.setFocusable(false);
		AppUtil.setColorSchemeResources(srl);
		srl.setOnRefreshListener(this);
		// Posting defers the first load until the refresh layout is attached, so the
		// setRefreshing(true) inside commonLoadData actually shows the spinner.
		srl.post(new Runnable() {
			@Override
			public void run() {
				commonLoadData();
			}
		});
	}
	/**
	 * The label is set plainly, and only the appended amount is styled: black and 1.3 times
	 * larger. Both spans run from 0 to builder.length(), so they cover exactly the formatted
	 * amount. For example, a subtotal of 155.5 is passed through AppUtil.getMoneyFormated with a
	 * null first argument before styling.
	 */
	private void setCountMoneyText(double countMoney) {
		countMoneyTv.setText("小计金额：");
		SpannableStringBuilder builder = new SpannableStringBuilder(AppUtil
				.getMoneyFormated(null, countMoney));
		ForegroundColorSpan span = new ForegroundColorSpan(getResources()
				.getColor(R.color.text_black));
		builder.setSpan(span, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.3f);
		builder.setSpan(sizeSpan, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		countMoneyTv.append(builder);
	}
	/**
	 * Confirming in the dialog commits status "2" with no reason, so no memo parameter is sent.
	 */
	@Event(R.id.okTv)
	private void okTvOnClick(View v) {
		AppUtil.showUserDialog(this, "提示", "确认付款吗？",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						commitData("2",null);
					}
				});
	}
	/**
	 * Rejecting needs a typed reason, which showRejectApplyDialog collects before it commits.
	 */
	@Event(R.id.noTv)
	private void noTvOnClick(View v) {
		showRejectApplyDialog();
	}
	/**
	 * Maps a cost type code to its display label. Codes "1" to "8" have fixed labels; any other
	 * code, including "9", gets the default label. A null type throws, because a String switch
	 * calls hashCode.
	 */
	private String getTypeText(String type) {
		switch (type) {
		case "1":
			return "市内交通费";
		case "2":
			return "过路费";
		case "3":
			return "机票费/火车费";
		case "4":
			return "当地市内交通费";
		case "5":
			return "租车费";
		case "6":
			return "住宿费";
		case "7":
			return "票务手续费";
		case "8":
			return "差旅伙食";
		default:
			return "其他费用";
		}
	}
	/**
	 * Hides the content and the action bar and disables the tools before requesting, so old data
	 * and actions are not usable while loading. Content is shown again only when the response
	 * reports success; on any failure the screen stays hidden and a toast is shown.
	 */
	@Override
	public void commonLoadData() {
		srl.setRefreshing(true);
		bottomLl.setVisibility(View.GONE);
		contentView.setVisibility(View.GONE);
		setToolsTvEnabled(false);
		RequestParams params = new RequestParams("https://app.example/api/Work_ReimbursementInfo.aspx?");
		params.addBodyParameter("token", ((MyApplication) getApplication())
				.user.getToken());
		params.addBodyParameter("id", cpi.getID());
		x.http().get(params, new StringCallback(this) {
			@Override
			public void onResultSuccess(String result) {
				try {
					JSONObject object = new JSONObject(result);
					// Success is the string "1". A missing field defaults to "", which counts as
					// failure and shows the server msg or the fallback text.
					if ("1".equals(object.optString("success", ""))) {
						JSONObject dataJO = object.getJSONObject("data");
						startTimeTv.setText("预计出发时间：");
						// StartTime is read as a Unix time and falls back to 0 when absent.
						startTimeTv.append(AppUtil.getUnixTimeToString(dataJO.optLong("StartTime",0),"yyyy/MM/dd"));
						evectionTypeTv.setText("出差性质：");
						// Only Type "1" gets the first label. Any other value, including a missing
						// field (default "2"), gets the second.
						evectionTypeTv.append("1".equals(dataJO.optString("Type", "2"))?"省内出差":"省外出差");
						
						Gson gson = new Gson();
						ArrayList<Destination> destinations = null;
						Type destinationsType = new TypeToken<ArrayList<Destination>>() {
						}.getType();
						// getString throws JSONException when the list key is missing, so the
						// whole load falls into the catch block below.
						destinations = gson.fromJson(dataJO
								.getString("ReimbursementDestinationList"),
								destinationsType);
						destinationLv.setAdapter(new DestinationLvAdapter(
								CashierPaymentInfoActivity.this, destinations));

						ArrayList<EventLog> eventLogs = null;
						Type eventLogType = new TypeToken<ArrayList<EventLog>>() {
						}.getType();
						eventLogs = gson.fromJson(
								dataJO.getString("ReimbursemenLogList"),
								eventLogType);
						logViewUtil.setViewData(eventLogs);

						ArrayList<ReimbursementCost> costs = null;
						Type costsType = new TypeToken<ArrayList<ReimbursementCost>>() {
						}.getType();
						costs = gson.fromJson(
								dataJO.getString("ReimbursementCostList"),
								costsType);
						// The subtotal is a plain double sum of the cost amounts, for example
						// 120.0 + 35.5 = 155.5. An empty list gives 0.
						double countMoney = 0;
						for (ReimbursementCost cost : costs) {
							countMoney += cost.getAmount();
						}
						setCountMoneyText(countMoney);
						costLv.setAdapter(new CostLvAdapter(
								CashierPaymentInfoActivity.this, costs));
						if ("3".equals(status))
							bottomLl.setVisibility(View.VISIBLE);
						else
							bottomLl.setVisibility(View.GONE);
						contentView.setVisibility(View.VISIBLE);
					} else
						CashierPaymentInfoActivity.this.toast(object.optString("msg", "数据加载失败，请稍后重试！"));
				} catch (JSONException e) {
					LogUtil.e("onSuccess", e);
					CashierPaymentInfoActivity.this.toast("数据加载失败，请稍后重试！");
				}

				// Stopping the spinner after the try/catch covers both the success and the
				// parse-failure paths.
				srl.setRefreshing(false);
			}
			@Override
			public void onLoginInvalid() {
				super.onLoginInvalid();
				srl.setRefreshing(false);
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				CashierPaymentInfoActivity.this.toast("数据加载失败，请检查您的网络连接是否正常！");
				srl.setRefreshing(false);
				LogUtil.e("onError", ex);
			}
		});
	}
	/**
	 * The memo is trimmed, and an empty memo only shows a toast, so the dialog stays open. A touch
	 * outside does not close it, but the back key does, because it is cancelable.
	 */
	private void showRejectApplyDialog() {
		final Dialog dialog = new Dialog(this, R.style.UserDialog);
		dialog.setContentView(R.layout.dialog_reject_apply);
		final EditText memoEt = (EditText) dialog.findViewById(R.id.memoEt);
		dialog.findViewById(R.id.okTv).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String memo = memoEt.getText().toString().trim();
						if(TextUtils.isEmpty(memo)){
							CashierPaymentInfoActivity.this.toast("请输入驳回理由！");
							return;
						}
						dialog.dismiss();
						commitData("20",memo);
					}
				});
		dialog.findViewById(R.id.clearTv).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * The status parameter shadows the field of the same name. The memo is added only for "20",
	 * the reject code. The progress dialog opens after the request starts and receives its
	 * Cancelable; both the success and error callbacks dismiss it.
	 */
	public void commitData(String status,String reason) {
		RequestParams params = new RequestParams(
				"https://app.example/api/Work_Payment_AuditorStatus.aspx?");
		params.addBodyParameter("token",
				((MyApplication) getApplication()).user.getToken());
		params.addBodyParameter("id", cpi.getID());
		params.addBodyParameter("group", cpi.getGroup());
		params.addBodyParameter("status", status);
		if("20".equals(status))
			params.addBodyParameter("memo", reason);
		Callback.Cancelable cancelable = x.http().get(params,
				new StringCallback(CashierPaymentInfoActivity.this) {
					@Override
					public void onResultSuccess(String result) {
						try {
							JSONObject object = new JSONObject(result);
							if ("1".equals(object.optString("success", ""))) {
								CashierPaymentInfoActivity.this.toast("提交成功！");
								// RESULT_OK is set before finishing so the launching screen
								// receives it.
								CashierPaymentInfoActivity.this
										.setResult(RESULT_OK);
								CashierPaymentInfoActivity.this.animFinish();
							} else
								CashierPaymentInfoActivity.this
										.toast(object.optString("msg",
												"数据提交失败，请重试！"));
						} catch (JSONException e) {
							LogUtil.e("onSuccess", e);
							CashierPaymentInfoActivity.this
									.toast("数据提交失败，请重试！");
						}
						CashierPaymentInfoActivity.this.dismissProgressDialog();
					}
					
					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						CashierPaymentInfoActivity.this.toast("数据提交失败，请检查您的网络连接是否正常！");
						CashierPaymentInfoActivity.this.dismissProgressDialog();
						LogUtil.e("onError", ex);
					}
				});
		showProgressDialog("正在提交数据...", null, cancelable);
	}

	/**
	 * Each row shows "province-city" and the stay in days. The timeline dot depends on the holder
	 * position: a single row gets the transparent top dot, the first of several gets the top dot,
	 * the last gets the bottom dot, and the others get the center dot. For example, three rows
	 * give top, center, bottom.
	 */
	@ResId(value = R.layout.listview_evection_reimbursement_approval_dest)
	private class DestinationLvAdapter extends
			BaseListViewAdapter<Destination> {
		public DestinationLvAdapter(Context context, List<Destination> datas) {
			super(context, datas);
		}
		@Override
		public void convert(BaseViewHolder vh, Destination dest,
				int position) {
			TextView destinationTv = (TextView) vh
					.getView(R.id.destinationTv);
			TextView dayTv = (TextView) vh
					.getView(R.id.dayTv);
			ImageView topPointIv = (ImageView) vh
					.getView(R.id.topPointIv);

			destinationTv.setText(dest.getProvinceName());
			destinationTv.append("-");
			destinationTv.append(dest.getCityName());
			dayTv.setText("停留天数：");
			dayTv.append(dest.getDays());
			dayTv.append("天");
			if (vh.mPosition == 0) {
				if (vh.mPosition == getCount() - 1) {
					topPointIv.setImageResource(R.drawable.top_point_blue_tran);
				} else {
					topPointIv.setImageResource(R.drawable.top_point_blue);
				}
			} else if (vh.mPosition == getCount() - 1) {
				topPointIv.setImageResource(R.drawable.bottom_point_blue);
			} else {
				topPointIv.setImageResource(R.drawable.center_point_blue);
			}
		}
	}

	@ResId(value = R.layout.listview_cost_fill)
	private class CostLvAdapter extends
			BaseListViewAdapter<ReimbursementCost> {

		public CostLvAdapter(Context context, List<ReimbursementCost> datas) {
			super(context, datas);
		}
		/**
		 * Every view is set on each bind, because rows can be reused and must not keep a previous
		 * cost's text or visibility.
		 */
		@Override
		public void convert(BaseViewHolder vh, final ReimbursementCost rc,
				int position) {
			TextView costTv1 = (TextView) vh.getView(R.id.costTv1);
			TextView costEt1 = (TextView) vh.getView(R.id.costEt1);
			TextView costTv2 = (TextView) vh.getView(R.id.costTv2);
			TextView costEt2 = (TextView) vh.getView(R.id.costEt2);
			MyGridView costGv1 = (MyGridView) vh.getView(R.id.costGv1);

			costTv1.setText(CashierPaymentInfoActivity.this.getTypeText(rc
					.getType()));
			costEt1.setText(AppUtil.getMoneyFormated(null, rc.getAmount()));
			// Only type "9" shows the memo row; other types hide it explicitly, so a reused row
			// does not keep a stale memo.
			if ("9".equals(rc.getType())) {
				costTv2.setVisibility(View.VISIBLE);
				costEt2.setVisibility(View.VISIBLE);
				costEt2.setText(rc.getMemo());
			} else {
				costTv2.setVisibility(View.GONE);
				costEt2.setVisibility(View.GONE);
			}
			costGv1.setAdapter(new PicGvAdapter(rc.getPicList()));
			// Each click rebuilds the list of picture names from the captured cost and opens the
			// preview at the clicked index. The grid's position matches the index in the picture
			// list.
			costGv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					ArrayList<String> pics = new ArrayList<String>();
					for (Pic pic : rc.getPicList())
						pics.add(pic.getName());
					PicPreviewActivity.startPicPreview(
							CashierPaymentInfoActivity.this, pics, position);
				}
			});
		}
	}

	/**
	 * Caches the four views of a grid cell so that recycled cells skip findViewById.
	 */
	private class ViewHolder {
		ImageView picIv;
		ImageView delIv;
		ImageView addPicIv;
		TextView addPicTv;
	}

	@ResId(value = R.layout.listview_cost_voucher_pic)
	private class PicGvAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<Pic> pics;
		private ImageOptions options;
		public PicGvAdapter(ArrayList<Pic> pics) {
			this.pics = pics;
			inflater = LayoutInflater.from(CashierPaymentInfoActivity.this);
			options = AppUtil.getImageOptions();
		}
		@Override
		public int getCount() {
			return pics.size();
		}

		@Override
		public Object getItem(int position) {
			return pics.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.listview_cost_voucher_pic, parent, false);
				vh = new ViewHolder();
				vh.picIv = (ImageView) convertView.findViewById(R.id.picIv);
				vh.delIv = (ImageView) convertView.findViewById(R.id.delIv);
				vh.addPicIv = (ImageView) convertView
						.findViewById(R.id.addPicIv);
					vh.addPicTv = (TextView) convertView
							.findViewById(R.id.addPicTv);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// Visibility is reset on every bind, not only at inflation, because convertView can be
			// a recycled cell.
			vh.addPicIv.setVisibility(View.INVISIBLE);
			vh.addPicTv.setVisibility(View.INVISIBLE);
			vh.delIv.setVisibility(View.INVISIBLE);

			// The image is loaded from the Pic name through the xUtils image loader, using the
			// options built once in the constructor.
			x.image().bind(vh.picIv, pics.get(position).getName(), options);
			return convertView;
		}
	}
}
