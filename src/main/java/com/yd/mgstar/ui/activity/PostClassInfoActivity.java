/*
 * Loads and shows the details of one post for the point passed in the launching intent. onCreate
 * reads two parcelables from the intent extras, titles the screen with the point name and posts
 * the first load so the refresh spinner shows at once. A swipe and the onRefreshDataToUi hook both
 * call loadData, which requests the post's details, fills the text views from the "data" object,
 * and reveals the content only when the response reports success. Every outcome of the request
 * stops the spinner. The nested adapter formats PostClassInfo1 rows with the same "--"
 * placeholders.
 */
package com.yd.mgstar.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.PointItem;
import com.yd.mgstar.beans.PostClassInfo;
import com.yd.mgstar.beans.PostClassInfo1;
import com.yd.mgstar.ui.adapter.BaseListViewAdapter;
import com.yd.mgstar.ui.adapter.BaseViewHolder;
import com.yd.mgstar.ui.adapter.ResId;
import com.yd.mgstar.util.StringCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 岗位班次-岗位班次信息
 */
@ContentView(R.layout.activity_post_class_info)
public class PostClassInfoActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    //内容区
    @ViewInject(R.id.contentLayout)
    private LinearLayout contentLayout;
    //刷新
    @ViewInject(R.id.srl)
    private SwipeRefreshLayout srl;
    //岗位名称
    @ViewInject(R.id.postNameTv)
    private TextView postNameTv;
    //岗位性质
    @ViewInject(R.id.postPropertyTv)
    private TextView postPropertyTv;
    //岗位数
    @ViewInject(R.id.userCountTv)
    private TextView userCountTv;
    //工作周期
    @ViewInject(R.id.workWeekTv)
    private TextView workWeekTv;
    //节假日是否上班
    @ViewInject(R.id.isHolidayWorkTv)
    private TextView isHolidayWorkTv;
    //执勤时间
    @ViewInject(R.id.workTimeTv)
    private TextView workTimeTv;
    //岗位班次信息
    private PostClassInfo postClassInfo;
    //机构对象
    private PointItem pointItem;

    /**
     * Both "PostClassInfo" and "PointItem" must be in the extras; if either is missing, a later
     * call on the null value throws a NullPointerException.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        postClassInfo = getIntent().getExtras().getParcelable("PostClassInfo");
        pointItem = getIntent().getExtras().getParcelable("PointItem");
        setTitle("岗位明细-" + pointItem.getPointName());

        setSwipeRefreshLayoutColorScheme(srl);
        srl.setOnRefreshListener(this);
        // The load runs in a posted Runnable rather than directly, so the spinner is switched on
        // once the layout is attached and can be drawn.
        srl.post(new Runnable() {
            @Override
            public void run() {
                srl.setRefreshing(true);
                loadData();
            }
        });
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    /**
     * Hook from BaseActivity; it reloads exactly as a swipe does.
     */
    @Override
    public void onRefreshDataToUi() {
        loadData();
    }

    /**
     * The content is hidden first, so old values are not shown during a reload and stay hidden if
     * the reload fails.
     */
    private void loadData() {
        contentLayout.setVisibility(View.GONE);

        RequestParams params = new RequestParams("https://api.example/API_Star/PointDetailed_PostClassList.aspx?");
        // The token comes from the application's logged-in user, so that user must be set before
        // this screen opens.
        params.addBodyParameter("token", ((MyApplication) this.getApplication()).user.getToken());
        params.addBodyParameter("post_no", postClassInfo.getPostNO());
        x.http().get(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Success is compared as a string; a missing "success" key falls back to ""
                    // and takes the error branch with the server's "msg".
                    String success = jsonObject.optString("success", "");
                    if ("1".equals(success)) {
                        // If "data" is missing, getJSONObject throws; the catch below handles it
                        // and the content stays hidden.
                        JSONObject json = jsonObject.getJSONObject("data");

                        postNameTv.setText("岗位名称：" + json.optString("PostName", "--"));
                        postPropertyTv.setText("岗位性质：" + json.optString("PostFeatures", "--"));
                        userCountTv.setText("岗位数：" + json.optString("UserCount", "--"));
                        workWeekTv.setText("工作周期：" + json.optString("WorkWeek", "--"));
                        // The flag maps "1" to 上班 and "2" to 不上班; anything else, including a
                        // missing key (default "--"), shows "--".
                        String IsHolidayWork = json.optString("IsHolidayWork", "--");
                        if ("1".equals(IsHolidayWork)) {
                            isHolidayWorkTv.setText("节假日是否上班：上班");
                        } else if ("2".equals(IsHolidayWork)) {
                            isHolidayWorkTv.setText("节假日是否上班：不上班");
                        } else {
                            isHolidayWorkTv.setText("节假日是否上班：--");
                        }
                        workTimeTv.setText("执勤时间：" + json.optString("WorkTime", "--"));

                        // This runs only after every field has been filled, so a partly parsed
                        // response is never shown.
                        contentLayout.setVisibility(View.VISIBLE);
                    } else {
                        toast(jsonObject.optString("msg", "数据加载失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }
                // This sits after the try/catch, so the spinner stops on success, on a
                // server-reported failure and on a parse error alike.
                srl.setRefreshing(false);
            }

            @Override
            public void onLoginInvalid() {
                // The base class handles the invalid login first; then the spinner is stopped so
                // it does not keep spinning.
                super.onLoginInvalid();
                srl.setRefreshing(false);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network or callback errors stop the spinner the same way, with a message about
                // the connection.
                toast("数据加载失败，请检查您的网络连接是否正常！");
                srl.setRefreshing(false);
                LogUtil.e("onError", ex);
            }
        });
    }

    /**
     * 岗位班次列表适配器
     */
    @ResId(R.layout.listview_post_class_info1)
    private class LvAdapter extends BaseListViewAdapter<PostClassInfo1> {
        public LvAdapter(Context context, List<PostClassInfo1> list) {
            super(context, list);
        }

        /**
         * Each of the five fields falls back to "--" when it is null or empty, because
         * TextUtils.isEmpty covers both cases.
         */
        @Override
        public void convert(BaseViewHolder holder, PostClassInfo1 postClassInfo1, int position) {
            //岗位班次
            TextView postClassNameTv = (TextView) holder.getView(R.id.postClassNameTv);
            //执勤时段
            TextView workTimeSlotTv = (TextView) holder.getView(R.id.workTimeSlotTv);
            //岗位性质
            TextView postTypeTv = (TextView) holder.getView(R.id.postTypeTv);
            //岗位数
            TextView userCountTv = (TextView) holder.getView(R.id.userCountTv);
            //证书要求
            TextView certificateTv = (TextView) holder.getView(R.id.certificateTv);

            String postClassName = TextUtils.isEmpty(postClassInfo1.getPostClassName()) ? "--" : postClassInfo1.getPostClassName();
            postClassNameTv.setText("岗位班次：" + postClassName);
            String workTimeSlot = TextUtils.isEmpty(postClassInfo1.getWorkTimeSlot()) ? "--" : postClassInfo1.getWorkTimeSlot();
            workTimeSlotTv.setText("执勤时间：" + workTimeSlot);
            String postType = TextUtils.isEmpty(postClassInfo1.getPostType()) ? "--" : postClassInfo1.getPostType();
            postTypeTv.setText("岗位性质：" + postType);
            String userCount = TextUtils.isEmpty(postClassInfo1.getUserCount()) ? "--" : postClassInfo1.getUserCount();
            userCountTv.setText("岗位数：" + userCount);
            String certificate = TextUtils.isEmpty(postClassInfo1.getCertificate()) ? "--" : postClassInfo1.getCertificate();
            certificateTv.setText("证书要求：" + certificate);
        }
    }
}
