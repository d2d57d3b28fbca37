/*
 * Shows one company's schedule-balance ranking for a chosen month, with a list of that company's
 * points under it. onCreate reads the CompanyRanking and year/month extras and sets SelDateLayout
 * to the first day of that month. It also loads the colors and arrow icons once, binds an empty
 * list to the adapter and calls commonLoadData; every date change from SelDateLayout calls
 * commonLoadData again. commonLoadData hides the content, clears the shared psrs list and requests
 * that month's data behind a progress dialog. On success it fills the rank header and psrs and
 * shows the content again.
 */
package com.yd.mgstar.ui.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.CompanyRanking;
import com.yd.mgstar.beans.PointScheduleRanking;
import com.yd.mgstar.ui.adapter.BaseListViewAdapter;
import com.yd.mgstar.ui.adapter.BaseViewHolder;
import com.yd.mgstar.ui.adapter.ResId;
import com.yd.mgstar.ui.view.SelDateLayout;
import com.yd.mgstar.util.AppUtil;
import com.yd.mgstar.util.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 排班均衡率排名列表
 */
@ContentView(R.layout.activity_point_schedule_ranking)
public class PointScheduleRankingActivity extends BaseActivity implements SelDateLayout.OnDateChangerListener {
    @ViewInject(R.id.selDateLayout)
    private SelDateLayout selDateLayout;
    @ViewInject(R.id.contentView)
    private View contentView;
    @ViewInject(R.id.lv)
    private ListView lv;
    @ViewInject(R.id.companyNameTv)
    private TextView companyNameTv;
    @ViewInject(R.id.basicInfoRankingTv)
    private TextView basicInfoRankingTv;
    @ViewInject(R.id.checkIconTv1)
    private TextView checkIconTv1;

    /**
     * Set once in onCreate; it supplies the company name shown and the company_no sent with every
     * request.
     */
    private CompanyRanking cr;
    /**
     * The adapter holds this exact list, so each load clears and refills it in place rather than
     * replacing it.
     */
    private ArrayList<PointScheduleRanking> psrs;
    private LvAdapter lvAdapter;

    /**
     * Resolved once in onCreate and reused by every response to style the rank header.
     */
    private int text_red_1,text_green_2,text_gray_5;
    private Drawable shangshenDraw,xiajiangDraw,bubianDraw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("驻点排班均衡率");

        cr = getIntent().getExtras().getParcelable("CompanyRanking");
        int year=getIntent().getExtras().getInt("year");
        int month=getIntent().getExtras().getInt("month");

        Calendar calendar = Calendar.getInstance();
        // The day is fixed to 1 so that a current day such as the 31st cannot roll the date into
        // the next month when the target month is shorter.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, year);
        // The extra is 1-based while Calendar months are 0-based, so month 3 becomes index 2
        // (March).
        calendar.set(Calendar.MONTH, month-1);
        selDateLayout.setCalendar(calendar);
        selDateLayout.setOnDateChangerListener(this);
        companyNameTv.setText(cr.getCompanyName());

        text_red_1= ContextCompat.getColor(this, R.color.text_red_1);//颜色
        text_green_2= ContextCompat.getColor(this, R.color.text_green_2);//字体颜色
        text_gray_5= ContextCompat.getColor(this, R.color.text_gray_5);//字体颜色

        shangshenDraw = ContextCompat.getDrawable(this, R.drawable.shangsheng);
        // Bounds are needed because setCompoundDrawables, used later, draws nothing for a drawable
        // without bounds.
        shangshenDraw.setBounds(0, 0, shangshenDraw.getMinimumWidth(), shangshenDraw.getMinimumHeight());
        xiajiangDraw = ContextCompat.getDrawable(this, R.drawable.xiajiang);
        xiajiangDraw.setBounds(0, 0, xiajiangDraw.getMinimumWidth(), xiajiangDraw.getMinimumHeight());
        bubianDraw = ContextCompat.getDrawable(this, R.drawable.bubian);
        bubianDraw.setBounds(0, 0, bubianDraw.getMinimumWidth(), bubianDraw.getMinimumHeight());

        psrs=new ArrayList<PointScheduleRanking>();
        // The adapter is bound to the empty list before the first load, and later loads only
        // change the list's contents.
        lvAdapter = new LvAdapter(this, psrs);
        lv.setAdapter(lvAdapter);

        commonLoadData();
    }

    @Override
    public void onDateChanger(Date date) {
        commonLoadData();
    }

    @Override
    public void commonLoadData() {
        // The content stays hidden until a successful response, so a failed load leaves it hidden.
        contentView.setVisibility(View.GONE);
        // The list is emptied before the request, but the adapter is only notified after a
        // successful response.
        psrs.clear();//清空数据
        RequestParams params = new RequestParams("https://app.example/API_Star/AI_PointInfo_CompanyInfo_Schedule.aspx?");
        params.addBodyParameter("token",((MyApplication) getApplication()).user.getToken());
        // Year and month come from SelDateLayout's current date, formatted as "yyyy" and "MM", so
        // month 3 is sent as "03".
        params.addBodyParameter("year", AppUtil.getTimeToString(selDateLayout.getNowDate().getTime(),"yyyy"));
        params.addBodyParameter("month",AppUtil.getTimeToString(selDateLayout.getNowDate().getTime(),"MM"));
        params.addBodyParameter("company_no",cr.getCompanyNO());
        showProgressDialog("正在加载数据...", null, x.http().get(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject resultObj = new JSONObject(result);
                    String code=resultObj.optString("success", "");
                    // Only a "success" value of "1" fills the page; any other value shows the
                    // server's "msg", or a default text when "msg" is absent.
                    if ("1".equals(code)) {
                        JSONObject jObj=resultObj.getJSONObject("data");
                        //基本情况
                        basicInfoRankingTv.setText("排名：");
                        basicInfoRankingTv.append(jObj.getString("PointScheduleRanking"));
                        int ranking_status=jObj.getInt("PointScheduleRanking_Status");
                        // The sign of the status picks the style. Positive is red with the up icon
                        // and the value. Negative is green with the down icon and the absolute
                        // value, so -2 shows "2". Zero is gray with the unchanged icon and no
                        // number.
                        if(ranking_status>0){
                            basicInfoRankingTv.setTextColor(text_red_1);
                            checkIconTv1.setTextColor(text_red_1);
                            checkIconTv1.setText(String.valueOf(ranking_status));
                            checkIconTv1.setCompoundDrawables(shangshenDraw,null,null,null);
                        }else if(ranking_status<0){
                            basicInfoRankingTv.setTextColor(text_green_2);
                            checkIconTv1.setTextColor(text_green_2);
                            checkIconTv1.setText(String.valueOf(Math.abs(ranking_status)));
                            checkIconTv1.setCompoundDrawables(xiajiangDraw,null,null,null);
                        }else{
                            basicInfoRankingTv.setTextColor(text_gray_5);
                            checkIconTv1.setTextColor(text_gray_5);
                            checkIconTv1.setText("");
                            checkIconTv1.setCompoundDrawables(bubianDraw,null,null,null);
                        }

                        Gson gson = new Gson();
                        Type type1 = new TypeToken<ArrayList<PointScheduleRanking>>(){}.getType();
                        // TmpPointList is read as a JSON string and parsed by Gson into a list of
                        // PointScheduleRanking in server order.
                        ArrayList<PointScheduleRanking> objNow = gson.fromJson(jObj.getString("TmpPointList"), type1);
                        psrs.addAll(objNow);
                        lvAdapter.notifyDataSetChanged();
                        contentView.setVisibility(View.VISIBLE);
                    } else {
                        toast(resultObj.optString("msg","数据加载失败，请重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess",e);
                    toast("数据加载失败，请重试！");
                }
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                toast("数据加载失败，请检查您的网络连接是否正常！");
                dismissProgressDialog();
                LogUtil.e("onError",ex);
            }
        }));
    }


    /**
     * 列表适配器
     */
    @ResId(R.layout.listview_point_schedule_ranking)
    private class LvAdapter extends BaseListViewAdapter<PointScheduleRanking> {

        public LvAdapter(Context context,List<PointScheduleRanking> datas) {
            super(context, datas);
        }

        @Override
        public void convert(BaseViewHolder holder, PointScheduleRanking model, int position) {
            View rootView=holder.getView(R.id.rootView);
            TextView rankingTv = (TextView)holder.getView(R.id.rankingTv);
            TextView pointNameTv = (TextView) holder.getView(R.id.pointNameTv);
            TextView captainNameTv = (TextView) holder.getView(R.id.captainNameTv);
            // The rank shown is the list position plus 1, so the order of TmpPointList from the
            // server is the ranking order.
            rankingTv.setText(String.valueOf(holder.mPosition+1));
            pointNameTv.setText(model.getPointName());
            captainNameTv.setText(model.getUserName());
            // Even and odd rows alternate backgrounds; both branches set one because rows are
            // recycled.
            if(holder.mPosition%2==0){
                rootView.setBackgroundResource(R.color.colorBackground);
            }else{
                rootView.setBackgroundResource(R.color.bg_white);
            }
        }
    }

}
