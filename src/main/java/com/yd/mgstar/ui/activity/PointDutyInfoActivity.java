/*
 * Lists the posts on duty at one outpost in a pull-to-refresh list. The outpost comes from the
 * intent extras and sets the title. The first load is posted to the refresh layout so the spinner
 * shows, and later pulls or onRefreshDataToUi run the same loadData. Each load hides the list and
 * requests the outpost's posts by number with the user's token. On success it parses the data
 * array into PointDutyInfo items and binds them through a new LvAdapter. Each of the three
 * callbacks turns the spinner off.
 */
package com.yd.mgstar.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.PointDutyInfo;
import com.yd.mgstar.beans.PointItem;
import com.yd.mgstar.ui.adapter.BaseListViewAdapter;
import com.yd.mgstar.ui.adapter.BaseViewHolder;
import com.yd.mgstar.ui.adapter.ResId;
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

//驻点当班信息
@ContentView(R.layout.activity_point_duty_info)
public class PointDutyInfoActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener
{
	@ViewInject(R.id.srl)
	private SwipeRefreshLayout srl;
	@ViewInject(R.id.lv)
	private ListView lv;

	private PointItem pointItem;
	private ArrayList<PointDutyInfo> pointDutyInfos;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		pointItem = getIntent().getExtras().getParcelable("PointItem");
		setTitle("当班情况-" + pointItem.getPointName());

		setSwipeRefreshLayoutColorScheme(srl);
		srl.setOnRefreshListener(this);
		// Posting defers showing the spinner and the first request until the layout is attached,
		// since setRefreshing(true) called earlier may not show the indicator.
		srl.post(new Runnable()
		{
			@Override
			public void run()
			{
				srl.setRefreshing(true);
				loadData();
			}
		});
	}

	@Override
	public void onRefresh()
	{
		loadData();
	}

	@Override
	public void onRefreshDataToUi()
	{
		loadData();
	}

	private void loadData()
	{
		// The list stays hidden until a successful response, so a failed reload shows no rows
		// rather than the previous ones.
		lv.setVisibility(View.GONE);
		RequestParams params = new RequestParams("https://service.example/API_Star/PointDetailed_PostInfo.aspx?");
		params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
		params.addBodyParameter("point_no", pointItem.getPointNO());
		x.http().get(params, new StringCallback(this)
		{
			@Override
			public void onResultSuccess(String result)
			{
				try
				{
					JSONObject jo = new JSONObject(result);
					// Any success value other than the string "1", including a missing field,
					// shows the server's msg or the fallback text.
					if ("1".equals(jo.optString("success", "")))
					{
						Gson gson = new Gson();
						Type type = new TypeToken<ArrayList<PointDutyInfo>>(){}.getType();
						pointDutyInfos = gson.fromJson(jo.getString("data"), type);
						// A new adapter is built over the freshly parsed list on every success
						// instead of updating the old one.
						lv.setAdapter(new LvAdapter(PointDutyInfoActivity.this, pointDutyInfos));
						lv.setVisibility(View.VISIBLE);
					}
					else
					{
						toast(jo.optString("msg", "数据加载失败，请稍后重试！"));
					}
				}
				catch (JSONException ex)
				{
					LogUtil.e("onSuccess", ex);
					toast("数据加载失败，请稍后重试！");
				}
				// Runs after the try block so the spinner stops both on success and after a JSON
				// parse failure.
				srl.setRefreshing(false);
			}

			@Override
			public void onLoginInvalid()
			{
				// The base login handling runs first, then the spinner is stopped here as well, as
				// in the other two callbacks.
				super.onLoginInvalid();
				srl.setRefreshing(false);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback)
			{
				toast("数据加载失败，请检查您的网络连接是否正常！");
				srl.setRefreshing(false);
				LogUtil.e("onError", ex);
			}
		});
	}

	@ResId(R.layout.listview_point_duty_info)
	private class LvAdapter extends BaseListViewAdapter<PointDutyInfo>
	{

		public LvAdapter(Context context, List<PointDutyInfo> datas)
		{
			super(context, datas);
		}

		@Override
		public void convert(BaseViewHolder holder, PointDutyInfo itemData, int position)
		{
			LinearLayout rootView = (LinearLayout) holder.getView(R.id.rootView);
			TextView postNameTv = (TextView) holder.getView(R.id.postNameTv);
			TextView postPropertyTv = (TextView) holder.getView(R.id.postPropertyTv);
			TextView postTypeTv = (TextView) holder.getView(R.id.postTypeTv);
			TextView userCountTv = (TextView) holder.getView(R.id.userCountTv);
			TextView trueNameTv = (TextView) holder.getView(R.id.trueNameTv);
			
			// Rows alternate colorBackground on even positions and white on odd ones.
			if (holder.mPosition % 2 == 0)
	        {
	        	rootView.setBackgroundResource(R.color.colorBackground);
	        }
	        else
	        {
	        	rootView.setBackgroundResource(R.color.bg_white);
	        }
			postNameTv.setText(itemData.getPostName());
			postPropertyTv.setText(itemData.getPostProperty());
			// TextUtils.isEmpty treats both null and an empty post type as missing, and either is
			// shown as "--".
			postTypeTv.setText(TextUtils.isEmpty(itemData.getPostType()) ? "--" : itemData.getPostType());
			userCountTv.setText(itemData.getUserCount());
			trueNameTv.setText(itemData.getTrueName());
		}
	}
}
