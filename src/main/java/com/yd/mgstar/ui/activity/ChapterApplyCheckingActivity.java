/*
 * Shows one seal-use application, fetched by the ID passed in the intent, and lets the viewer
 * approve, reject, edit or withdraw it. onCreate reads ID, status and the approval flag, then
 * posts commonLoadData, which hides every section, fetches the record and fills the seal text,
 * flags, memo, picture grid and log view. It then reveals the approve/reject bar only in approval
 * mode and the edit bar only when status is "1". commitData and revokeApply each send one request
 * for the same ID behind a cancelable progress dialog, and close the screen with RESULT_OK on
 * success. The ID field is shared by all three requests.
 */
package com.yd.mgstar.ui.activity;

import android.app.Activity;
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

@ContentView(R.layout.activity_chapter_apply_checking)
public class ChapterApplyCheckingActivity extends BaseActivity {

	/**
	 * Serves as both the extra key and the value it must hold: approval mode is on only when the
	 * extra stored under this key equals this same string.
	 */
	public static final String APPROVAL_FLAG = "APPROVAL_FLAG";

	@ViewInject(R.id.srl)
	private SwipeRefreshLayout srl;
	@ViewInject(R.id.contentView)
	private LinearLayout contentView;
	@ViewInject(R.id.applyHintTv)
	private TextView applyHintTv;
	@ViewInject(R.id.chapterInfoTv)
	private TextView chapterInfoTv;
	@ViewInject(R.id.outTv)
	private TextView outTv;
	@ViewInject(R.id.businessTv)
	private TextView businessTv;
	@ViewInject(R.id.remarkTv)
	private TextView remarkTv;
	@ViewInject(R.id.picGv)
	private MyGridView picGv;
	@ViewInject(R.id.bottomLl)
	private LinearLayout bottomLl;
	@ViewInject(R.id.editLl)
	private LinearLayout editLl;

	/**
	 * Picture names from the last successful load, in server order, so a grid position indexes the
	 * same picture that the preview opens.
	 */
	private ArrayList<String> pics;
	private String ID;
	private LogViewUtil logViewUtil;
	/**
	 * Taken from the intent and null when absent; only "1" makes the edit bar visible after a
	 * load.
	 */
	private String status;
	private String approvalFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before anything else, so the caller gets RESULT_OK even when the user simply backs
		// out.
		setResult(Activity.RESULT_OK);

		// The intent must carry extras, or getExtras() returns null and this line throws; ID is
		// sent unchanged as the id parameter of all three requests.
		ID = getIntent().getExtras().getString("ID");
		status = getIntent().getExtras().getString("status", null);
		approvalFlag = getIntent().getExtras().getString(APPROVAL_FLAG, null);

		if (APPROVAL_FLAG.equals(approvalFlag)) {
			setTitle("用章申请审批");
			applyHintTv.setVisibility(View.VISIBLE);
			applyHintTv.setTextColor(ContextCompat.getColor(this, R.color.bg_yellow_4));
			applyHintTv.setText("文书盖章");
		} else {
			setTitle("用章申请");
		}

		logViewUtil = new LogViewUtil(this, "用章申请", 1);
		logViewUtil.setPersonalLoanType(100);

		picGv.setFocusable(false);
		// Hands the preview the whole picture list plus the tapped index, so it can open at that
		// picture.
		picGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PicPreviewActivity.startPicPreview(ChapterApplyCheckingActivity.this, pics, position);
			}
		});

		AppUtil.setColorSchemeResources(srl);
		srl.setOnRefreshListener(this);

		// Deferred until the view has been laid out, so the spinner that commonLoadData turns on
		// actually appears.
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

	@Event(R.id.okTv)
	private void okTvOnClick(View view) {
		// Only confirming the dialog sends anything: status "3" with no memo.
		AppUtil.showUserDialog(this, "提示", "确定审核通过吗？", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				commitData("3", null);
			}
		});
	}


	@Event(R.id.editTv)
	private void editTvOnClick(View view) {
		// On confirm, opens the edit screen for this ID with request code 2018; onActivityResult
		// closes this screen when that edit returns RESULT_OK.
		AppUtil.showRedTextDialog(this, "", "修改后将会重新走审批流程确定要修改吗？", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ChapterApplyCheckingActivity.this, ChapterApplyAddActivity.class);
				intent.putExtra("ID", ID);
				animStartActivityForResult(intent, 2018);
			}
		});
	}

	@Event(R.id.revokeTv)
	private void revokeTvOnClick(View view) {
		AppUtil.showRedTextDialog(this, "", "撤回后本单将会消失，你确定要撤回吗？", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				revokeApply();
			}
		});
	}

	@Override
	public void commonLoadData() {
		// Every section is hidden before the request, so after a failed reload no stale content or
		// action bar stays visible.
		srl.setRefreshing(true);
		editLl.setVisibility(View.GONE);
		bottomLl.setVisibility(View.GONE);
		contentView.setVisibility(View.GONE);

		RequestParams params = new RequestParams("https://app.example/API_Star/Work_CachetInfo.aspx?");
		params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
		params.addBodyParameter("id", ID);

		x.http().get(params, new StringCallback(this) {
			@Override
			public void onResultSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					if ("1".equals(jsonObject.optString("success", ""))) {
						JSONObject data = jsonObject.getJSONObject("data");

						// Each seal digit found in Type adds a label plus a separator, e.g. "13"
						// gives the first and third labels joined by the separator; the trailing
						// separator is then trimmed.
						String type = data.getString("Type");
						StringBuilder sb = new StringBuilder();
						if (type.contains("1")) {
							sb.append("公章、");
						}
						if (type.contains("2")) {
							sb.append("法人章、");
						}
						if (type.contains("3")) {
							sb.append("合同章、");
						}
						// The length check keeps an empty result (no digit matched) from calling
						// charAt(-1); the text view is then just blank.
						if (sb.length() > 0 && sb.charAt(sb.length() - 1) == '、') {
							sb.delete(sb.length() - 1, sb.length());
						}
						chapterInfoTv.setText(sb);
						outTv.setText("是否借章外出：");
						// Any IsGoOut value other than "1", including an empty one, shows the "no"
						// answer.
						outTv.append("1".equals(data.getString("IsGoOut")) ? "是" : "否");
						businessTv.setText("上一级审批人：");
						// IsBusiness "1" picks the first approver label; every other value picks
						// the second.
						businessTv.append("1".equals(data.getString("IsBusiness")) ? "张三（销售合同相关）" : "李四（人事行政相关）");
						remarkTv.setText(data.getString("Memo"));

						JSONArray picList = data.getJSONArray("PicList");
						pics = new ArrayList<>();
						for (int i = 0; i < picList.length(); i++) {
							pics.add(picList.getJSONObject(i).getString("Name"));
						}
						picGv.setAdapter(new PicGvAdapter(pics));

						Gson gson = new Gson();
						Type arrListMyData = new TypeToken<ArrayList<EventLog>>() {
						}.getType();
						// CachetLogList is read as a string (a JSON array's text form) and parsed
						// by Gson into EventLog objects for the log view.
						ArrayList<EventLog> allLog = gson.fromJson(data.getString("CachetLogList"), arrListMyData);
						logViewUtil.setViewData(allLog);

						if (APPROVAL_FLAG.equals(approvalFlag)) {
							bottomLl.setVisibility(View.VISIBLE);
						} else {
							bottomLl.setVisibility(View.GONE);
						}

						// No else branch is needed: the edit bar was already hidden at the start
						// of this load.
						if ("1".equals(status)) {
							editLl.setVisibility(View.VISIBLE);
						}
						contentView.setVisibility(View.VISIBLE);
					} else {
						// Shows the server's msg if present, otherwise a generic load-failure
						// text.
						toast(jsonObject.optString("msg", "数据加载失败，请稍后重试！"));
					}
				} catch (JSONException e) {
					LogUtil.e("onSuccess", e);
					toast("数据加载失败，请稍后重试！");
				}
				// Placed after the try/catch, so the spinner stops on the success path and the
				// parse-failure path alike.
				srl.setRefreshing(false);
			}

			@Override
			public void onLoginInvalid() {
				// The base callback handles the invalid login; this only stops the spinner.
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				// 2018 is the code used by the edit flow: the edit succeeded, so the result is
				// passed up and this now-outdated view closes.
				case 2018:
					setResult(RESULT_OK);
					animFinish();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * The reject reason is required: a blank or whitespace-only memo shows a toast and leaves the
	 * dialog open. Otherwise the dialog closes and commitData sends status "4" with the trimmed
	 * memo.
	 */
	private void showRejectApplyDialog() {
		final Dialog dialog = new Dialog(this, R.style.UserDialog);
		dialog.setContentView(R.layout.dialog_reject_apply);

		final EditText memoEt = (EditText) dialog.findViewById(R.id.memoEt);

		dialog.findViewById(R.id.okTv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String memo = memoEt.getText().toString().trim();
				if (TextUtils.isEmpty(memo)) {
					toast("请输入驳回理由！");
					return;
				}

				dialog.dismiss();
				commitData("4", memo);
			}
		});

		dialog.findViewById(R.id.clearTv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// Back dismisses the dialog, but a tap outside it does not, so a typed reason is not lost
		// by accident.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}


	/**
	 * Sends the chosen status for this ID; memo is only added for status "4", so the approval
	 * call's null memo is never sent. The progress dialog is shown after the request starts and
	 * holds its Cancelable, so the user can abort it; both callbacks dismiss it.
	 */
	public void commitData(String status, String memo) {
		RequestParams params = new RequestParams("https://app.example/API_Star/Work_Cachet_AuditorStatus.aspx?");
		params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
		params.addBodyParameter("id", ID);
		params.addBodyParameter("status", status);
		// Compares the status parameter, not the field of the same name.
		if ("4".equals(status)) {
			params.addBodyParameter("memo", memo);
		}

		Callback.Cancelable cancelable = x.http().get(params, new StringCallback(this) {
			@Override
			public void onResultSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					if ("1".equals(jsonObject.optString("success", ""))) {
						toast("提交成功！");
						setResult(Activity.RESULT_OK);
						animFinish();
					} else {
						toast(jsonObject.optString("msg", "数据提交失败，请重试！"));
					}
				} catch (JSONException e) {
					LogUtil.e("onSuccess", e);
					toast("数据提交失败，请重试！");
				}
				dismissProgressDialog();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				toast("数据提交失败，请检查您的网络连接是否正常！");
				dismissProgressDialog();
				LogUtil.e("onError", ex);
			}
		});
		showProgressDialog("正在提交数据...", null, cancelable);
	}


	/**
	 * Withdraws this application with the same request, dialog and result flow as commitData; the
	 * type parameter is a fixed "3".
	 */
	public void revokeApply() {
		RequestParams params = new RequestParams("https://app.example/API_Star/Work_EventDelete.aspx?");
		params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
		params.addBodyParameter("type", "3");
		params.addBodyParameter("id", ID);

		Callback.Cancelable cancelable = x.http().get(params, new StringCallback(this) {
			@Override
			public void onResultSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					if ("1".equals(jsonObject.optString("success", ""))) {
						toast("撤回成功！");
						setResult(Activity.RESULT_OK);
						animFinish();
					} else {
						toast(jsonObject.optString("msg", "数据提交失败，请重试！"));
					}
				} catch (JSONException e) {
					LogUtil.e("onSuccess", e);
					toast("数据提交失败，请重试！");
				}
				dismissProgressDialog();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				toast("数据提交失败，请检查您的网络连接是否正常！");
				dismissProgressDialog();
				LogUtil.e("onError", ex);
			}
		});
		showProgressDialog("正在提交数据...", null, cancelable);
	}


	/**
	 * Read-only picture grid built on a cell layout that also has add and delete controls; those
	 * controls are hidden on every bind.
	 */
	@ResId(R.layout.listview_cost_voucher_pic)
	private class PicGvAdapter extends BaseAdapter {

		private List<String> pics;
		private LayoutInflater inflater;
		private ImageOptions options;

		/**
		 * Keeps the caller's list itself, not a copy; each load builds a new list and a new
		 * adapter.
		 */
		public PicGvAdapter(ArrayList<String> pics) {
			this.pics = pics;
			inflater = LayoutInflater.from(ChapterApplyCheckingActivity.this);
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
			final ViewHolder holder;
			// A recycled cell reuses the holder stored in its tag, so findViewById runs only once
			// per cell.
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.listview_cost_voucher_pic, parent, false);

				holder = new ViewHolder();
				holder.picIv = (ImageView) convertView.findViewById(R.id.picIv);
				holder.delIv = (ImageView) convertView.findViewById(R.id.delIv);
				holder.addPicIv = (ImageView) convertView.findViewById(R.id.addPicIv);
				holder.addPicTv = (TextView) convertView.findViewById(R.id.addPicTv);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.addPicIv.setVisibility(View.INVISIBLE);
			holder.addPicTv.setVisibility(View.INVISIBLE);
			holder.delIv.setVisibility(View.INVISIBLE);

			// Loads each cell's picture by its stored name, using one shared set of image options.
			x.image().bind(holder.picIv, pics.get(position), options);

			return convertView;
		}

		private class ViewHolder {
			ImageView picIv;
			ImageView addPicIv;
			TextView addPicTv;
			ImageView delIv;
		}
	}

}
