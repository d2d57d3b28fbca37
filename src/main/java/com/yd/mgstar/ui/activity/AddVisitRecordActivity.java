/*
 * Records a visit to a point (驻点). The point is either fixed by an optional VisitRecordPointInfo
 * extra or chosen through SelPointActivity. pointInfo is the state shared by onCreate,
 * onActivityResult and submit, and submit will not send anything until it is set. The four text
 * fields are checked in order and, with the user's token, go to the server in one request. On a
 * success response the screen sets RESULT_OK and finishes, so the caller can tell that a record
 * was added.
 */
package com.yd.mgstar.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.PointInfo;
import com.yd.mgstar.beans.VisitRecordPointInfo;
import com.yd.mgstar.util.StringCallback;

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
 * <p>
 * 拜访记录新增
 */
@ContentView(R.layout.activity_add_visit_record)
public class AddVisitRecordActivity extends BaseActivity {

    @ViewInject(R.id.selPointTv)
    private TextView selPointTv;
    @ViewInject(R.id.targetTv)
    private EditText targetTv; // 拜访对象
    @ViewInject(R.id.postTv)
    private EditText postTv; // 对方职务
    @ViewInject(R.id.contentTv)
    private EditText contentTv; // 拜访内容
    @ViewInject(R.id.resultTv)
    private EditText resultTv; // 拜访结果

    /**
     * Supplies point_no for the request. It stays null until a point is preset in onCreate or
     * picked in onActivityResult, and while it is null submit stops with a toast.
     */
    private PointInfo pointInfo;
    private VisitRecordPointInfo visitRecordPointInfo;

    /**
     * Read once in onCreate, then applied to selPointTv each time a point is picked.
     */
    private int text_black_1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extra is optional; without it the point must be picked by tapping selPointTv.
        if (getIntent() != null && getIntent().getExtras() != null) {
            visitRecordPointInfo = getIntent().getExtras().getParcelable("VisitRecordPointInfo");
        }

        setTitle("添加拜访记录");
        setToolsTvEnabled(true);
        setToolsTvText("提交");
        setToolsTvOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });

        text_black_1 = ContextCompat.getColor(this, R.color.text_black_1);

        // A preset point gets a PointInfo built from only its number and name, which is all submit
        // reads. The selector loses its drawables and is disabled, so it no longer takes clicks
        // and the point cannot be changed.
        if (visitRecordPointInfo != null) {
            pointInfo = new PointInfo();
            pointInfo.setPointNO(visitRecordPointInfo.getPointNO());
            pointInfo.setPointName(visitRecordPointInfo.getPointName());
            selPointTv.setText(visitRecordPointInfo.getPointName());
            selPointTv.setCompoundDrawables(null, null, null, null);
            selPointTv.setEnabled(false);
        }

    }

    @Event(R.id.selPointTv)
    private void selPointTvOnClick(View view){
        Intent intent = new Intent(this,SelPointActivity.class);
        animStartActivityForResult(intent,REQUEST_CODE_SEL_POINT);
    }

    /**
     * Matched in onActivityResult to recognise the result coming back from the point picker.
     */
    public static final int REQUEST_CODE_SEL_POINT = 111;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result for another request code, leaves pointInfo and the text
        // unchanged.
        if(resultCode == RESULT_OK){
            if(requestCode == REQUEST_CODE_SEL_POINT){
                pointInfo = data.getExtras().getParcelable("PointInfo");
                selPointTv.setTextColor(text_black_1);
                selPointTv.setText(pointInfo.getPointName());
            }
        }
    }

    private void submit() {
        // Checks run in this order and stop at the first failure, so at most one toast is shown.
        // TextUtils.isEmpty only rejects zero-length text, so a field holding only spaces passes.
        if(pointInfo == null){
            toast("请选择驻点！");
            return;
        }
        String target = targetTv.getText().toString();
        if(TextUtils.isEmpty(target)){
            toast("请输入拜访对象！");
            return;
        }
        String post = postTv.getText().toString();
        if(TextUtils.isEmpty(post)){
            toast("请输入对方职务！");
            return;
        }
        String content = contentTv.getText().toString();
        if(TextUtils.isEmpty(content)){
            toast("请输入拜访内容！");
            return;
        }
        String result = resultTv.getText().toString();
        if(TextUtils.isEmpty(result)){
            toast("请输入拜访结果！");
            return;
        }

        RequestParams params = new RequestParams("https://api.example/API/Work_PointVisitAdd.aspx?");
        params.addBodyParameter("token",((MyApplication)getApplication()).user.getToken());
        params.addBodyParameter("point_no",pointInfo.getPointNO());
        params.addBodyParameter("target",target);
        params.addBodyParameter("post",post);
        params.addBodyParameter("content",content);
        params.addBodyParameter("result",result);
        // The returned Cancelable is given to the progress dialog below, which ties that dialog to
        // this request.
        Callback.Cancelable cancelable = x.http().get(params, new StringCallback(this){
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // success is compared as the string "1". A missing key defaults to "", which
                    // counts as failure, and then the server's msg is shown or, if absent, a
                    // generic message.
                    if("1".equals(jsonObject.optString("success",""))){
                        toast("添加成功！");
                        setResult(RESULT_OK);
                        animFinish();
                    } else {
                        toast(jsonObject.optString("msg",
                                "数据加载失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }
                // Runs after both the success branch and a JSON parse failure, so the dialog is
                // closed on every path through this callback.
                dismissProgressDialog();
            }

            @Override
            public void onLoginInvalid() {
                // Lets the superclass handle the expired login first, then closes the dialog that
                // this request opened.
                super.onLoginInvalid();
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                toast("数据加载失败，请检查您的网络连接是否正常！");
                dismissProgressDialog();
                LogUtil.e("onError", ex);
            }
        });
        // Shown after the request has started; each callback above dismisses it.
        showProgressDialog("正在加载数据...",null,cancelable);
    }

}
