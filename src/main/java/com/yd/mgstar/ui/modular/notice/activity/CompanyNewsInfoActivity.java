/*
 * Shows one news item fetched by the id in the launching intent's extras, and lets the reader
 * leave a single feedback memo. commonLoadData hides the content and requests the item under a
 * cancelable progress dialog. It then fills the title, the date and either a text body or an
 * image, and decides whether the memo area is editable, read-only or hidden. A successful load
 * sets result code 1993 for the caller. The commit button asks for confirmation and then posts the
 * memo with the news id, and tapping the image opens a preview of the URL saved during loading.
 */
package com.yd.mgstar.ui.modular.notice.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.ui.activity.BaseActivity;
import com.yd.mgstar.ui.activity.PicPreviewActivity;
import com.yd.mgstar.util.AppUtil;
import com.yd.mgstar.util.StringCallback;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_company_news_info)
public class CompanyNewsInfoActivity extends BaseActivity {

    @ViewInject(R.id.contentView)
    private LinearLayout contentView;
    @ViewInject(R.id.newsTitleTv)
    private TextView newsTitleTv;
    @ViewInject(R.id.dateTv)
    private TextView dateTv;
    @ViewInject(R.id.newsContentTv)
    private TextView newsContentTv;
    @ViewInject(R.id.imgCl)
    private ConstraintLayout imgCl;
    @ViewInject(R.id.contentImgIv)
    private ImageView contentImgIv;
    @ViewInject(R.id.remarkTv)
    private TextView remarkTv;
    @ViewInject(R.id.remarkLl)
    private LinearLayout remarkLl;
    @ViewInject(R.id.remarkEt)
    private EditText remarkEt;
    @ViewInject(R.id.commitLl)
    private LinearLayout commitLl;

    private String id;
    /**
     * Image URL from the last load: it is reset to empty at each load and set only for image-type
     * items.
     */
    private String ContentImg;
    private ImageOptions options;
    /**
     * Stored from the response only when there is no feedback yet and HasMemo is 2.
     */
    private String ForceMemo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("新闻详细");
        Bundle bundle = getIntent().getExtras();
        // The news id that both the load and the memo submission send; it is read once, before the
        // first load.
        id = bundle.getString("id");

        options = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_XY)//图片缩放模式
                .setFailureDrawableId(R.drawable.jzsb)//加载失败后显示的图片
                .setLoadingDrawableId(R.drawable.jzz)//加载过程中显示的图片
                .build();

        commonLoadData();
    }

    @Event(R.id.contentImgIv)
    private void contentImgIvOnClick(View view) {
        // Stays empty until an image-type item has loaded, so text items and screens whose load
        // failed show a toast instead of the preview.
        if (TextUtils.isEmpty(ContentImg)) {
            toast("图片地址错误，不能查看！");
            return;
        }
        ArrayList<String> imgUrls = new ArrayList<String>();
        imgUrls.add(ContentImg);
        // Opens the preview with a one-element list, starting at index 0.
        PicPreviewActivity.startPicPreview(this, imgUrls, 0);
    }

    @Event(R.id.commitTv)
    private void commitTvOnClick(View view) {
        // Submission runs only from the dialog's click listener, after the user confirms.
        AppUtil.showUserDialog(this, "提示", "确认发表留言吗？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToCommitJustMemo();
            }
        });
    }

    @Override
    public void commonLoadData() {
        // Cleared and hidden first, so a failed reload shows neither old content nor an old image
        // URL.
        ContentImg = "";
        contentView.setVisibility(View.GONE);

        RequestParams params = new RequestParams("https://app.example/api/Square_NewsContent.aspx?");
        params.addBodyParameter("token", ((MyApplication)getApplication()).user.getToken());
        params.addBodyParameter("id", id);
        // The returned handle is handed to the progress dialog below. The dialog is shown after
        // the request starts and is dismissed on the success, parse-failure and error paths.
        Callback.Cancelable cancelable = x.http().get(params, new StringCallback(this){
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String success = jsonObject.optString("success", "");

                    if ("1".equals(success)) {
                        JSONObject jsonData = jsonObject.getJSONObject("data");
                        // getString throws if a key is missing; the catch then leaves contentView
                        // hidden and skips setResult.
                        newsTitleTv.setText(jsonData.getString("Titel"));
                        dateTv.setText(AppUtil.getUnixTimeToString(jsonData.getLong("StartTime"), "yyyy/MM/dd"));
                        // Type "1" shows the text only, type "2" shows the image only, and any
                        // other value hides both.
                        if ("1".equals(jsonData.getString("Type"))) {
                            newsContentTv.setVisibility(View.VISIBLE);
                            imgCl.setVisibility(View.GONE);
                            newsContentTv.setText(jsonData.getString("Content"));
                        } else if ("2".equals(jsonData.getString("Type"))) {
                            newsContentTv.setVisibility(View.GONE);
                            imgCl.setVisibility(View.VISIBLE);
                            ContentImg = jsonData.getString("ContentImg");
                            x.image().bind(contentImgIv, ContentImg, options);
                        } else {
                            newsContentTv.setVisibility(View.GONE);
                            imgCl.setVisibility(View.GONE);
                        }

                        // With no feedback yet, a HasMemo of "2" hides the whole memo area, while
                        // other HasMemo values leave the input and commit row as they are.
                        // Existing feedback is shown read-only with the commit row hidden.
                        if (TextUtils.isEmpty(jsonData.getString("FeedbackMemo"))) {
                            if ("2".equals(jsonData.getString("HasMemo"))) {
                                remarkTv.setVisibility(View.GONE);
                                remarkLl.setVisibility(View.GONE);
                                commitLl.setVisibility(View.GONE);
                                ForceMemo = jsonData.getString("ForceMemo");
                            }
                        } else {
                            remarkEt.setText(jsonData.getString("FeedbackMemo"));
                            remarkEt.setEnabled(false);
                            commitLl.setVisibility(View.GONE);
                        }

                        contentView.setVisibility(View.VISIBLE);

                        //已读通知
                        setResult(1993);
                    } else {
                        toast("数据加载失败！");
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败！");
                }
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                toast("数据加载失败，请检查您的网络连接是否正常！");
                LogUtil.e("onError", throwable);
                dismissProgressDialog();
            }
        });
        showProgressDialog("正在加载数据...", null, cancelable);
    }

    private void goToCommitJustMemo(){
        String remarkString = remarkEt.getText().toString();
        // Whitespace-only text counts as empty, but the untrimmed text is what gets sent.
        if (TextUtils.isEmpty(remarkString.trim())) {
            toast("请填写留言！");
            return;
        }
        RequestParams params = new RequestParams("https://app.example/api/Square_NewFeedbackAdd.aspx?");
        params.addBodyParameter("token", ((MyApplication)getApplication()).user.getToken());
        // The memo travels as one JSON string in the data parameter, holding NewsID and Memo.
        JSONObject FeedbackItemObject = new JSONObject();
        try {
            FeedbackItemObject.put("NewsID", id);
            FeedbackItemObject.put("Memo", remarkString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.addBodyParameter("data", FeedbackItemObject.toString());
        x.http().post(params, new StringCallback(this){
            @Override
            public void onResultSuccess(String result) {
                super.onResultSuccess(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String success = jsonObject.optString("success", "");

                    if ("1".equals(success)) {
                        toast("提交成功");
                        // After success the input is locked and the commit row hidden, the same
                        // state an existing memo gets on load, so it cannot be sent twice from
                        // this screen.
                        remarkEt.setEnabled(false);
                        commitLl.setVisibility(View.GONE);
                    } else {
                        toast("数据加载失败！");
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败！");
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                toast("数据加载失败，请检查您的网络连接是否正常！");
                LogUtil.e("onError", throwable);
            }
        });
    }
}
