/*
 * Shows one city transport expense record fetched by its ID, with payee, account, amount, memo,
 * voucher pictures and an event log, and lets the user approve, reject, edit or withdraw it.
 * onCreate reads the intent extras and posts commonLoadData, which fills the views and decides
 * which button bars appear. Approve and reject both go through commitData. Edit first calls
 * loadBudget, then opens the edit screen with request code 2018, and onActivityResult closes this
 * screen when that screen returns OK. Withdraw calls revokeApply. ID, Amount and pics are written
 * by the load and read by the later calls and the picture grid.
 */
package com.yd.mgstar.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.yd.mgstar.beans.EventLog;
import com.yd.mgstar.ui.adapter.ResId;
import com.yd.mgstar.ui.util.LogViewUtil;
import com.yd.mgstar.ui.view.MyGridView;
import com.yd.mgstar.util.AppUtil;
import com.yd.mgstar.util.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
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

/**
 * 市内交通审批
 */
@ContentView(R.layout.activity_city_inside_traffic_check)
public class CityInsideTrafficCheckActivity extends BaseActivity {

	// 从审批入口进入的标识
	public static final String APPROVAL_FLAG = "APPROVAL_FLAG";

	@ViewInject(R.id.contentView)
	private LinearLayout contentView;
	@ViewInject(R.id.editLl)
	private LinearLayout editLl;
	@ViewInject(R.id.bottomLl)
	private LinearLayout bottomLl;
	@ViewInject(R.id.srl)
	private SwipeRefreshLayout srl;
	@ViewInject(R.id.applyHintTv)
	private TextView applyHintTv;
	@ViewInject(R.id.remarkTv)
	private TextView remarkTv;
	@ViewInject(R.id.fullNameTv)
	private TextView fullNameTv;
	@ViewInject(R.id.bankNumberTv)
	private TextView bankNumberTv;
	@ViewInject(R.id.moneyTv)
	private TextView moneyTv;
	@ViewInject(R.id.picGv)
	private MyGridView picGv;

	private LogViewUtil logViewUtil; // 日志view

	private double Amount; // 市内交通费
	private String ID;
	private ArrayList<String> pics; // 大图路径
	private String approvalFlag; // 审批入口标识，等于APPROVAL_FLAG时显示审批按钮
	private String status; // 状态；1 编辑状态

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets RESULT_OK before anything else, so the calling screen gets OK however this one
		// closes, including the back key.
		setResult(RESULT_OK);

		// Assumes the intent carries extras. ID has no default, so it is null when absent and is
		// sent to every request as is.
		ID = getIntent().getExtras().getString("ID");
		status = getIntent().getExtras().getString("status", null);
		approvalFlag = getIntent().getExtras().getString(APPROVAL_FLAG, null);
		// Calling equals on the constant keeps this false, not crashing, when the extra is
		// missing.
		if (APPROVAL_FLAG.equals(approvalFlag)) {
			setTitle("市内交通审批");
			applyHintTv.setTextColor(ContextCompat.getColor(this, R.color.bg_red_2));
			applyHintTv.setVisibility(View.VISIBLE);
			applyHintTv.setText("流程申请");
		} else {
			setTitle("市内交通");
		}

        /* 界面初始化 */
		picGv.setFocusable(false);  // 不抢焦点
		// The log view helper is created once here and refilled on every load through setViewData.
		logViewUtil = new LogViewUtil(CityInsideTrafficCheckActivity.this, "市内交通", 0);
        logViewUtil.setPersonalLoanType(100);

        /* 监听器的定义 */
		// 查看大图
		picGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// Sends the whole picture list and the tapped index. pics is assigned in the same
				// step that installs the grid adapter, so a tap can only happen after a successful
				// load.
				PicPreviewActivity.startPicPreview(CityInsideTrafficCheckActivity.this, pics, position);
			}
		});

		/** 下拉刷新组件使用步骤 */
		// 1.设置下拉刷新颜色样式
		AppUtil.setColorSchemeResources(srl);
		// 2.设置下拉刷新的接口监听器，从接口Interface SwipeRefreshLayout.OnRefreshListener来具体实现
		srl.setOnRefreshListener(this);
		// 3.进入页面时主动刷新
		srl.post(new Runnable() {
			@Override
			public void run() {
				commonLoadData();
			}
		});
	}

	/**
	 * 拒绝按钮设置
	 */
	@Event(R.id.noTv)
	private void noTvOnClick(View v) {
		showRejectApplyDialog();
	}

	/**
	 * 同意按钮设置
	 */
	@Event(R.id.okTv)
	private void okTvOnClick(View v) {
		AppUtil.showUserDialog(CityInsideTrafficCheckActivity.this, "提示",
				"确定审核通过吗？", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						commitData("3", null);  // 3代表审批通过
					}
				});
	}

	/**
	 * 编辑按钮的设置
	 */
	@Event(R.id.editTv)
	private void editTvOnClick(View v) {
		AppUtil.showRedTextDialog(CityInsideTrafficCheckActivity.this, "",
				"修改后将会重新走审批流程确定要修改吗？", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadBudget();
					}
				});
	}

	/**
	 * 撤回按钮的设置
	 */
	@Event(R.id.revokeTv)
	private void revokeTvOnClick(View v) {
		AppUtil.showRedTextDialog(CityInsideTrafficCheckActivity.this, "",
				"撤回后本单将会消失，你确定要撤回吗？", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						revokeApply();
					}
				});
	}

	@Override
	public void commonLoadData() {
		// Hides every panel at the start of each load. If the request or parsing fails they stay
		// hidden, so old or partial data is never shown.
		srl.setRefreshing(true);
		editLl.setVisibility(View.GONE);
		bottomLl.setVisibility(View.GONE);
		contentView.setVisibility(View.GONE);

		RequestParams params = new RequestParams(
				"https://app.example/API/Work_CityTrafficInfo.aspx?");
		params.addBodyParameter("token",
				((MyApplication) getApplication()).user.getToken());
		params.addBodyParameter("id", ID);
		x.http().get(params, new StringCallback(this) {
			@Override
			public void onResultSuccess(String result) {
				try {
					JSONObject obj = new JSONObject(result);
					// Only a "success" value of exactly "1" counts as success. A missing key falls
					// back to "" and takes the failure branch, which shows the server's msg or a
					// default text.
					if ("1".equals(obj.optString("success", ""))) {
						JSONObject dataObj = obj.getJSONObject("data");
						// getString and getJSONArray throw JSONException when a key is missing.
						// That skips the rest of this block and shows the load error toast.
						remarkTv.setText(dataObj.getString("Memo"));
						fullNameTv.setText("收款对象：");
						fullNameTv.append(dataObj.getString("Payee"));
						bankNumberTv.setText("收款账号：");
						bankNumberTv.append(dataObj.getString("PayeeAccount"));
						moneyTv.setText("市内交通费：");
						// Kept in a field because loadBudget later adds it to the budget it passes
						// to the edit screen.
						Amount = dataObj.getDouble("Amount");
						moneyTv.append(AppUtil.getMoneyFormated(null, Amount));
						moneyTv.append("元");

						// 证票信息赋值
						JSONArray picArr = dataObj.getJSONArray("PicList");
						pics = new ArrayList<String>();
						for (int i = 0; i < picArr.length(); i++) {
							pics.add(picArr.getJSONObject(i).getString("Name"));
						}
						picGv.setAdapter(new PicGvAdapter(pics));

						// 日志数据的展示
						Gson gson = new Gson();
						Type type = new TypeToken<ArrayList<EventLog>>() {
						}.getType();
						// getString on a JSON array returns its JSON text, which Gson then parses
						// into EventLog objects.
						ArrayList<EventLog> logDatas = gson.fromJson(dataObj.getString("CityTrafficLogList"), type);
						logViewUtil.setViewData(logDatas);

						if (APPROVAL_FLAG.equals(approvalFlag)) {
							bottomLl.setVisibility(View.VISIBLE); // 进入审批流程的界面
						} else {
							bottomLl.setVisibility(View.GONE); // 不是进入审批流程的界面
						}

						// The edit bar depends only on the status extra, not on the response. Once
						// shown, it is hidden again only at the start of the next load.
						if ("1".equals(status)) {
							editLl.setVisibility(View.VISIBLE);
						}

						contentView.setVisibility(View.VISIBLE);
					} else {
						toast(obj.optString("msg", "数据加载失败，请稍后重试！"));
					}
				} catch (JSONException e) {
					LogUtil.e("onSuccess", e);
					toast("数据加载失败，请稍后重试！");
				}
				// Runs after both the success path and the parse failure path, so the spinner
				// always stops. Network errors and invalid logins stop it in their own callbacks.
				srl.setRefreshing(false);
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				toast("数据加载失败，请检查您的网络连接是否正常！");
				srl.setRefreshing(false);
				LogUtil.e("onError", throwable);
			}

			@Override
			public void onLoginInvalid() {
				super.onLoginInvalid();
				srl.setRefreshing(false);
			}
		});
	}

	/**
	 * 界面的返回结果处理 编辑完成返回时直接关闭单据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result of OK for request 2018, the code used when opening the edit screen in
		// loadBudget, closes this screen. Any other result leaves it open.
		if (resultCode == RESULT_OK) {
			if (requestCode == 2018) {
				setResult(RESULT_OK);
				animFinish();
			}
		}
	}

	/**
	 * 接口: Work_ReimbursementBudget.aspx<br>
	 * 预算获取接口
	 */
	public void loadBudget() {
		RequestParams params = new RequestParams("https://app.example/API/Work_ReimbursementBudget.aspx?");
		params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
		params.addBodyParameter("group", "5");  // 5市内交通
		Callback.Cancelable cancelable = x.http().get(params, new StringCallback(this) {
			@Override
			public void onResultSuccess(String result) {
				try {
					JSONObject obj = new JSONObject(result);
					if ("1".equals(obj.optString("success", ""))) {
						Intent intent = new Intent(CityInsideTrafficCheckActivity.this,
								CityInsideTrafficActivity.class);
						intent.putExtra("ID", ID);
						// The budget passed on is the server's Amount1 plus this record's Amount.
						// For example, Amount1 200 and Amount 50 give 250. A missing Amount1
						// counts as 0.
						intent.putExtra("budget", (obj.getJSONObject("data").optDouble("Amount1", 0) + Amount));
						intent.putExtra("event_hint", obj.getJSONObject("data").optString("Memo", ""));
						// The request code must match the one checked in onActivityResult.
						animStartActivityForResult(intent, 2018);
					} else {
						toast(obj.optString("msg", "数据加载失败，请重试！"));
					}
				} catch (JSONException e) {
					LogUtil.e("onSuccess", e);
					toast("数据加载失败，请重试！");
				}
				dismissProgressDialog();
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				toast("数据加载失败，请检查您的网络连接是否正常！");
				dismissProgressDialog();
				LogUtil.e("onError", throwable);
			}
		});
		// The dialog is shown after the asynchronous request starts and is given its Cancelable,
		// so dismissing the dialog can cancel the request. Both callbacks close it.
		showProgressDialog("正在加载数据...", null, cancelable);
	}

	/**
	 * 驳回理由填写的dialog（审核时判断）
	 * 弹出一个dialog，得到审核的结果
	 */
	private void showRejectApplyDialog() {
		final Dialog dialog = new Dialog(CityInsideTrafficCheckActivity.this, R.style.UserDialog);
		dialog.setContentView(R.layout.dialog_reject_apply);
		final EditText memoEt = (EditText) dialog.findViewById(R.id.memoEt);
		dialog.findViewById(R.id.okTv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String remarkStr = memoEt.getText().toString().trim();
				// An empty or whitespace-only reason keeps the dialog open and sends nothing.
				if (TextUtils.isEmpty(remarkStr)) {
					toast("请输入驳回理由！");
					return;
				}
				// The dialog closes before the request is sent. If the request fails, the reason
				// is lost and must be typed again.
				dialog.dismiss();
				commitData("4", remarkStr);
			}
		});
		dialog.findViewById(R.id.clearTv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// The back key can close the dialog, but a touch outside it cannot.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * 审核数据提交（判断是否通过）
	 *
	 * @param status 3：代表审核通过 4：代表审核驳回
	 * @param memo   驳回理由
	 */
	public void commitData(String status, String memo) {
		RequestParams params = new RequestParams(
				"https://app.example/API/Work_CityTraffic_AuditorStatus.aspx?");
		params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
		params.addBodyParameter("id", ID);
		params.addBodyParameter("status", status);
		// A memo is sent only with status "4". Approval always sends no memo.
		if ("4".equals(status)) {
			params.addBodyParameter("memo", memo);
		}
		Callback.Cancelable cancelable = x.http().get(params, new StringCallback(this) {
			@Override
			public void onResultSuccess(String result) {
				try {
					JSONObject obj = new JSONObject(result);
					if ("1".equals(obj.optString("success", ""))) {
						toast("提交成功！");
						// Returns OK and closes the screen only when the server confirms the
						// change. On failure the screen stays open so the user can retry.
						setResult(RESULT_OK);
						animFinish();
					} else {
						toast(obj.optString("msg", "数据提交失败，请重试！"));
					}
				} catch (JSONException e) {
					LogUtil.e("onSuccess", e);
					toast("数据提交失败，请重试！");
				}
				dismissProgressDialog();
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				toast("数据提交失败，请检查您的网络连接是否正常！");
				dismissProgressDialog();
				LogUtil.e("onError", throwable);
			}
		});
		showProgressDialog("正在提交数据...", null, cancelable);
	}

	/**
	 * 按钮的撤回方法提交
	 */
	public void revokeApply() {
		RequestParams params = new RequestParams(
				"https://app.example/API/Work_EventDelete.aspx?");
		params.addBodyParameter("token",
				((MyApplication) getApplication()).user.getToken());
		// Must match the record type this screen handles. The same "5" is used as the group in
		// loadBudget.
		params.addBodyParameter("type", "5");  // 5 撤回的是市内交通
		params.addBodyParameter("id", ID);
		Callback.Cancelable cancelable = x.http().get(params, new StringCallback(this) {
			@Override
			public void onResultSuccess(String result) {
				try {
					JSONObject obj = new JSONObject(result);
					// On success the screen closes with OK just as after approval. On failure the
					// screen stays open.
					if ("1".equals(obj.optString("success", ""))) {
						toast("撤回成功！");
						setResult(RESULT_OK);
						animFinish();
					} else {
						toast(obj.optString("msg", "数据提交失败，请重试！"));
					}
				} catch (JSONException e) {
					LogUtil.e("onSuccess", e);
					toast("数据提交失败，请重试！");
				}
				dismissProgressDialog();
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				toast("数据提交失败，请检查您的网络连接是否正常！");
				dismissProgressDialog();
				LogUtil.e("onError", throwable);
			}
		});
		showProgressDialog("正在提交数据...", null, cancelable);
	}

	/**
	 * 功能：证票图片列表里面adapter和viewHolder的定义<br>
	 * viewHolder在适配器内部
	 */
	@ResId(R.layout.listview_cost_voucher_pic)
	private class PicGvAdapter extends BaseAdapter {
		/**
		 * Holds the same list object that the activity stores in pics, so positions here match the
		 * indexes sent to the preview screen.
		 */
		private List<String> pics;
		private LayoutInflater inflater;
		private ImageOptions options;

		public PicGvAdapter(ArrayList<String> pics) {
			this.pics = pics;
			inflater = LayoutInflater.from(CityInsideTrafficCheckActivity.this);
			// One shared set of image options is used for every cell.
			options = AppUtil.getImageOptions();
		}

		@Override
		public int getCount() {
			return this.pics.size();
		}

		@Override
		public Object getItem(int i) {
			return this.pics.get(i);
		}

		@Override
		public long getItemId(int i) {
			// The position doubles as the item id because the list has no other identifier.
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ViewHolder viewHolder = null;
			// A new cell is inflated only when no recycled view is given. Recycled views reuse the
			// holder stored in their tag, which avoids repeated findViewById calls.
			if (view == null) {
				view = this.inflater.inflate(R.layout.listview_cost_voucher_pic, viewGroup, false);
				viewHolder = new ViewHolder();
				viewHolder.picIv = (ImageView) view.findViewById(R.id.picIv);
				viewHolder.delIv = (ImageView) view.findViewById(R.id.delIv);
				viewHolder.addPicIv = (ImageView) view.findViewById(R.id.addPicIv);
				viewHolder.addPicTv = (TextView) view.findViewById(R.id.addPicTv);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			// The shared cell layout also has add and delete controls. They are hidden here
			// because this grid only displays pictures, and they are reset on every call because
			// cells are recycled.
			viewHolder.addPicIv.setVisibility(View.INVISIBLE);
			viewHolder.addPicTv.setVisibility(View.INVISIBLE);
			viewHolder.delIv.setVisibility(View.INVISIBLE);
			// Loads each entry, a Name value from PicList, into the image view. Rebinding on every
			// call replaces whatever image a recycled cell held before.
			x.image().bind(viewHolder.picIv, this.pics.get(i), this.options);
			return view;
		}

		/**
		 * Caches the four views of one cell so each lookup happens once per inflated view.
		 */
		private class ViewHolder {
			ImageView picIv;
			ImageView delIv;
			ImageView addPicIv;
			TextView addPicTv;
		}
	}
}
