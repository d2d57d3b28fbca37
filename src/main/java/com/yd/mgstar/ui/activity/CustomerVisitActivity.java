/*
 * Shows the signed-in user's customer-visit summary as a pull-to-refresh list, with one row per
 * customer grade. commonLoadData fetches the list with the user's token and parses it into
 * workbenchVisitInfos. It then builds a fresh VisitLvAdapter over that same list, so row positions
 * and list indices stay aligned. Tapping a row opens its record, and the add button opens a
 * new-record screen, both with request code 2018. The list is replaced on every successful load.
 */
package com.yd.mgstar.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.WorkbenchVisitInfo;
import com.yd.mgstar.ui.adapter.BaseListViewAdapter;
import com.yd.mgstar.ui.adapter.BaseViewHolder;
import com.yd.mgstar.ui.adapter.ResId;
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
 * 	客户拜访
 */
@ContentView(R.layout.activity_customer_visit)
public class CustomerVisitActivity extends BaseActivity {
	
	@ViewInject(R.id.contentLayout)
	private LinearLayout contentLayout;
	@ViewInject(R.id.visitLv)
	private MyListView visitLv;
	@ViewInject(R.id.srl)
	private SwipeRefreshLayout srl;

	/**
	 * Replaced as a whole by each successful load, and read by the item-click handler using the
	 * clicked row's position as the index.
	 */
	private ArrayList<WorkbenchVisitInfo> workbenchVisitInfos;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before anything else, so the caller receives RESULT_OK however this screen is
		// closed, unless a later call changes it.
		setResult(RESULT_OK);
		setTitle("客户拜访");
		setSwipeRefreshLayoutColorScheme(srl);
		srl.setOnRefreshListener(this);
		// Deferring the first load with post lets the SwipeRefreshLayout be laid out before
		// commonLoadData turns its spinner on.
		srl.post(new Runnable() {
			@Override
			public void run() {
				commonLoadData();
			}
		});
		visitLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(CustomerVisitActivity.this,VisitRecordInfoActivity.class);
				// The index is valid only because the adapter was built from this same list
				// object.
				intent.putExtra("WorkbenchVisitInfo", workbenchVisitInfos.get(position));
				// Shares request code 2018 with the add-record button, so both returns look the
				// same to onActivityResult.
				animStartActivityForResult(intent, 2018);
			}
		});
	}
	
	@Event(R.id.addVisitRecordTv)
	private void addVisitRecordTvOnClick(View v){
		animStartActivityForResult(new Intent(CustomerVisitActivity.this,AddVisitRecordActivity.class), 2018);
	}

	@Override
	public void commonLoadData() {
		// The content stays hidden from here until a load succeeds; a failed load leaves it hidden
		// and shows only a toast.
		srl.setRefreshing(true);
		contentLayout.setVisibility(View.GONE);
		RequestParams params = new RequestParams("https://app.example/api/Work_PointVisitList.aspx?");
		params.addBodyParameter("token",  ((MyApplication)getApplication()).user.getToken());
		x.http().get(params,new StringCallback(CustomerVisitActivity.this) {
			@Override
			public void onResultSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Only the string "1" counts as success; a missing flag defaults to "" and
					// goes to the message branch, which falls back to a generic text when "msg" is
					// absent.
					String success = jsonObject.optString("success", "");
					if("1".equals(success)){
						JSONObject obj = jsonObject.getJSONObject("data");
						Type type = new TypeToken<ArrayList<WorkbenchVisitInfo>>() {}.getType();
						Gson gson = new Gson();
						// The visit list is nested under data.PointVisitRelationList and is
						// deserialized by Gson into an ArrayList through a TypeToken.
						workbenchVisitInfos = gson.fromJson(obj.getString("PointVisitRelationList"), type);
						visitLv.setAdapter(new VisitLvAdapter(CustomerVisitActivity.this,workbenchVisitInfos));
						contentLayout.setVisibility(View.VISIBLE);
					}else{
						toast(jsonObject.optString("msg", "数据加载失败，请稍后重试！"));
					}
				} catch (JSONException e) {
					LogUtil.e("onSuccess",e);
					toast("数据加载失败，请稍后重试！");
				}
				// The spinner is turned off on every exit path: success, server failure, JSON
				// failure, invalid login and network error.
				srl.setRefreshing(false);
			}
			@Override
			public void onLoginInvalid() {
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
	 * Resolves the colours and grade icons once per adapter, not once per row, and binds each
	 * visit summary to the row layout.
	 */
	@ResId(R.layout.listview_workbench_visit_info)
	private class VisitLvAdapter extends BaseListViewAdapter<WorkbenchVisitInfo>{

		private int text_red_1,text_yellow_1,text_yellow_2;
		private Drawable sanxingDraw,erxingDraw,yixingDraw,wudengjiDraw;
		
		public VisitLvAdapter(Context context, List<WorkbenchVisitInfo> list) {
			super(context, list);
			text_red_1 = ContextCompat.getColor(context, R.color.text_red_1);
			text_yellow_1 = ContextCompat.getColor(context, R.color.text_yellow_1);
			text_yellow_2 = ContextCompat.getColor(context, R.color.text_yellow_2);
			sanxingDraw = ContextCompat.getDrawable(context, R.drawable.aji_xiao);
			// setCompoundDrawables draws a drawable at its own bounds, so each icon is sized here
			// to its minimum width and height; without bounds it would draw at zero size.
			sanxingDraw.setBounds(0, 0, sanxingDraw.getMinimumWidth(), sanxingDraw.getMinimumHeight());
			erxingDraw = ContextCompat.getDrawable(context, R.drawable.bji_xiao);
			erxingDraw.setBounds(0, 0, erxingDraw.getMinimumWidth(), erxingDraw.getMinimumHeight());
			yixingDraw = ContextCompat.getDrawable(context, R.drawable.cji_xiao);
			yixingDraw.setBounds(0, 0, yixingDraw.getMinimumWidth(), yixingDraw.getMinimumHeight());
			wudengjiDraw = ContextCompat.getDrawable(context, R.drawable.wudengji_xiao);
			wudengjiDraw.setBounds(0, 0, wudengjiDraw.getMinimumWidth(), wudengjiDraw.getMinimumHeight());
		}

		@Override
		public void convert(BaseViewHolder holder, WorkbenchVisitInfo item, int position) {
			TextView titleTv1 = holder.getView(R.id.titTv1);
			TextView pointCountTv = holder.getView(R.id.pointCountTv);
			TextView dateTv = holder.getView(R.id.dateTv);
			TextView percentageTv = holder.getView(R.id.percentageTv);
			TextView progTv = holder.getView(R.id.progTv);
			ProgressBar pb = holder.getView(R.id.pb);
			// Grade "A" gets red text and its own icon, "B" and "C" get two yellow shades, and any
			// other value, including null, shows "--" in the "C" colour with the no-grade icon.
			if("A".equals(item.getPointGrade())){
				titleTv1.setText("A级客户");
				titleTv1.setTextColor(text_red_1);
				titleTv1.setCompoundDrawables(sanxingDraw, null, null, null);
			}else if("B".equals(item.getPointGrade())){
				titleTv1.setText("B级客户");
				titleTv1.setTextColor(text_yellow_1);
				titleTv1.setCompoundDrawables(erxingDraw, null, null, null);
			}else if("C".equals(item.getPointGrade())){
				titleTv1.setText("C级客户");
				titleTv1.setTextColor(text_yellow_2);
				titleTv1.setCompoundDrawables(yixingDraw, null, null, null);
			}else{
				titleTv1.setText("--级客户");
				titleTv1.setTextColor(text_yellow_2);
				titleTv1.setCompoundDrawables(wudengjiDraw, null, null, null);
			}
			pointCountTv.setText(item.getPointCount()+"个");
			// Both Unix timestamps are formatted as "yyyy/MM" and joined with "-" to show the
			// cycle's start and end month.
			dateTv.setText("周期：" + AppUtil.getUnixTimeToString(item.getStartTime(), "yyyy/MM") + "-" + AppUtil.getUnixTimeToString(item.getEndTime(), "yyyy/MM"));
			percentageTv.setText("完成率：" + item.getPercentage() + "%");
			progTv.setText(item.getPercentage()+"%");
			// A value such as "87.5" parses to 87.5 and the bar shows 87 after truncation; null or
			// non-numeric text throws, is caught, and leaves the bar at 0.
			double percentage = 0;
			try{
				percentage = Double.valueOf(item.getPercentage());
			}catch(Exception e){
				percentage = 0;
			}
			pb.setProgress((int)percentage);
		}
	}
	
}
