/*
 * Builds and submits an application to change the captain of a point: the user picks a point, an
 * effective date and a replacement person, then confirms and posts them as one JSON payload. The
 * point list is fetched on the first tap of the point field and cached in points. Later taps reuse
 * it and return the choice through onSelectItem(int, Point). The person picker is a searchable
 * dialog that receives the endpoint and credentials and returns the choice through
 * onSelectItem(Captain). submitData needs all three selections and, on success, finishes with
 * RESULT_OK so the list screen can reload its apply tab.
 */
package com.yd.mgstar.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.Captain;
import com.yd.mgstar.beans.Point;
import com.yd.mgstar.ui.dialog.CommonSelectDialogFragment;
import com.yd.mgstar.ui.dialog.SelectItemDialogFragment;
import com.yd.mgstar.util.AppUtil;
import com.yd.mgstar.util.SimpleCommonCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_captain_adjustment)
public class CaptainAdjustmentActivity extends BaseActivity implements
		SelectItemDialogFragment.OnSelectItemListener<Point>,
		CommonSelectDialogFragment.OnSelectItemListener<Captain> {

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

	/**
	 * Null until the first successful load; an empty list is stored too, so the next tap on the
	 * point field loads again.
	 */
	private ArrayList<Point> points;
	private Point selPoint;
	/**
	 * Null until the date picker returns; submitData refuses to send without it.
	 */
	private Date takeEffectTime;
	private Captain selCaptain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("申请队长变动");
		setToolsTvEnabled(true);
		setToolsTvText("提交");
		setToolsTvOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Submission runs only from the positive button of this confirmation dialog, so a
				// stray tap on the toolbar sends nothing.
				AppUtil.showUserDialog(CaptainAdjustmentActivity.this, "提示",
						"确认提交队长变动申请吗？",new View.OnClickListener(){
							@Override
							public void onClick(View v) {
								submitData();
							}
						});

			}
		});
	}

	/**
	 * Assumes takeEffectTime is non-null and shows only its year, month and day.
	 */
	private void setDateText(){
		takeEffectTimeTv.setText(AppUtil.getTimeToString(takeEffectTime.getTime(),"yyyy-MM-dd"));
	}

	@Event(R.id.takeEffectTimeTv)
	private void takeEffectTimeTvOnClick(View v) {
		// The picker opens on today, or on the previous pick when there is one, so reopening it
		// keeps the earlier choice.
		Calendar calendar = Calendar.getInstance();
		if (takeEffectTime != null){
			calendar.setTime(takeEffectTime);
		}
		TimePickerView pwTime = new TimePickerBuilder(CaptainAdjustmentActivity.this, new OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date, View v) {
				takeEffectTime = date;
				setDateText();

			}
		})
				.setType(new boolean[]{true, true, true, false, false, false}) //分别对应年月日时分秒是否显示
				.setTitleText("变动生效时间")
				.setTitleColor(Color.WHITE)
				.setSubmitColor(Color.WHITE)
				.setCancelColor(Color.WHITE)
				.setTitleBgColor(ContextCompat.getColor(CaptainAdjustmentActivity.this, R.color.bg_blue_1))
				.setDate(calendar)
				.isDialog(true)
				.build();
		pwTime.show();
	}

	@Event(R.id.pointUserEditTv)
	private void pointUserEditTvOnClick(View v) {
		CommonSelectDialogFragment<Captain> dialogFragment = new CommonSelectDialogFragment<>();
		// Token and company number go to the dialog as extra request parameters; the search text
		// is sent under true_name_like and each row shows the TrueName field of a Captain.
		Map<String, String> params = new HashMap<>();
		params.put("token", ((MyApplication) getApplication()).user
				.getToken());
		params.put("company_no", ((MyApplication) getApplication())
				.sysRoleInfo.getCompanyNO());
		dialogFragment.initData("选择人员", "输入人员姓名搜索",
				"https://app.example/API/PointAdjustment_PointUserList.aspx?",
				"true_name_like", params, "TrueName", Captain.class,
				CaptainAdjustmentActivity.this);
		dialogFragment.show(getSupportFragmentManager(),
				dialogFragment.getClass().getSimpleName());
	}

	@Event(R.id.selPointTv)
	private void selPointTvOnClick(View v) {
		// Reuses the cached list when it has entries; otherwise loadPoints fetches it and opens
		// the dialog itself once the data arrives.
		if (points != null && points.size() > 0)
			showSelPointDialog();
		else
			loadPoints();
	}

	private void showSelPointDialog() {
		SelectItemDialogFragment<Point> dialogFragment = new SelectItemDialogFragment<>();
		dialogFragment.initData(this.points, CaptainAdjustmentActivity.this,
				"PointName", "选择驻点");
		dialogFragment.show(getSupportFragmentManager(),
				dialogFragment.getClass().getSimpleName());
	}

	/**
	 * Called by the point dialog; the Captain overload below is called by the person dialog, and
	 * the two are told apart by their parameter lists.
	 */
	@Override
	public void onSelectItem(int position, Point item) {
		// selPoint later supplies PointNO, PointName and PointUser to the submitted payload.
		selPoint = item;
		selPointTv.setText(selPoint.getPointName());
		trueUserTv.setText(selPoint.getTrueUser());
		telTv.setText(selPoint.getTel());
	}

	@Override
	public void onSelectItem(Captain item) {
		selCaptain = item;
		pointUserEditTv.setText(item.getTrueName());
	}

	private void loadPoints() {
		RequestParams params = new RequestParams(
				"https://app.example/API/PointAdjustment_PointList.aspx?");
		params.addBodyParameter("token", ((MyApplication) getApplication())
				.user.getToken());
		params.addBodyParameter("user_no", ((MyApplication) getApplication())
				.user.getUserNO());
		params.addBodyParameter("company_no", ((MyApplication) getApplication())
				.sysRoleInfo.getCompanyNO());
		// The returned Cancelable is passed to the progress dialog shown at the end of this
		// method, which ties that dialog to this request.
		final Callback.Cancelable cancelable = x.http().post(params,
				new SimpleCommonCallback<String>() {
					@Override
					public void onSuccess(String result) {

						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(result);
							// The success flag is compared as the string "1"; a missing flag
							// becomes "" and takes the failure branch, which shows the server
							// message or a default text.
							if ("1".equals(jsonObject.optString("success", ""))) {
								Gson gson = new Gson();
								Type listType = new TypeToken<ArrayList<Point>>() {
								}.getType();
								// Gson maps the data array onto ArrayList<Point>; a missing data
								// key throws JSONException and ends in the catch below.
								points = gson.fromJson(
										jsonObject.getString("data"), listType);
								if (points.size() > 0)
									showSelPointDialog();
								else
									toast("没有可选的驻点！");
							} else {
								toast(jsonObject.optString("msg", "数据加载失败，请重试！"));
							}
						} catch (JSONException e) {
							LogUtil.e("onSuccess", e);
							toast("数据加载失败，请重试！");
						}
						// Runs after both the success branch and the parse failure, so the
						// progress dialog never stays open after a response.
						dismissProgressDialog();
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						toast("数据加载失败，网络连接错误，点击重试！");
						dismissProgressDialog();
						LogUtil.e("onError", ex);
					}
				});
		showProgressDialog("正在加载数据...", null, cancelable);
	}

	/**
	 * The checks run in a fixed order (point, date, captain) and only the first missing one is
	 * reported; nothing is sent until all three are set.
	 */
	private void submitData() {
		if (selPoint == null) {
			toast("请选择驻点！");
			return;
		}
		if (takeEffectTime == null) {
			toast("请选择生效时间！");
			return;
		}
		if (selCaptain == null) {
			toast("请选择调整队长！");
			return;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			// ApplyLogID and Content are fixed values sent as they stand.
			jsonObject.put("ApplyLogID", 0);
			jsonObject.put("CompanyNO", ((MyApplication) getApplication())
					.sysRoleInfo.getCompanyNO());
			jsonObject.put("Content", "3");
			jsonObject.put("AddUserNO", ((MyApplication) getApplication())
					.user.getUserNO());
			jsonObject.put("PointNO", selPoint.getPointNO());
			jsonObject.put("PointName", selPoint.getPointName());
			// The picked date is passed through AppUtil.weeHours with 0, turned into Unix time by
			// AppUtil.getUnixTime and sent as a string.
			jsonObject.put("TakeEffectTime", String.valueOf(AppUtil.getUnixTime(AppUtil.weeHours(takeEffectTime, 0).getTime())));
			// PointUser comes from the chosen point and PointUserEdit from the chosen person's
			// user number.
			jsonObject.put("PointUser", selPoint.getPointUser());
			jsonObject.put("PointUserEdit", selCaptain.getUserNO());
			// The two list fields are sent as empty arrays.
			jsonObject.put("ApplyLogPostInfos", new JSONArray());
			jsonObject.put("ApplyLogPointSubsidyInfos", new JSONArray());
		} catch (JSONException e) {
			LogUtil.e("格式化数据错误！", e);
			toast("参数错误，请检查！");
			return;
		}
		RequestParams params = new RequestParams(
				"https://app.example/API/PointAdjustment_ApplyEdit.aspx?");
		params.addBodyParameter("token", ((MyApplication) getApplication())
				.user.getToken());
		// The whole application goes in a single data body parameter, next to the token.
		params.addBodyParameter("data", jsonObject.toString());
		final Callback.Cancelable cancelable = x.http().post(params,
				new SimpleCommonCallback<String>() {
					@Override
					public void onSuccess(String result) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(result);
							if ("1".equals(jsonObject.optString("success", ""))) {
								toast("提交申请成功！");
								// RESULT_OK is what CaptainAdjustmentListActivity checks before it
								// reloads its apply tab.
								setResult(RESULT_OK);
								animFinish();
							} else {
								// On failure the form stays open with every selection kept, so the
								// user can submit again.
								toast(jsonObject.optString("msg", "提交失败，请重试！"));
							}
						} catch (JSONException e) {
							LogUtil.e("onSuccess", e);
							toast("提交失败，请重试！");
						}
						dismissProgressDialog();
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						toast("数据提交失败，网络连接错误，点击重试！");
						dismissProgressDialog();
						LogUtil.e("onError", ex);
					}
				});
		showProgressDialog("正在提交数据...", null, cancelable);
	}
}
