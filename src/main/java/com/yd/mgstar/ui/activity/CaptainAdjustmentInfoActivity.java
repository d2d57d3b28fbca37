/*
 * Shows one captain change application read-only. The application arrives as a parcelable extra,
 * and its ApplyLogID is posted once the view is attached. The five text fields are filled from the
 * data object of the response.
 */
package com.yd.mgstar.ui.activity;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.CaptainAdjustment;
import com.yd.mgstar.util.AppUtil;
import com.yd.mgstar.util.SimpleCommonCallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_captain_adjustment_info)
public class CaptainAdjustmentInfoActivity extends BaseActivity {

	@ViewInject(R.id.contentLayout)
	private LinearLayout contentLayout;
	@ViewInject(R.id.selPointTv)
	private TextView selPointTv;
	@ViewInject(R.id.trueUserTv)
	private TextView trueUserTv;
	@ViewInject(R.id.telTv)
	private TextView telTv;
	@ViewInject(R.id.takeEffectTimeTv)
	private TextView takeEffectTimeTv;
	@ViewInject(R.id.pointUserEditTv)
	private TextView pointUserEditTv;

	private CaptainAdjustment captainAdjustment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("队长变动详情");
		// Needs the starting intent to carry extras with a CaptainAdjustment parcel under this
		// key; without them the calls here or in loadData fail.
		captainAdjustment = getIntent().getExtras().getParcelable("CaptainAdjustment");
		// Posting to the view delays loadData until after onCreate returns and the layout is
		// attached, so the request and its progress dialog start against a shown window.
		contentLayout.post(new Runnable() {
			@Override
			public void run() {
				loadData();
			}
		});
	}

	private void loadData(){
		RequestParams params = new RequestParams(
				"https://app.example/API/PointAdjustment_ApplyInfo.aspx?");
		params.addBodyParameter("token", ((MyApplication) getApplication())
				.user.getToken());
		params.addBodyParameter("apply_log_id", captainAdjustment.getApplyLogID());
		final Callback.Cancelable cancelable = x.http().post(params,
				new SimpleCommonCallback<String>() {
					@Override
					public void onSuccess(String result) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(result);
							// Only a success flag of "1" fills the fields; any other value shows a
							// generic failure toast.
							if ("1".equals(jsonObject
									.optString("success", ""))) {
								jsonObject = jsonObject.getJSONObject("data");
								// Each field is read with a throwing getter, so a missing key
								// jumps to the catch and leaves the remaining fields unset.
								selPointTv.setText(jsonObject.getString("PointName"));
								trueUserTv.setText(jsonObject.getString("TrueUser"));
								telTv.setText(jsonObject.getString("Tel"));
								// TakeEffectTime is read as a Unix time and formatted as a date,
								// matching the value CaptainAdjustmentActivity submits.
								takeEffectTimeTv.setText(AppUtil.getUnixTimeToString(jsonObject.getLong("TakeEffectTime"),"yyyy-MM-dd"));
								pointUserEditTv.setText(jsonObject.getString("TrueUserEdit"));

							} else {
								toast("加载失败，请重试！");
							}
						} catch (JSONException e) {
							LogUtil.e("onSuccess", e);
							toast("加载失败，请重试！");
						}
						dismissProgressDialog();
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						toast("加载失败，网络连接错误，请重试！");
						dismissProgressDialog();
						LogUtil.e("onError", ex);
					}
				});
		showProgressDialog("正在加载数据...", null, cancelable);
	}
}
