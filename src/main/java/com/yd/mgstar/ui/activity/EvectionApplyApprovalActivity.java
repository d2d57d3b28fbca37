/*
 * Shows one business-trip application to an approver and lets them approve or reject it. onCreate
 * reads the FlowApprovalInfo extra and posts commonLoadData. That method fetches the application
 * by its ID and fills in the start date, the trip type, the destination timeline and the event
 * log; only then does it reveal the content and the buttons. Both buttons end in commitData:
 * approving sends status "3", and rejecting sends "4" with a required memo. The fai field feeds
 * the ID into both requests, so it is assigned in onCreate before any request is made.
 */
package com.yd.mgstar.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.Destination;
import com.yd.mgstar.beans.EventLog;
import com.yd.mgstar.beans.FlowApprovalInfo;
import com.yd.mgstar.ui.adapter.BaseListViewAdapter;
import com.yd.mgstar.ui.adapter.BaseViewHolder;
import com.yd.mgstar.ui.adapter.ResId;
import com.yd.mgstar.ui.util.LogViewUtil;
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
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 出差审批-申请
 */
@ContentView(R.layout.activity_evection_apply_approval)
public class EvectionApplyApprovalActivity extends BaseActivity {

	@ViewInject(R.id.srl)
	private SwipeRefreshLayout srl;

	@ViewInject(R.id.applyHintTv)
	private TextView applyHintTv;
	@ViewInject(R.id.contentView)
	private LinearLayout contentView;
	@ViewInject(R.id.startTimeTv)
	private TextView startTimeTv;
	@ViewInject(R.id.evectionTypeTv)
	private TextView evectionTypeTv;
	@ViewInject(R.id.destinationLv)
	private MyListView destinationLv;
	private LogViewUtil logViewUtil;
	@ViewInject(R.id.btnLl)
	private LinearLayout btnLl;

	private FlowApprovalInfo fai;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getIntent().getExtras();
		// The load and commit requests both call fai.getID(), so the caller must put this
		// parcelable extra in the intent.
		fai = bundle.getParcelable("FlowApprovalInfo");

		setTitle("出差申请审批");

		logViewUtil = new LogViewUtil(this, "出差申请", 0);
		logViewUtil.setPersonalLoanType(100);

		applyHintTv.setVisibility(View.VISIBLE);
		applyHintTv.setTextColor(ContextCompat.getColor(this, R.color.bg_red_2));
		applyHintTv.setText("流程申请");
		destinationLv.setFocusable(false);

		AppUtil.setColorSchemeResources(srl);
		srl.setOnRefreshListener(this);

		// Posting defers the first load until after onCreate has returned and the layout is
		// queued, instead of starting the refresh spinner during creation.
		srl.post(new Runnable() {
			@Override
			public void run() {
				commonLoadData();
			}
		});
	}

	@Event(R.id.noTv)
	private void noTvOnClick(View view) {
		showRejectApplyDialog();
	}
	/**
	 * Approval asks for confirmation first and sends status "3" with no memo.
	 */
	@Event(R.id.okTv)
	private void okTvOnClick(View view) {
		AppUtil.showUserDialog(this, "提示", "确定审核通过吗？", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				commitData("3", null);
			}
		});
	}

	/**
	 * The dialog for rejecting an application. The back key can cancel it, but a touch outside it
	 * does not, so a typed reason is not lost by accident.
	 */
	private void showRejectApplyDialog() {
		final Dialog dialog = new Dialog(this, R.style.UserDialog);
		dialog.setContentView(R.layout.dialog_reject_apply);
		final EditText memoEt = dialog.findViewById(R.id.memoEt);
		dialog.findViewById(R.id.okTv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String memo = memoEt.getText().toString().trim();
				// A reason that is empty or only whitespace keeps the dialog open and shows a
				// toast instead of submitting.
				if(TextUtils.isEmpty(memo)) {
					toast("请输入驳回理由！");
					return;
				}
				dialog.dismiss();
				commitData("4", memo);
			}
		});
		dialog.findViewById(R.id.clearTv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	@Override
	public void commonLoadData() {
		srl.setRefreshing(true);
		// Content and buttons stay hidden until a response parses fully, so stale or partial data
		// cannot be approved. The buttons use INVISIBLE rather than GONE, which keeps their space
		// in the layout.
		contentView.setVisibility(View.GONE);
		btnLl.setVisibility(View.INVISIBLE);
		RequestParams params = new RequestParams("https://app.example/api/Work_BusinessApplyInfo.aspx?");
		params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
		params.addBodyParameter("id", fai.getID());
		x.http().get(params, new StringCallback(this) {
			@Override
			public void onResultSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String success = jsonObject.optString("success", "");
					if ("1".equals(success)) {
						JSONObject data = jsonObject.getJSONObject("data");
						startTimeTv.setText("预计出发时间：");
						// If StartTime is missing, 0 is passed to the formatter.
						startTimeTv.append(AppUtil.getUnixTimeToString(data.optLong("StartTime", 0), "yyyy/MM/dd"));
						evectionTypeTv.setText("出差性质：");
						// Only Type "1" shows in-province; any other value, including a missing
						// one (default "2"), shows out-of-province.
						evectionTypeTv.append("1".equals(data.optString("Type", "2"))? "省内出差" : "省外出差");

						Gson gson = new Gson();
						Type type = new TypeToken<ArrayList<Destination>>() {
						}.getType();
						// getString throws JSONException when the list key is missing, which jumps
						// to the catch block and leaves the content hidden.
						ArrayList<Destination> destinationList = gson.fromJson(data.getString("BusinessApplyDestinationList"), type);
						destinationLv.setAdapter(new DestinationLvAdapter(destinationList));

						Type eventLogType = new TypeToken<ArrayList<EventLog>>() {
						}.getType();//要转成List的类型
						ArrayList<EventLog> eventLogList = gson.fromJson(data.getString("BusinessApplyLogList"), eventLogType);
						logViewUtil.setViewData(eventLogList);

						// This is reached only after both lists have been parsed and bound.
						contentView.setVisibility(View.VISIBLE);
						btnLl.setVisibility(View.VISIBLE);
					} else {
						toast(jsonObject.optString("msg", "数据加载失败，请稍后重试！"));
					}
				} catch (JSONException ex) {
					LogUtil.e("onSuccess", ex);
					toast("数据加载失败，请稍后重试！");
				}
				// The spinner is stopped here for the success, server-failure and parse-failure
				// paths alike.
				srl.setRefreshing(false);
			}

			@Override
			public void onLoginInvalid() {
				// After the base handling of an expired login, only the spinner needs resetting;
				// the content remains hidden.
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

	/**
	 * Status is "3" for approval or "4" for rejection; memo is read only for "4".
	 */
	public void commitData(String status, String memo) {
		RequestParams params = new RequestParams("https://app.example/api/Work_BusinessApply_AuditorStatus.aspx?");
		params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
		params.addBodyParameter("id", fai.getID());
		params.addBodyParameter("status", status);
		// The memo is sent only with a rejection, so approval passes null without it reaching the
		// request.
		if("4".equals(status)) {
			params.addBodyParameter("memo", memo);
		}
		// The progress dialog receives the handle that x.http().get returns for this request.
		showProgressDialog("正在提交数据...", null, x.http().get(params, new StringCallback(this) {
			@Override
			public void onResultSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String success = jsonObject.optString("success", "");
					if("1".equals(success)) {
						toast("提交成功！");
						// RESULT_OK tells the opening screen that the application's state changed,
						// before this screen closes.
						setResult(Activity.RESULT_OK);
						animFinish();
					} else {
						toast(jsonObject.optString("msg", "数据提交失败，请重试！"));
					}
				} catch (JSONException ex) {
					LogUtil.e("onSuccess", ex);
					toast("数据提交失败，请重试！");
				}
				// Runs on every parsed or failed response, so the dialog never outlives the
				// request. On failure the screen stays open for a retry.
				dismissProgressDialog();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				toast("数据提交失败，请检查您的网络连接是否正常！");
				dismissProgressDialog();
				LogUtil.e("onError", ex);
			}
		}));
	}

	/**
	 * Draws each destination as one step of a vertical timeline. The icons depend on where the row
	 * sits in the list.
	 */
	@ResId(R.layout.listview_evection_apply_approval_destination)
	private class DestinationLvAdapter extends BaseListViewAdapter<Destination> {

		public DestinationLvAdapter(List<Destination> list) {
			super(EvectionApplyApprovalActivity.this, list);
		}

		@Override
		public void convert(BaseViewHolder holder, Destination item, int position) {
			ImageView topPointIv = holder.getView(R.id.topPointIv);
			ImageView topLineIv = holder.getView(R.id.topLineIv);
			TextView destinationTv = holder.getView(R.id.destinationTv);
			TextView dayTv = holder.getView(R.id.dayTv);
			TextView remarkTv = holder.getView(R.id.remarkTv);

			destinationTv.setText(item.getProvinceName());
			destinationTv.append("-");
			destinationTv.append(item.getCityName());
			dayTv.setText("预计停留天数：");
			dayTv.append(item.getDays());
			remarkTv.setText(item.getMemo());

			// Example: with one item, row 0 is also the last row, so it gets the transparent top
			// point and no line. With three items, row 0 gets the top point and line, row 1 the
			// center point and line, and row 2 the bottom point with no line.
			if (holder.mPosition == 0) {
				if (holder.mPosition == getCount() - 1) {
					topPointIv.setImageResource(R.drawable.top_point_blue_tran);
					topLineIv.setImageResource(0);
				} else {
					topPointIv.setImageResource(R.drawable.top_point_blue);
					topLineIv.setImageResource(R.drawable.top_line_blue);
				}
			} else if (holder.mPosition == getCount() - 1) {
				topPointIv.setImageResource(R.drawable.bottom_point_blue);
				topLineIv.setImageResource(0);
			} else {
				topPointIv.setImageResource(R.drawable.center_point_blue);
				topLineIv.setImageResource(R.drawable.top_line_blue);
			}
		}
	}
}
