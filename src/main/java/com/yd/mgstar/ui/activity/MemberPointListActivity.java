/*
 * Shows, for one member type passed in the intent, the points that have such members, each with
 * its member count. onCreate maps the type to a label and builds the list, then commonLoadData
 * fetches the data, both on start and on pull-to-refresh. The header adds up the members of all
 * points, and each row opens PointMemberInfoListActivity for its point.
 */
package com.yd.mgstar.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.VisitPoint;
import com.yd.mgstar.ui.adapter.BaseListViewAdapter;
import com.yd.mgstar.ui.adapter.BaseViewHolder;
import com.yd.mgstar.ui.adapter.ResId;
import com.yd.mgstar.ui.view.MyListView;
import com.yd.mgstar.util.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_member_point_list)
public class MemberPointListActivity extends BaseActivity {

	/**
	 * Names a required string extra. With no extras, or with this key missing, onCreate throws,
	 * because switching on a null String throws.
	 */
	public static final String KEY_TYPE = "KEY_TYPE";
	public static final String TYPE_2 = "2";
	public static final String TYPE_3 = "3";
	public static final String TYPE_4 = "4";
	/**
	 * These values are sent unchanged as the request's "type" parameter.
	 */
	public static final String TYPE_1 = "1";

	@ViewInject(R.id.srl)
	private SwipeRefreshLayout srl;
	@ViewInject(R.id.contentLayout)
	private LinearLayout contentLayout;
	@ViewInject(R.id.topTitleTv)
	private TextView topTitleTv;
	@ViewInject(R.id.lv)
	private MyListView lv;

	private String type;
	private String typeStr;
	private ArrayList<VisitPoint> visitPoints;
	private LvAdapter lvAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getIntent().getExtras().getString(KEY_TYPE);
		// An unknown value gets the TYPE_1 label, but the raw value is still sent to the server.
		switch (type) {
		case TYPE_1:
			typeStr = "上岗";
			break;
		case TYPE_2:
			typeStr = "调动";
			break;
		case TYPE_3:
			typeStr = "请假";
			break;
		case TYPE_4:
			typeStr = "可调";
			break;
		default:
			typeStr = "上岗";
			break;
		}
		setTitle(typeStr + "队员");
		setSwipeRefreshLayoutColorScheme(srl);
		srl.setOnRefreshListener(this);
		// The post runs after onCreate returns, so visitPoints and lvAdapter, created below, exist
		// by the first load, and the refresh spinner can show.
		srl.post(new Runnable() {
			@Override
			public void run() {
				commonLoadData();
			}
		});
		lv.setFocusable(false);

		// The adapter holds this same list; commonLoadData clears and refills it in place and then
		// notifies the adapter.
		visitPoints = new ArrayList<VisitPoint>();
		lvAdapter = new LvAdapter(visitPoints);
		lv.setAdapter(lvAdapter);
	}

	/**
	 * 设置顶部文本
	 * 
	 * @Title setTopTitleText
	 * @param count
	 *            人员个数
	 * @param type
	 *            标记
	 */
	private void setTopTitleText(String count, String type) {
		// "共有 " is 3 characters, so the count occupies [3, 3 + length). For "12", characters 3 to
		// 5 are colored red and enlarged 1.2 times.
		SpannableStringBuilder style = new SpannableStringBuilder("共有 " + count + " 名队员" + type);
		// 字体染色
		style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(MemberPointListActivity.this, R.color.text_red_1)),
				3, count.length() + 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		// 字体增大
		style.setSpan(new RelativeSizeSpan(1.2f), 3, count.length() + 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		topTitleTv.setText(style);
	}

	@Override
	public void commonLoadData() {
		srl.setRefreshing(true);
		// The old content stays hidden and the list empty until a successful response comes back.
		contentLayout.setVisibility(View.GONE);
		visitPoints.clear();
		lvAdapter.notifyDataSetChanged();
		RequestParams params = new RequestParams(
				"https://api.example/API_Star/Work_PointVisitList_UserCount.aspx?");
		// Both timeouts are 1,000,000 ms, about 16.7 minutes.
		params.setConnectTimeout(1000000);
		params.setReadTimeout(1000000);
		params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
		params.addBodyParameter("type", type);
		x.http().post(params, new StringCallback(this) {

			@Override
			public void onResultSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					if ("1".equals(jsonObject.optString("success", ""))) {
						Gson gson = new Gson();
						Type type = new TypeToken<ArrayList<VisitPoint>>() {
						}.getType();
						ArrayList<VisitPoint> visitPoints1 = gson.fromJson(jsonObject.getString("data"), type);
						visitPoints.addAll(visitPoints1);
						lvAdapter.notifyDataSetChanged();
						// Adds up the users of every point: for example, points with 3 and 5 users
						// give "共有 8 名队员上岗" for TYPE_1.
						int count = 0;
						for (VisitPoint visitPoint : visitPoints) {
							count += visitPoint.getUserInfos().size();
						}
						setTopTitleText(String.valueOf(count), typeStr);
						contentLayout.setVisibility(View.VISIBLE);
					} else {
						// Shows the server's msg if present, or a default message; the content
						// stays hidden.
						toast(jsonObject.optString("msg", "数据加载失败，请稍后重试！"));
					}
				} catch (JSONException e) {
					LogUtil.e("onSuccess", e);
					toast("数据加载失败，请稍后重试！");
				}
				// Stops the spinner after both a success and a parse failure.
				srl.setRefreshing(false);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				toast("数据加载失败，请检查您的网络连接是否正常！");
				srl.setRefreshing(false);
				LogUtil.e("onError", ex);
			}

			@Override
			public void onLoginInvalid() {
				super.onLoginInvalid();
				srl.setRefreshing(false);
			}
		});
	}

	@ResId(R.layout.listview_member_point_list)
	private class LvAdapter extends BaseListViewAdapter<VisitPoint> {

		public LvAdapter(List<VisitPoint> dataList) {
			super(MemberPointListActivity.this, dataList);
		}

		@Override
		public void convert(BaseViewHolder holder, final VisitPoint visitPoint, int position) {
			LinearLayout rootView = holder.getView(R.id.rootView);
			TextView tv1 = holder.getView(R.id.tv1);
			TextView tv2 = holder.getView(R.id.tv2);
			TextView tv3 = holder.getView(R.id.tv3);
			TextView tv4 = holder.getView(R.id.tv4);
			// Rows are numbered from 1, and even positions get the gray background and odd
			// positions white, giving alternating stripes.
			tv1.setText(String.valueOf(holder.mPosition + 1));
			tv2.setText(visitPoint.getPointName());
			tv3.setText(String.valueOf(visitPoint.getUserInfos().size()));
			if (holder.mPosition % 2 == 0)
				rootView.setBackgroundResource(R.color.bg_gray_7);
			else
				rootView.setBackgroundResource(R.color.bg_white);
			// The click captures this row's VisitPoint and passes it as an extra, together with
			// the type label, to the detail list.
			tv4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(MemberPointListActivity.this, PointMemberInfoListActivity.class);
					intent.putExtra("typeStr", typeStr);
					intent.putExtra("visitPoint", visitPoint);
					animStartActivity(intent);
				}
			});
		}
	}

}
