/*
 * Lists the dormitories of one point, passed in as the "PointItem" extra. Each row contains a grid
 * with the names of that dormitory's residents. loadData sends the user token and the point
 * number, then parses the "data" array into DormitoryInfo objects. It binds them through
 * DormitoryInfoLvAdapter, which creates a DormUserInfoGvAdapter for each row's residents.
 * Pull-to-refresh, onRefreshDataToUi and the first deferred load all go through loadData.
 */
package com.yd.mgstar.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.DormUserInfo;
import com.yd.mgstar.beans.DormitoryInfo;
import com.yd.mgstar.beans.PointItem;
import com.yd.mgstar.ui.adapter.BaseListViewAdapter;
import com.yd.mgstar.ui.adapter.BaseViewHolder;
import com.yd.mgstar.ui.adapter.ResId;
import com.yd.mgstar.ui.view.MyGridView;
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

/**
 * 	宿舍情况
 */
@ContentView(R.layout.activity_dormitory_info)
public class DormitoryInfoActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

	@ViewInject(R.id.lv)
	private ListView lv;
	@ViewInject(R.id.srl)
	private SwipeRefreshLayout srl;
	
	private PointItem pointItem;
	private ArrayList<DormitoryInfo> dormitoryInfos;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires the launching intent to carry extras that include the "PointItem" parcelable;
		// its name goes into the title and its number into every request.
		pointItem = getIntent().getExtras().getParcelable("PointItem");
		setTitle("宿舍情况-" + pointItem.getPointName());
		setSwipeRefreshLayoutColorScheme(srl);
		srl.setOnRefreshListener(this);
		srl.post(new Runnable() {
			@Override
			public void run() {
				// loadData does not start the spinner itself, so the first load turns it on here.
				// A swipe turns it on through SwipeRefreshLayout, and onRefreshDataToUi reloads
				// without showing it.
				srl.setRefreshing(true);
				loadData();
			}
		});
	}
	
	@Override
	public void onRefresh() {
		loadData();
	}
	
	@Override
	public void onRefreshDataToUi() {
		loadData();
	}
	
	private void loadData(){
		// The list stays hidden until a load succeeds, so a failed refresh leaves the screen empty
		// rather than showing old rows.
		lv.setVisibility(View.GONE);
		RequestParams params = new RequestParams("https://app.example/api/PointDetailed_DormList.aspx?");
		params.addBodyParameter("token",  ((MyApplication)getApplication()).user.getToken());
		params.addBodyParameter("point_no",  pointItem.getPointNO());
		x.http().get(params,new StringCallback(DormitoryInfoActivity.this) {
			@Override
			public void onResultSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String success = jsonObject.optString("success", "");
					if("1".equals(success)){
						Gson gson = new Gson();
						Type type = new TypeToken<ArrayList<DormitoryInfo>>() {}.getType();
						// Unlike the visit list, the dormitory array is the value of "data"
						// itself, and it is deserialized by Gson with a TypeToken.
						dormitoryInfos = gson.fromJson(jsonObject.getString("data"), type);
						lv.setAdapter(new DormitoryInfoLvAdapter(DormitoryInfoActivity.this, dormitoryInfos));
						lv.setVisibility(View.VISIBLE);
					}else{
						toast(jsonObject.optString("msg", "数据加载失败，请稍后重试！"));
					}
				} catch (JSONException e) {
					LogUtil.e("onSuccess",e);
					toast("数据加载失败，请稍后重试！");
				}
				// Reached after both the success branch and the JSONException branch, so the
				// spinner always stops once a response arrives.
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
	 * Keeps the context so each row can build its own resident grid adapter.
	 */
	@ResId(R.layout.listview_dormitory_info)
	private class DormitoryInfoLvAdapter extends BaseListViewAdapter<DormitoryInfo>{
		
		private Context context;

		public DormitoryInfoLvAdapter(Context context, List<DormitoryInfo> list) {
			super(context, list);
			this.context = context;
		}

		@Override
		public void convert(BaseViewHolder holder, DormitoryInfo item, int position) {
			TextView dormNameTv = holder.getView(R.id.dormNameTv);
			TextView addressTv = holder.getView(R.id.addressTv);
			TextView userCountTv = holder.getView(R.id.userCountTv);
			TextView dormUserInfoTv = holder.getView(R.id.dormUserInfoTv);
			MyGridView gv = holder.getView(R.id.gv);
			
			// An empty or null dormitory name shows "--".
			dormNameTv.setText(TextUtils.isEmpty(item.getDormName()) ? "--" : item.getDormName());
			addressTv.setText("地址：" + item.getAddress());
			// The headcount is the size of the resident list; a null list would throw here.
			dormUserInfoTv.setText("住宿人员：" + item.getDormUserInfos().size() + "人");
			//设置Gridview列宽
			gv.setColumnWidth((gv.getMeasuredWidth() - getResources().getDimensionPixelSize(R.dimen.spacing_3) * 4) / 4);
			gv.setAdapter(new DormUserInfoGvAdapter(context, item.getDormUserInfos()));
		}
		
	}
	
	@ResId(R.layout.listview_dorm_user_info)
	private class DormUserInfoGvAdapter extends BaseListViewAdapter<DormUserInfo>{

		public DormUserInfoGvAdapter(Context context, List<DormUserInfo> list) {
			super(context, list);
		}

		@Override
		public void convert(BaseViewHolder holder, DormUserInfo item, int position) {
			TextView trueNameTv = holder.getView(R.id.trueNameTv);
			trueNameTv.setText(item.getTrueName());	
		}
		
	}
	
}
