/*
 * Runs a screen for creating or editing a business-trip application: the user picks a departure
 * date, adds destinations through another activity, and submits. The destinations list is shared
 * by the list adapter, the day total in setDaysText and the JSON built for each request, and the
 * cached days field is what commit sends. Submission takes two requests: commitChecking sends the
 * province and city IDs, and a reply type of 1 or 2 opens a confirmation dialog whose confirm
 * button calls commit with that type, while type 3 shows a dialog with no way to continue. When an
 * ApplyItem extra is present, commonLoadData fills the date and destinations from the server, and
 * commit sends that item's ID instead of "0".
 */
package com.yd.mgstar.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.ApplyItem;
import com.yd.mgstar.beans.EvectionDestination;
import com.yd.mgstar.beans.Region;
import com.yd.mgstar.ui.adapter.BaseListViewAdapter;
import com.yd.mgstar.ui.adapter.BaseViewHolder;
import com.yd.mgstar.ui.adapter.ResId;
import com.yd.mgstar.util.AppUtil;
import com.yd.mgstar.util.StringCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_evection_apply_add)
public class EvectionApplyAddActivity extends BaseActivity {
    /**
     * Hidden while an existing application loads and shown again only after a successful load.
     */
    @ViewInject(R.id.contentView)
    private ConstraintLayout contentView;
    @ViewInject(R.id.departureTimeTv)
    private TextView departureTimeTv;
    @ViewInject(R.id.residenceTimeTv)
    private TextView residenceTimeTv;
    @ViewInject(R.id.lv)
    private ListView lv;
    private LvAdapter lvAdapter;

    /**
     * Stays null until the user picks a date or a load fills it; commitChecking and commit both
     * refuse to submit while it is null.
     */
    private Calendar departureTimeCal;
    /**
     * The adapter holds this same list instance, so every change must be followed by
     * notifyDataSetChanged.
     */
    private ArrayList<EvectionDestination> destinations;
    /**
     * Cached sum of per-destination days, refreshed only by setDaysText; commit sends this value,
     * so each change to destinations must call setDaysText before submitting.
     */
    private int days;
    /**
     * Non-null means edit mode: it triggers the initial load and supplies the ID that commit
     * sends.
     */
    private ApplyItem ai;
    //颜色
    private int text_black_1, text_red_1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Any failure, such as missing extras, is caught and leaves ai null, so the screen
            // starts as a new application.
            ai = getIntent().getExtras().getParcelable("ApplyItem");
        }catch (Exception e){
            ai = null;
        }

        setTitle("出差申请");

        text_black_1 = ContextCompat.getColor(this,R.color.text_black_1);
        text_red_1 = ContextCompat.getColor(this,R.color.text_red_1);

        // Created before the adapter so that the adapter and this activity share one list.
        destinations = new ArrayList<>();
        lvAdapter = new LvAdapter(this, destinations);
        lv.setAdapter(lvAdapter);

        // A new application starts with an empty list and no date; only edit mode loads data.
        if(ai != null){
            commonLoadData();
        }
    }

    /**
     * Adds up getDays over all destinations, e.g. 2 and 3 days give 5 and the text "预计停留时间：5天",
     * and hides the line when the list is empty.
     */
    private void setDaysText() {
        days = 0;
        for (EvectionDestination ed : destinations) {
            days += ed.getDays();
        }
        residenceTimeTv.setText("预计停留时间：");
        residenceTimeTv.append(String.valueOf(days));
        residenceTimeTv.append("天");
        if (destinations.size() <= 0) {
            residenceTimeTv.setVisibility(View.GONE);
        } else {
            residenceTimeTv.setVisibility(View.VISIBLE);
        }
    }

    @Event(R.id.departureTimeTv)
    private void departureTimeTvOnClick(View view) {
        // The picker receives the current calendar, which is null before the first pick.
        AppUtil.showCommTimeDialog(
                this,
                departureTimeCal,
                new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // Created lazily so it stays null, and keeps blocking submission, until a
                        // date is actually chosen.
                        if (departureTimeCal == null) {
                            departureTimeCal = Calendar.getInstance();
                        }
                        departureTimeCal.setTime(date);
                        departureTimeTv.setText(AppUtil.getTimeToString(departureTimeCal.getTimeInMillis(), "yyyy/MM/dd"));
                    }
                }
        );
    }

    @Event(R.id.addDestinationTv)
    private void addDestinationTvOnClick(View view) {
        // The request code 996 must match the one checked in onActivityResult.
        animStartActivityForResult(new Intent(this, EvectionDestinationAddActivity.class), 996);
    }

    @Event(R.id.commitTv)
    private void commitTvOnClick(View view) {
        // The network step in commitChecking starts only from the confirm button of this dialog.
        AppUtil.showUserDialog(
                EvectionApplyAddActivity.this,
                "提示",
                "确认提交出差申请吗？",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commitChecking();
                    }
                }
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or other results are ignored, leaving the list unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 996) {
                // The new destination is read from the returned extras under the key "ADD".
                EvectionDestination ed = data.getExtras().getParcelable("ADD");
                destinations.add(ed);
                lvAdapter.notifyDataSetChanged();
                // Recomputes days so that a later commit sends the updated total.
                setDaysText();
            }
        }
    }

    @ResId(R.layout.listview_evection_apply_add)
    private class LvAdapter extends BaseListViewAdapter<EvectionDestination> {
        public LvAdapter(Context context, List<EvectionDestination> list) {
            super(context, list);
        }

        @Override
        public void convert(BaseViewHolder holder, final EvectionDestination o, int position) {
            TextView destinationTv = holder.getView(R.id.destinationTv);
            TextView dayTv = holder.getView(R.id.dayTv);
            TextView remarkTv = holder.getView(R.id.remarkTv);
            TextView delTv = holder.getView(R.id.delTv);
            ImageView topPointIv = holder.getView(R.id.topPointIv);
            ImageView topLineIv = holder.getView(R.id.topLineIv);

            destinationTv.setText(o.getProvince().getRegionName());
            destinationTv.append("-");
            destinationTv.append(o.getCity().getRegionName());

            dayTv.setText("预计停留天数：");
            dayTv.append(String.valueOf(o.getDays()));
            dayTv.append("天");

            remarkTv.setText(o.getMemo());

            // A lone row (both first and last) gets the transparent top point and no line; the
            // first of several gets the top point and a line; the last gets the bottom point and
            // no line; any other gets the center point and a line. With 3 rows, positions 0, 1 and
            // 2 get top, center and bottom.
            if (holder.mPosition == 0) {
                if (holder.mPosition == getCount() - 1) {
                    topPointIv.setImageResource(R.drawable.top_point_blue_tran);
                    topLineIv.setImageResource(0);
                } else {
                    topPointIv.setImageResource(R.drawable.top_point_blue);
                    topLineIv.setImageResource(R.drawable.top_line_blue);
                }
            } else {
                if (holder.mPosition == getCount() - 1) {
                    topPointIv.setImageResource(R.drawable.bottom_point_blue);
                    topLineIv.setImageResource(0);
                } else {
                    topPointIv.setImageResource(R.drawable.center_point_blue);
                    topLineIv.setImageResource(R.drawable.top_line_blue);
                }
            }

            // The listener is set on every bind, so a recycled row always deletes the item
            // currently bound to it.
            delTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    AppUtil.showUserDialog(
                            EvectionApplyAddActivity.this,
                            "提示",
                            "确认要删除该条目的地信息吗？",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The item is removed only after the user confirms.
                                    delEvectionDestination(o);
                                }
                            }
                    );
                }
            });
        }
    }

    /**
     * List.remove drops the first element equal to ed, then the view and the day total are
     * refreshed.
     */
    private void delEvectionDestination(EvectionDestination ed) {
        destinations.remove(ed);
        lvAdapter.notifyDataSetChanged();
        setDaysText();
    }

    /**
     * First submission step: it asks the server to classify the trip before anything is saved.
     */
    private void commitChecking() {
        //检查提交数据是否存在问题
        if (departureTimeCal == null) {
            toast("请选择预计出发时间！");
            return;
        }

        // An empty list is rejected before any JSON is built.
        if (destinations.size() <= 0) {
            toast("请选择目的地！");
            return;
        }

        JSONObject json = new JSONObject();
        //填参数
        try {
            // This request carries only ID "0" and the province and city IDs of each destination;
            // days, memo and start time are sent only by commit.
            json.put("ID", "0");
            JSONArray dJsonArray = new JSONArray();
            for (EvectionDestination ed : destinations) {
                JSONObject destJson = new JSONObject();
                destJson.put("Province", ed.getProvince().getRegionID());
                destJson.put("City", ed.getCity().getRegionID());
                dJsonArray.put(destJson);
            }
            json.put("BusinessApplyDestinationList", dJsonArray);
        } catch (JSONException e) {
            LogUtil.e("数据错误！", e);
            toast("数据错误,请重试！");
            return;
        }
        //创建请求
        RequestParams params = new RequestParams("https://app.example/API/Work_BusinessApply_DestinationType.aspx?");
        //添加数据
        params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        params.addBodyParameter("data", json.toString());
        //提交数据
        showProgressDialog("正在提交数据...", null, x.http().get(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // Only a success value of "1" is treated as success; otherwise the server's
                    // msg, or a default text, is shown.
                    if ("1".equals(json.optString("success", ""))) {
                        //返回类型：1-省内出差 2-省外出差 3-本次出差中同时存在省内出差和省外出差
                        String type = json.getString("data");
                        if ("1".equals(type)) {
                            SpannableStringBuilder builder = new SpannableStringBuilder("请确认本次出差是否为 省内出差\n如果有误请修改目的地或切换身份");
                            // The spans skip the separators: the prefix is 10 characters, so black
                            // covers 0–10, the space at 10 is skipped, red covers 11–15 for the
                            // 4-character type, the newline at 15 is skipped, and black runs from
                            // 16 to the end.
                            builder.setSpan(new ForegroundColorSpan(text_black_1), 0, "请确认本次出差是否为".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            builder.setSpan(new ForegroundColorSpan(text_red_1), "请确认本次出差是否为 ".length(), "请确认本次出差是否为 省内出差".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            builder.setSpan(new ForegroundColorSpan(text_black_1), "请确认本次出差是否为 省内出差".length() + 1, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // Passing true with a listener gives a confirm button that calls
                            // commit("1").
                            AppUtil.showColorTextDialog(EvectionApplyAddActivity.this, "", builder, true, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    commit("1");
                                }
                            });
                        } else if ("2".equals(type)) {
                            // Same layout as type 1, with the same indices, since both type words
                            // are 4 characters long.
                            SpannableStringBuilder builder = new SpannableStringBuilder("请确认本次出差是否为 省外出差\n如果有误请修改目的地或切换身份");
                            builder.setSpan(new ForegroundColorSpan(text_black_1), 0, "请确认本次出差是否为".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            builder.setSpan(new ForegroundColorSpan(text_red_1), "请确认本次出差是否为 ".length(), "请确认本次出差是否为 省外出差".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            builder.setSpan(new ForegroundColorSpan(text_black_1), "请确认本次出差是否为 省外出差".length() + 1, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            AppUtil.showColorTextDialog(EvectionApplyAddActivity.this, "", builder, true, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Confirming sends commit("2").
                                    commit("2");
                                }
                            });
                        } else if ("3".equals(type)) {
                            // The prefix is 9 characters: black covers 0–9, red 10–14, black 14–15
                            // for the joining character, red 15–19, and the newline at 19 is
                            // skipped before black runs from 20 to the end.
                            SpannableStringBuilder builder = new SpannableStringBuilder("本次出差中同时存在\n省内出差和省外出差\n一次出差只能有一种出差类型 请修改目的地");
                            builder.setSpan(new ForegroundColorSpan(text_black_1), 0, "本次出差中同时存在".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            builder.setSpan(new ForegroundColorSpan(text_red_1), "本次出差中同时存在\n".length(), "本次出差中同时存在\n省内出差".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            builder.setSpan(new ForegroundColorSpan(text_black_1), "本次出差中同时存在\n省内出差".length(), "本次出差中同时存在\n省内出差和".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            builder.setSpan(new ForegroundColorSpan(text_red_1), "本次出差中同时存在\n省内出差和".length(), "本次出差中同时存在\n省内出差和省外出差".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            builder.setSpan(new ForegroundColorSpan(text_black_1), "本次出差中同时存在\n省内出差和省外出差".length() + 1, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // Passing false and a null listener leaves no way to submit, so the
                            // user must change the destinations.
                            AppUtil.showColorTextDialog(EvectionApplyAddActivity.this, "", builder, false, null);
                        } else {
                            // Any other type value stops the flow with a generic error.
                            toast("未知错误，请稍后重试！");
                        }
                    } else {
                        toast(json.optString("msg", "数据提交失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据提交失败，请稍后重试！");
                }
                // Runs after every branch, including the exception path, so the progress dialog
                // never stays open.
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                toast("数据提交失败，请检查您的网络连接是否正常！");
                dismissProgressDialog();
                LogUtil.e("onError", ex);
            }
        }));
    }

    /**
     * Second step, reached only from a confirmation dialog; it checks the same preconditions again
     * before sending the full application.
     */
    private void commit(String type) {
        //检查提交数据是否存在问题
        if (departureTimeCal == null) {
            toast("请选择预计出发时间！");
            return;
        }

        if (destinations.size() <= 0) {
            toast("请选择目的地！");
            return;
        }

        JSONObject json = new JSONObject();
        //填参数
        try {
            // Edit mode sends the loaded application's ID; a new application sends "0".
            if(ai != null){
                json.put("ID", ai.getID());
            }else {
                json.put("ID", "0");
            }
            json.put("Type", type);
            // The time is sent as AppUtil.getUnixTime of the chosen millis; commonLoadData
            // reverses this with getUnixTimeToMillisecond.
            json.put("StartTime", AppUtil.getUnixTime(departureTimeCal.getTimeInMillis()));
            // This is the cached total from setDaysText, not a value recomputed here.
            json.put("Days", days);
            JSONArray dJsonArray = new JSONArray();
            for (EvectionDestination ed : destinations) {
                JSONObject destJson = new JSONObject();
                destJson.put("Province", ed.getProvince().getRegionID());
                destJson.put("City", ed.getCity().getRegionID());
                destJson.put("Days", ed.getDays());
                // Unlike the classification request, each entry here also carries its days and
                // memo.
                destJson.put("Memo", ed.getMemo());
                dJsonArray.put(destJson);
            }
            json.put("BusinessApplyDestinationList", dJsonArray);
        } catch (JSONException e) {
            LogUtil.e("数据错误！", e);
            toast("数据错误,请重试！");
            return;
        }
        //创建请求
        RequestParams params = new RequestParams("https://app.example/API/Work_BusinessApplyAdd.aspx?");
        //添加数据
        params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        params.addBodyParameter("data", json.toString());
        //提交数据
        showProgressDialog("正在提交数据...", null, x.http().get(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if ("1".equals(json.optString("success", ""))) {
                        // On success, RESULT_OK is returned to the caller and the screen closes.
                        toast("提交成功！");
                        setResult(RESULT_OK);
                        animFinish();
                    } else {
                        toast(json.optString("msg", "数据提交失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据提交失败，请稍后重试！");
                }
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                toast("数据提交失败，请检查您的网络连接是否正常！");
                dismissProgressDialog();
                LogUtil.e("onError", ex);
            }
        }));
    }

    @Override
    public void commonLoadData() {
        // The content stays hidden until the load succeeds; after an error it remains hidden.
        contentView.setVisibility(View.GONE);
        //创建请求
        RequestParams params = new RequestParams("https://app.example/API/Work_BusinessApplyInfo.aspx?");
        //添加数据
        params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        // This relies on ai being non-null, which holds because onCreate only calls this method in
        // edit mode.
        params.addBodyParameter("id", ai.getID());
        //加载信息
        showProgressDialog("正在加载数据...", null, x.http().get(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if ("1".equals(json.optString("success", ""))) {
                        JSONObject data = json.getJSONObject("data");
                        departureTimeCal = Calendar.getInstance();
                        // A missing StartTime falls back to 0 before conversion.
                        departureTimeCal.setTimeInMillis(AppUtil.getUnixTimeToMillisecond(data.optLong("StartTime", 0)));
                        departureTimeTv.setText(AppUtil.getTimeToString(departureTimeCal.getTimeInMillis(),"yyyy/MM/dd"));
                        JSONArray jsonArray = data.getJSONArray("BusinessApplyDestinationList");
                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Province, City, Days and Memo are required, and a missing one throws
                            // into the catch block; only the names fall back to "未知".
                            Region pro = new Region(jsonObject.getString("Province"),jsonObject.optString("ProvinceName","未知"));
                            Region c = new Region(jsonObject.getString("City"),jsonObject.optString("CityName","未知"));
                            EvectionDestination ed = new EvectionDestination(pro,c,jsonObject.getInt("Days"),jsonObject.getString("Memo"));
                            // Entries are appended to the list, which is still empty when this
                            // runs from onCreate.
                            destinations.add(ed);
                        }
                        lvAdapter.notifyDataSetChanged();
                        // Fills the days field, so an unchanged edited application resubmits the
                        // loaded total.
                        setDaysText();
                        contentView.setVisibility(View.VISIBLE);
                    } else {
                        toast(json.optString("msg", "数据加载失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }
                // Dismissed on every path, including a parse failure.
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                toast("数据加载失败，请检查您的网络连接是否正常！");
                // A network error leaves the content hidden and the progress dialog closed.
                dismissProgressDialog();
                LogUtil.e("onError", ex);
            }
        }));
    }
}
