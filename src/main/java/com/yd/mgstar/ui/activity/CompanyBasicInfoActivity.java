/*
 * Shows one branch company's basic figures for the month picked in SelDateLayout: its ranking and
 * how the ranking moved, point count, staff count and two file completion rates. onCreate seeds
 * the picker from the int year/month extras, keeps the CompanyRanking extra, loads the colours and
 * arrow drawables once, then loads. Every date change reloads. commonLoadData hides the content,
 * sends the token, the picker's year and month and the company number, and shows the content again
 * only after the whole response has parsed.
 */
package com.yd.mgstar.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.CompanyRanking;
import com.yd.mgstar.ui.view.SelDateLayout;
import com.yd.mgstar.util.AppUtil;
import com.yd.mgstar.util.StringCallback;
import com.yd.mgstar.util.UrlPath;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.Cancelable;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 分公司基本情况（排名详情页进入，int 型 year/month + CompanyRanking）
 */
@ContentView(R.layout.activity_company_basic_info)
public class CompanyBasicInfoActivity extends BaseActivity implements SelDateLayout.OnDateChangerListener {

    @ViewInject(R.id.selDateLayout)
    private SelDateLayout selDateLayout;
    @ViewInject(R.id.contentView)
    private View contentView;
    @ViewInject(R.id.companyNameTv)
    private TextView companyNameTv;
    @ViewInject(R.id.basicInfoRankingTv)
    private TextView basicInfoRankingTv;
    @ViewInject(R.id.basicInfoIconTv)
    private TextView basicInfoIconTv;
    @ViewInject(R.id.pointCountTv)
    private TextView pointCountTv;
    @ViewInject(R.id.userCountTv)
    private TextView userCountTv;
    @ViewInject(R.id.personnelFilesRateTv)
    private TextView personnelFilesRateTv;
    @ViewInject(R.id.laborContractRateTv)
    private TextView laborContractRateTv;

    private CompanyRanking cr;

    private int text_red_1, text_green_2, text_gray_5;
    private Drawable shangshenDraw, xiajiangDraw, bubianDraw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("基本情况");

        // The caller must pass these three extras: year as a full year and month as 1 to 12.
        cr = getIntent().getExtras().getParcelable("CompanyRanking");
        int year = getIntent().getExtras().getInt("year");
        int month = getIntent().getExtras().getInt("month");
        Calendar calendar = Calendar.getInstance();
        // Day 1 is set before the month. On the 31st, moving to a 30-day month would otherwise
        // roll the date into the following month.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, year);
        // Calendar 的月份从 0 开始
        calendar.set(Calendar.MONTH, month - 1);
        selDateLayout.setCalendar(calendar);
        selDateLayout.setOnDateChangerListener(this);
        companyNameTv.setText(cr.getCompanyName());

        text_red_1 = ContextCompat.getColor(this, R.color.text_red_1);
        text_green_2 = ContextCompat.getColor(this, R.color.text_green_2);
        text_gray_5 = ContextCompat.getColor(this, R.color.text_gray_5);

        // The bounds are set once here because setCompoundDrawables draws with the bounds it is
        // given. The same three drawable objects are reused on every load.
        shangshenDraw = ContextCompat.getDrawable(this, R.drawable.shangsheng);
        shangshenDraw.setBounds(0, 0, shangshenDraw.getMinimumWidth(), shangshenDraw.getMinimumHeight());
        xiajiangDraw = ContextCompat.getDrawable(this, R.drawable.xiajiang);
        xiajiangDraw.setBounds(0, 0, xiajiangDraw.getMinimumWidth(), xiajiangDraw.getMinimumHeight());
        bubianDraw = ContextCompat.getDrawable(this, R.drawable.bubian);
        bubianDraw.setBounds(0, 0, bubianDraw.getMinimumWidth(), bubianDraw.getMinimumHeight());

        commonLoadData();
    }

    @Override
    public void onDateChanger(Date date) {
        commonLoadData();
    }

    @Override
    public void commonLoadData() {
        // Hidden while this month loads, so figures from the previous month are not left on
        // screen. The content stays hidden if the load fails.
        contentView.setVisibility(View.GONE);
        RequestParams rp = new RequestParams(UrlPath.AI_POINT_INFO_COMPANY_INFO_BASIC_INFO_URL);
        rp.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        // Year and month come from the picker. "MM" pads to two digits, so March is sent as "03".
        rp.addBodyParameter("year", AppUtil.getTimeToString(selDateLayout.getNowDate().getTime(), "yyyy"));
        rp.addBodyParameter("month", AppUtil.getTimeToString(selDateLayout.getNowDate().getTime(), "MM"));
        rp.addBodyParameter("company_no", cr.getCompanyNO());
        // The request is started first, so its Cancelable can be handed to showProgressDialog at
        // the end. Cancelling the dialog then cancels this request.
        final Cancelable cancelable = x.http().get(rp, new StringCallback(CompanyBasicInfoActivity.this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only a success value of "1" counts. Any other value, or a missing field
                    // (optString gives ""), shows the server's msg or the fallback text, and the
                    // content stays hidden.
                    if ("1".equals(jsonObject.optString("success", ""))) {
                        JSONObject jo = jsonObject.getJSONObject("data");
                        basicInfoRankingTv.setText("排名：");
                        // A missing BasicInfoRanking shows "暂无" after the label.
                        basicInfoRankingTv.append(jo.optString("BasicInfoRanking", "暂无"));
                        // 正数上升（红），负数下降（绿，显示绝对值），0 不变（灰）
                        int status = jo.getInt("BasicInfoRanking_Status");
                        if (status > 0) {
                            basicInfoRankingTv.setTextColor(text_red_1);
                            basicInfoIconTv.setTextColor(text_red_1);
                            basicInfoIconTv.setText(String.valueOf(status));
                            basicInfoIconTv.setCompoundDrawables(shangshenDraw, null, null, null);
                        } else if (status < 0) {
                            basicInfoRankingTv.setTextColor(text_green_2);
                            basicInfoIconTv.setTextColor(text_green_2);
                            basicInfoIconTv.setText(String.valueOf(Math.abs(status)));
                            basicInfoIconTv.setCompoundDrawables(xiajiangDraw, null, null, null);
                        } else {
                            basicInfoRankingTv.setTextColor(text_gray_5);
                            basicInfoIconTv.setTextColor(text_gray_5);
                            basicInfoIconTv.setText("");
                            basicInfoIconTv.setCompoundDrawables(bubianDraw, null, null, null);
                        }
                        // getString throws if any of these four fields is missing. The content
                        // then stays hidden, even though the ranking text above has already been
                        // set.
                        pointCountTv.setText("驻点数：" + jo.getString("PointCount") + "个");
                        userCountTv.setText("在册人数：" + jo.getString("UserCount") + "人");
                        personnelFilesRateTv.setText("人事档案完成率：" + jo.getString("PersonnelFilesRate") + "%");
                        laborContractRateTv.setText("合同档案完成率：" + jo.getString("LaborContractRate") + "%");
                        contentView.setVisibility(View.VISIBLE);
                    } else {
                        toast(jsonObject.optString("msg", "数据加载失败，请重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请重试！");
                }
                // Runs after both branches and after a parse error. onError dismisses the dialog
                // on its own.
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                toast("数据加载失败，请检查您的网络连接是否正常！");
                dismissProgressDialog();
                LogUtil.e("onError", ex);
            }
        });
        showProgressDialog("正在加载数据...", null, cancelable);
    }
}
