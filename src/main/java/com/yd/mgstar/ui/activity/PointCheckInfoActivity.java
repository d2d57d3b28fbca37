/*
 * Shows one company's full-attendance outpost figures for a chosen month, plus a ranked list of
 * its outposts. onCreate reads the company, year and month from the intent extras, sets the month
 * picker and caches colours and trend icons. It then wires the RecyclerView and calls
 * commonLoadData, and each later month change in the picker calls commonLoadData again. Each load
 * clears the shared apcis list, hides the content and sends the token, picked year and month and
 * company number. On a success flag it fills the summary texts, colours the ranking trend and
 * refills apcis in place, which the inner adapter reads directly, before showing the content
 * again.
 */
package com.yd.mgstar.ui.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.AiPointCheckInfo;
import com.yd.mgstar.beans.CompanyRanking;
import com.yd.mgstar.ui.view.SelDateLayout;
import com.yd.mgstar.util.AppUtil;
import com.yd.mgstar.util.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//全勤驻点考勤情况
@ContentView(R.layout.activity_point_check_info)
public class PointCheckInfoActivity extends BaseActivity implements SelDateLayout.OnDateChangerListener
{
	@ViewInject(R.id.selDateLayout)
	private SelDateLayout selDateLayout;
	@ViewInject(R.id.companyNameTv)
	private TextView companyNameTv;
	@ViewInject(R.id.pointCountTv)
	private TextView pointCountTv;
	@ViewInject(R.id.pointCheckCountTv)
	private TextView pointCheckCountTv;
	@ViewInject(R.id.pointCheckRateTv)
	private TextView pointCheckRateTv;
	@ViewInject(R.id.basicInfoRankingTv)
	private TextView basicInfoRankingTv;
	@ViewInject(R.id.checkIconTv1)
	private TextView checkIconTv1;
	@ViewInject(R.id.contentView)
	private View contentView;
	@ViewInject(R.id.rv)
	private RecyclerView rv;

	/**
	 * Company passed in by the caller; its name is shown once and its number goes into every
	 * request.
	 */
	private CompanyRanking cr;
	private Drawable shangshenDraw;
	private Drawable xiajiangDraw;
	private Drawable bubianDraw;
	private RvAdapter rvAdapter;
	/**
	 * Backing list for RvAdapter; it is cleared and refilled in place on each load and never
	 * reassigned, so the adapter always reads the same reference.
	 */
	private ArrayList<AiPointCheckInfo> apcis;
	/**
	 * Colours are resolved once in onCreate and reused for the ranking trend of every response.
	 */
	private int text_green_2;
	private int text_gray_5;
	private int text_red_1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle("驻点考勤情况");
		cr = getIntent().getExtras().getParcelable("CompanyRanking");
		int year = getIntent().getExtras().getInt("year");
		int month = getIntent().getExtras().getInt("month");
		Calendar c = Calendar.getInstance();
		// Day is set to 1 before month and year so that a current day such as the 31st cannot roll
		// a shorter target month over into the next one.
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.YEAR, year);
		// Calendar.MONTH is zero-based, so an extra month of 3 becomes field value 2.
		c.set(Calendar.MONTH, month - 1);
		selDateLayout.setCalendar(c);
		selDateLayout.setOnDateChangerListener(this);

		companyNameTv.setText(cr.getCompanyName());

		text_red_1 = ContextCompat.getColor(this, R.color.text_red_1);
		text_green_2 = ContextCompat.getColor(this, R.color.text_green_2);
		text_gray_5 = ContextCompat.getColor(this, R.color.text_gray_5);
		shangshenDraw = ContextCompat.getDrawable(this, R.drawable.shangsheng);
		// setCompoundDrawables draws with the drawable's own bounds, so each icon is given its
		// minimum size here; without bounds it would draw at zero size.
		shangshenDraw.setBounds(0, 0, shangshenDraw.getMinimumWidth(), shangshenDraw.getMinimumHeight());
		xiajiangDraw = ContextCompat.getDrawable(this, R.drawable.xiajiang);
		xiajiangDraw.setBounds(0, 0, xiajiangDraw.getMinimumWidth(), xiajiangDraw.getMinimumHeight());
		bubianDraw = ContextCompat.getDrawable(this, R.drawable.bubian);
		bubianDraw.setBounds(0, 0, bubianDraw.getMinimumWidth(), bubianDraw.getMinimumHeight());

		apcis = new ArrayList<>();
		rv.setLayoutManager(new LinearLayoutManager(this));
		rvAdapter = new RvAdapter(this);
		rv.setAdapter(rvAdapter);

		commonLoadData();
	}

	@Override
	public void onDateChanger(Date nowDate)
	{
		commonLoadData();
	}

	@Override
	public void commonLoadData()
	{
		// Old rows are dropped and the content hidden at the start of every load; they only come
		// back when a response with success "1" arrives.
		apcis.clear();
		contentView.setVisibility(View.GONE);
		RequestParams params = new RequestParams("https://service.example/API_Star/AI_PointInfo_CompanyInfo_Check.aspx?");
		params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
		// Year and month come from the picker's current date, formatted with zero padding, so
		// month three is sent as "03".
		params.addBodyParameter("year", AppUtil.getTimeToString(selDateLayout.getNowDate().getTime(), "yyyy"));
		params.addBodyParameter("month", AppUtil.getTimeToString(selDateLayout.getNowDate().getTime(), "MM"));
		params.addBodyParameter("company_no", cr.getCompanyNO());
		// The request handle returned by x.http().get is passed to the progress dialog call along
		// with the loading message.
		showProgressDialog("正在加载数据...", null, x.http().get(params, new StringCallback(this)
		{
			@Override
			public void onResultSuccess(String result)
			{
				try
				{
					JSONObject jo = new JSONObject(result);
					// Any success value other than the string "1", including a missing field,
					// counts as failure and shows the server's msg or the fallback text.
					if ("1".equals(jo.optString("success", "")))
					{
						JSONObject data = jo.getJSONObject("data");
						pointCountTv.setText("驻点总数：");
						pointCountTv.append(data.getString("PointCount"));
						pointCountTv.append("个");
						pointCheckCountTv.setText("无异常考勤驻点：");
						pointCheckCountTv.append(data.getString("PointCheckCount"));
						pointCheckCountTv.append("个");
						pointCheckRateTv.setText("全勤驻点率：");
						pointCheckRateTv.append(data.getString("PointCheckRate"));
						pointCheckRateTv.append("%");
						basicInfoRankingTv.setText("排名：");
						basicInfoRankingTv.append(data.getString("PointCheckRanking"));
						// The sign of the status picks the trend. A status of 3 shows "3" in red
						// with the up icon, and -2 shows "2" in green with the down icon via
						// Math.abs. A status of 0 shows no number, in gray, with the unchanged
						// icon.
						int pointCheckRanking_Status = data.getInt("PointCheckRanking_Status");
						if (pointCheckRanking_Status > 0)
						{
							basicInfoRankingTv.setTextColor(text_red_1);
							checkIconTv1.setTextColor(text_red_1);
							checkIconTv1.setText(String.valueOf(pointCheckRanking_Status));
							checkIconTv1.setCompoundDrawables(shangshenDraw, null, null, null);
						}
						else if (pointCheckRanking_Status < 0)
						{
							basicInfoRankingTv.setTextColor(text_green_2);
							checkIconTv1.setTextColor(text_green_2);
							checkIconTv1.setText(String.valueOf(Math.abs(pointCheckRanking_Status)));
							checkIconTv1.setCompoundDrawables(xiajiangDraw, null, null, null);
						}
						else
						{
							basicInfoRankingTv.setTextColor(text_gray_5);
							checkIconTv1.setTextColor(text_gray_5);
							checkIconTv1.setText("");
							checkIconTv1.setCompoundDrawables(bubianDraw, null, null, null);
						}
						Gson gson = new Gson();
						Type type = new TypeToken<ArrayList<AiPointCheckInfo>>(){}.getType();
						// TmpPointList holds a JSON array as a string; it is parsed into
						// AiPointCheckInfo items and appended to the cleared list before the
						// adapter is notified.
						ArrayList<AiPointCheckInfo> fromJson = gson.fromJson(data.getString("TmpPointList"), type);
						apcis.addAll(fromJson);
						rvAdapter.notifyDataSetChanged();
						contentView.setVisibility(View.VISIBLE);
					}
					else
					{
						toast(jo.optString("msg", "数据加载失败，请重试！"));
					}
				}
				catch (JSONException e)
				{
					LogUtil.e("onSuccess", e);
					toast("数据加载失败，请重试！");
				}
				// Placed after the try block so the dialog closes both on success and after a JSON
				// parse failure.
				dismissProgressDialog();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback)
			{
				toast("数据加载失败，请检查您的网络连接是否正常！");
				dismissProgressDialog();
				LogUtil.e("onError", ex);
			}
		}));
	}

	private class RvAdapter extends RecyclerView.Adapter<RvViewHolder>
	{
		/**
		 * Inflater is taken once from the activity context and reused for every row.
		 */
		private LayoutInflater inflater;

		public RvAdapter(Context context)
	    {
	    	inflater = LayoutInflater.from(context);
	    }
		
		@Override
		public RvViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			View inflate = inflater.inflate(R.layout.recyclerview_ai_point_check_info, parent, false);
			RvViewHolder rvViewHolder = new RvViewHolder(inflate);
			return rvViewHolder;
		}

		@Override
		public void onBindViewHolder(RvViewHolder holder, int position)
		{
			// Rank is the row's position plus one, so it follows the order in which the server
			// returned the list.
			holder.rankingTv.setText(String.valueOf(position + 1));
			holder.pointNameTv.setText(apcis.get(position).getPointName());
			holder.checkAbnormalTv.setText(apcis.get(position).getCheckAbnormal());
			holder.scheduleRateTv.setText(apcis.get(position).getScheduleRate());
			holder.scheduleRateTv.append("%");
			holder.captainNameTv.setText(apcis.get(position).getUserName());
			
			// Even positions get colorBackground and odd ones white, giving alternating stripes.
			if (position % 2 == 0)
			{
				holder.rootView.setBackgroundResource(R.color.colorBackground);
			}
			else
			{
				holder.rootView.setBackgroundResource(R.color.bg_white);
			}
		}

		@Override
		public int getItemCount()
		{
			return apcis.size();
		}
	}
	
	private class RvViewHolder extends RecyclerView.ViewHolder
	{
		View rootView;
		TextView rankingTv;
		TextView pointNameTv;
		TextView checkAbnormalTv;
		TextView scheduleRateTv;
		TextView captainNameTv;

		public RvViewHolder(View itemView)
		{
			super(itemView);
			// The whole row view is kept so its background can be striped in onBindViewHolder.
			rootView = itemView;
			rankingTv = (TextView) itemView.findViewById(R.id.rankingTv);
			pointNameTv = (TextView) itemView.findViewById(R.id.pointNameTv);
			checkAbnormalTv = (TextView) itemView.findViewById(R.id.checkAbnormalTv);
			scheduleRateTv = (TextView) itemView.findViewById(R.id.scheduleRateTv);
			captainNameTv = (TextView) itemView.findViewById(R.id.captainNameTv);
		}
	}
}
