/*
 * Shows attendance monitoring for one point passed in through the Intent. A summary request fills
 * two alternative sets of totals, and a per-day request fills the exception counts for the date
 * picked on the calendar. onCreate wires the month header, calendar selection and radio group,
 * then starts loadData. When the summary succeeds, loadData stores both sets, shows the first, and
 * chains loadData1 for the calendar's selected day. Later calendar selections call loadData1
 * directly. The radio group only switches which stored summary setViewText renders and sends no
 * request.
 */
package com.yd.mgstar.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.CheckWorkInfo;
import com.yd.mgstar.beans.PointItem;
import com.yd.mgstar.util.AppUtil;
import com.yd.mgstar.util.StringCallback;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 点位考勤监测页面
 */
@ContentView(R.layout.activity_check_work_money)
public class CheckWorkMoneyActivity extends BaseActivity {

    /**
     * Toggles between the two stored summary sets through the listener set in onCreate.
     */
    @ViewInject(R.id.rg)
    private RadioGroup rg;

    @ViewInject(R.id.postCountTv)
    private TextView postCountTv;
    @ViewInject(R.id.lackPostCountTv)
    private TextView lackPostCountTv;
    @ViewInject(R.id.scheduleCountTv)
    private TextView scheduleCountTv;
    @ViewInject(R.id.absenteeismCountTv)
    private TextView absenteeismCountTv;
    @ViewInject(R.id.lateCountTv)
    private TextView lateCountTv;
    @ViewInject(R.id.differentPlacesCountTv)
    private TextView differentPlacesCountTv;
    @ViewInject(R.id.earlyRetreatCountTv)
    private TextView earlyRetreatCountTv;

    /**
     * The labels suffixed 1 show the per-day counts from loadData1, kept apart from the summary
     * totals above.
     */
    @ViewInject(R.id.lackPostCountTv1)
    private TextView lackPostCountTv1;
    @ViewInject(R.id.absenteeismCountTv1)
    private TextView absenteeismCountTv1;
    @ViewInject(R.id.differentPlacesCountTv1)
    private TextView differentPlacesCountTv1;
    @ViewInject(R.id.lateCountTv1)
    private TextView lateCountTv1;
    @ViewInject(R.id.earlyRetreatCountTv1)
    private TextView earlyRetreatCountTv1;

    @ViewInject(R.id.dateTv)
    private TextView dateTv;
    @ViewInject(R.id.calendarView)
    private CalendarView calendarView;
    /**
     * Read in onCreate before any request is made; both loadData and loadData1 send its point
     * number.
     */
    private PointItem pointItem; // 由 Intent 传入的点位对象

    private CheckWorkInfo checkWorkInfo;//考勤信息
    /**
     * Holds the second set, built from the response keys ending in 2; both sets stay null until
     * loadData succeeds.
     */
    private CheckWorkInfo checkWorkInfo1;
    /**
     * A single Date reused across selections; loadData1 overwrites it with each selected time and
     * derives the request window from it.
     */
    private Date selDate;
    private boolean isLoaddata = false;//首次选中日期的回调不加载，之后选中才加载当天数据

    /**
     * Used by setViewText in place of a null set, so pressing a radio button before the summary
     * arrives does not dereference null.
     */
    private CheckWorkInfo tempNull; //默认是一个空的CheckWorkInfo

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The point must be present under the key PointItem; its name titles the page and its
        // number goes into every request.
        pointItem = getIntent().getExtras().getParcelable("PointItem");
        setTitle("考勤监测-" + pointItem.getPointName());
        tempNull = new CheckWorkInfo();
        selDate = new Date();
        // Keeps the header in step with the calendar's month; the month is printed as given, so 7
        // shows as /7 without padding.
        calendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                dateTv.setText(year + "/" + month);
            }
        });
        calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(Calendar calendar) {
            }

            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick) {
                // The first selection callback only flips the flag. The initial day's detail is
                // requested by loadData after the summary returns, so handling that callback here
                // would send a second, overlapping request.
                if (isLoaddata) { // 第一次加载的时候不加载
                    loadData1(calendar.getTimeInMillis());
                } else
                    isLoaddata = true;
            }
        });
        // Fills the header for the current month up front; the month listener covers later
        // scrolling.
        dateTv.setText(calendarView.getCurYear() + "/" + calendarView.getCurMonth());
        loadData();
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other id redraws nothing; a null set is replaced by tempNull inside
                // setViewText.
                switch (checkedId) {
                    case R.id.rb1:
                        setViewText(checkWorkInfo);
                        break;
                    case R.id.rb2:
                        setViewText(checkWorkInfo1);
                        break;
                }
            }
        });
    }

    /**
     * The arrow buttons only scroll the calendar; dateTv is refreshed by the month listener rather
     * than here.
     */
    @Event(R.id.upMonthIv)
    private void upMonthIvOnClick(View view) {
        calendarView.scrollToPre();
    }

    @Event(R.id.nextMonthIv)
    private void nextMonthIvOnClick(View view) {
        calendarView.scrollToNext();
    }

    /**
     * Renders one summary set into the seven top labels. The parameter shadows the field, so each
     * caller chooses which set is shown.
     */
    private void setViewText(CheckWorkInfo checkWorkInfo) {
        if (checkWorkInfo == null)
            checkWorkInfo = tempNull;
        postCountTv.setText("总岗位数：" + checkWorkInfo.getPostCount());
        lackPostCountTv.setText("缺岗：" + checkWorkInfo.getLackPostCount() + "个");
        scheduleCountTv.setText("应考勤数：" + checkWorkInfo.getScheduleCount());
        absenteeismCountTv.setText("缺卡：" + checkWorkInfo.getAbsenteeismCount());
        lateCountTv.setText("迟到：" + checkWorkInfo.getLateCount());
        differentPlacesCountTv.setText("异地：" + checkWorkInfo.getDifferentPlacesCount());
        earlyRetreatCountTv.setText("早退：" + checkWorkInfo.getEarlyRetreatCount());
    }

    /**
     * Fetches the point's summary using the user's token and point number. The returned Cancelable
     * is passed to the progress dialog shown after the call starts.
     */
    private void loadData() {
        final String url = "https://api.example/API_Star/PointItem_CheckWorkTitel.aspx?";
        RequestParams params = new RequestParams(url);
        MyApplication ma = ((MyApplication) getApplication());
        params.addBodyParameter("token", ma.user.getToken());
        params.addBodyParameter("point_no", pointItem.getPointNO());
        Callback.Cancelable cancelable =
                x.http().get(params, new StringCallback(this) {
                    @Override
                    public void onLoginInvalid() {
                        // Every exit path (login invalid, result, error) dismisses the dialog;
                        // otherwise it would stay on screen.
                        super.onLoginInvalid();
                        dismissProgressDialog();
                    }

                    @Override
                    public void onResultSuccess(String result) {
                        dismissProgressDialog();
                        try {
                            JSONObject dataObject = new JSONObject(result);
                            // Only the string "1" counts as success; a missing key becomes empty
                            // and falls through to the msg toast.
                            String success = dataObject.optString("success", "");
                            if ("1".equals(success)) {
                                // getJSONObject throws if data is absent, which lands in the
                                // JSONException branch; missing counts inside data default to 0
                                // through optInt.
                                JSONObject dataObject1 = dataObject.getJSONObject("data");
                                // Arguments go in this order: PostCount, LackPostCount,
                                // ScheduleCount, DifferentPlacesCount, AbsenteeismCount,
                                // LateCount, EarlyRetreatCount.
                                checkWorkInfo = new CheckWorkInfo(dataObject1.optInt("PostCount", 0),
                                        dataObject1.optInt("LackPostCount", 0),
                                        dataObject1.optInt("ScheduleCount", 0),
                                        dataObject1.optInt("DifferentPlacesCount", 0),
                                        dataObject1.optInt("AbsenteeismCount", 0),
                                        dataObject1.optInt("LateCount", 0),
                                        dataObject1.optInt("EarlyRetreatCount", 0));
                                // Reads the same seven values in the same argument order from the
                                // keys suffixed 2, so both sets render through setViewText the
                                // same way.
                                checkWorkInfo1 = new CheckWorkInfo(dataObject1.optInt("PostCount2", 0),
                                        dataObject1.optInt("LackPostCount2", 0),
                                        dataObject1.optInt("ScheduleCount2", 0),
                                        dataObject1.optInt("DifferentPlacesCount2", 0),
                                        dataObject1.optInt("AbsenteeismCount2", 0),
                                        dataObject1.optInt("LateCount2", 0),
                                        dataObject1.optInt("EarlyRetreatCount2", 0));
                                setViewText(checkWorkInfo); //默认显示第一组考勤数据
                                // Chains the per-day request for the calendar's selected day; that
                                // request shows its own dialog after this one was dismissed.
                                loadData1(calendarView.getSelectedCalendar().getTimeInMillis());
                            } else {
                                toast(dataObject.optString("msg", "数据加载失败，请稍后重试！"));
                            }
                        } catch (JSONException e) {
                            LogUtil.e("onSuccess", e);
                            toast("数据加载失败，请稍后重试！");
                        }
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

    //加载当天异常信息
    private void loadData1(long time) {
        // Overwrites the shared selDate, so the window built below always reflects the latest
        // selection.
        selDate.setTime(time);
        final String url = "https://api.example/API_Star/PointItem_CheckWorkAfter.aspx?";
        RequestParams params = new RequestParams(url);
        MyApplication ma = ((MyApplication) getApplication());
        params.addBodyParameter("token", ma.user.getToken());
        params.addBodyParameter("point_no", pointItem.getPointNO());
        // start_time and end_time come from AppUtil.weeHours on the same date with offsets 0 and
        // 1, converted by getUnixTime and sent as decimal strings.
        params.addBodyParameter("start_time", String.valueOf(AppUtil.getUnixTime(AppUtil.weeHours(selDate, 0).getTime())));
        params.addBodyParameter("end_time", String.valueOf(AppUtil.getUnixTime(AppUtil.weeHours(selDate, 1).getTime())));
        Callback.Cancelable cancelable =
                x.http().get(params, new StringCallback(this) {
                    @Override
                    public void onLoginInvalid() {
                        super.onLoginInvalid();
                        dismissProgressDialog();
                    }

                    @Override
                    public void onResultSuccess(String result) {
                        dismissProgressDialog();
                        try {
                            JSONObject dataObject = new JSONObject(result);
                            String success = dataObject.optString("success", "");
                            if ("1".equals(success)) {
                                JSONObject dataObject1 = dataObject.getJSONObject("data");
                                // Only the five exception labels change here; the summary labels
                                // and stored sets are left untouched, and a missing key shows 0.
                                lackPostCountTv1.setText("缺岗：" + dataObject1.optInt("LackPostCount", 0));
                                absenteeismCountTv1.setText("缺卡：" + dataObject1.optInt("AbsenteeismCount", 0));
                                differentPlacesCountTv1.setText("异地：" + dataObject1.optInt("DifferentPlacesCount", 0));
                                lateCountTv1.setText("迟到：" + dataObject1.optInt("LateCount", 0));
                                earlyRetreatCountTv1.setText("早退：" + dataObject1.optInt("EarlyRetreatCount", 0));
                            } else {
                                toast(dataObject.optString("msg", "数据加载失败，请稍后重试！"));
                            }
                        } catch (JSONException e) {
                            LogUtil.e("onSuccess", e);
                            toast("数据加载失败，请稍后重试！");
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // On a network failure the labels keep whatever values they had before the
                        // request.
                        toast("数据加载失败，请检查您的网络连接是否正常！");
                        dismissProgressDialog();
                        LogUtil.e("onError", ex);
                    }
                });
        showProgressDialog("正在加载数据...", null, cancelable);
    }
}
