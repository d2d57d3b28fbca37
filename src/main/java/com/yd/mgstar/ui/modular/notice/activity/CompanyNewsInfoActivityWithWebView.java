/*
 * Shows one news item whose body is a web page, with a memo entry point and a memo count badge.
 * onCreate sets up the WebView, takes the news id from the starting intent and calls
 * commonLoadData, which fetches the item with the user's token, loads its ContentURL and sets memo
 * visibility and count. A click on mTv opens WriteCommentDialog, whose commit leads to
 * goToCommitJustMemo posting the memo and then reloading. A click on mIv opens
 * CommentNewsPageActivity for a result, and onActivityResult updates the badge; isCommit blocks
 * overlapping memo posts.
 */
package com.yd.mgstar.ui.modular.notice.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.ui.activity.BaseActivity;
import com.yd.mgstar.ui.modular.notice.dialog.WriteCommentDialog;
import com.yd.mgstar.util.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_company_news_info_with_web_view)
public class CompanyNewsInfoActivityWithWebView extends BaseActivity {
    @ViewInject(R.id.webView)
    private WebView    mWebView;
    @ViewInject(R.id.progressBar)
    private ProgressBar mProgressBar;
    @ViewInject(R.id.tv)
    private TextView    mTv;
    @ViewInject(R.id.iv)
    private ImageView   mIv;
    @ViewInject(R.id.containerMemo)
    private RelativeLayout    mContainerMemo;
    @ViewInject(R.id.amountTv)
    private TextView    mAmountTv;
    @ViewInject(R.id.contentView)
    private RelativeLayout    mContentView;

    /**
     * News id read from the intent's "id" extra; sent as the id parameter when loading content, as
     * NewsID in posted memos, and passed on to the comment page.
     */
    private String id;
    /**
     * Created anew on each mTv click; the commit path reads its text and dismisses it, so it must
     * be set before goToCommitJustMemo runs.
     */
    private WriteCommentDialog mWriteCommentDialog;
    /**
     * True while no memo post is in flight; cleared before posting and set back on a blank memo,
     * on a parsed or unparsable response, on login invalid and on error.
     */
    private boolean isCommit = true;
    /**
     * Request code for the comment page; onActivityResult reads a memo count only for results
     * carrying this code.
     */
    public static final int REQUEST_CODE_MEMO_COUNT = 3232;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // JavaScript is enabled and the cache is not used, so each load fetches the page from the
        // network.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Returning true after calling loadUrl keeps followed links inside this WebView instead of
        // handing them to another app.
        mWebView.setWebViewClient(new WebViewClient() {
            @TargetApi (Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= 21) {
                    view.loadUrl(request.getUrl().toString());
                } else {
                    view.loadUrl(request.toString());
                }
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar shows the current value while loading and is hidden once progress
                // reaches 100; e.g. 40 shows the bar at 40, 100 hides it.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    mProgressBar.setProgress(newProgress);//设置进度值
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        setTitle("新闻详情");
        // getExtras() must be non-null here; the starting intent has to carry the "id" string
        // extra or onCreate fails before any loading.
        id = getIntent().getExtras().getString("id");
        commonLoadData();
        mTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                writeComment();
            }
        });
        mIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommentPage();
            }
        });
    }

    /**
     * Opens the comment list for this news id with REQUEST_CODE_MEMO_COUNT, so the count it
     * returns reaches onActivityResult.
     */
    private void showCommentPage() {
        Intent intent = new Intent(this, CommentNewsPageActivity.class);
        intent.putExtra("id",id);
        animStartActivityForResult(intent,REQUEST_CODE_MEMO_COUNT);
    }

    private void writeComment() {
        // The listener below runs goToCommitJustMemo only when the dialog's text view is selected;
        // otherwise it asks the user to write a message.
        mWriteCommentDialog = new WriteCommentDialog();
        mWriteCommentDialog.setOnWriteCommentClickListener(new WriteCommentDialog.OnWriteCommentDialogListener() {
            @Override
            public void onCommitButtonClick() {
                if (mWriteCommentDialog.getTv().isSelected()) {
                    goToCommitJustMemo();
                } else {
                    toast("请填写留言！");
                }
            }
        });
        mWriteCommentDialog.show(getSupportFragmentManager(), "");
    }

    private void goToCommitJustMemo() {
        // Drops repeat taps while an earlier post has not yet reported back through one of the
        // callbacks below.
        if (!isCommit) {
            return;
        }
        isCommit = false;
        // 提交新闻留言：token 登录令牌，data 为包含 NewsID 与 Memo 的 json 字符串

        String memo = mWriteCommentDialog.getEt().getText().toString();
        // A memo of only spaces counts as empty; e.g. "  " trims to "" and no request is sent, so
        // the flag must be restored here.
        if (TextUtils.isEmpty(memo.trim())) {
            toast("请填写留言！");
            isCommit = true;
            return;
        }
        RequestParams params = new RequestParams("https://api.example/API_Star/Square_NewFeedbackAdd.aspx?");
        params.addBodyParameter("token",((MyApplication)getApplication()).user.getToken());
        JSONObject object = new JSONObject();
        try {
            object.put("NewsID",this.id);
            object.put("Memo",memo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("data",object.toString());

        x.http().post(params,new StringCallback(this){
            @Override
            public void onResultSuccess(String result) {
                super.onResultSuccess(result);
                try {
                    JSONObject object = new JSONObject(result);
                    // Success only when "success" reads as the string "1"; optString also turns a
                    // numeric 1 into "1", while a missing key gives "" and counts as failure.
                    if ("1".equals(object.optString("success",""))) {
                        toast("提交成功");
                        mWriteCommentDialog.dismiss();
                        // Reloading after a successful post refreshes the memo container and the
                        // count badge.
                        commonLoadData();
                    } else {
                        toast("数据加载失败！");
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败！");
                }
                isCommit = true;
            }

            @Override
            public void onLoginInvalid() {
                super.onLoginInvalid();
                isCommit = true;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                toast("数据加载失败，请检查您的网络连接是否正常！");
                LogUtil.e("onError",ex);
                isCommit = true;
            }
        });

    }

    @Override
    public void commonLoadData() {
        // Content stays hidden until a successful response makes it visible, so a failed load
        // leaves it hidden.
        mContentView.setVisibility(View.GONE);
        RequestParams params = new RequestParams("https://api.example/API_Star/Square_NewsContent.aspx?"); //新闻内容 接口地址
        params.addBodyParameter("token",((MyApplication)getApplication()).user.getToken());
        params.addBodyParameter("id",this.id);//新闻列表 返回的id
        Callback.Cancelable cancelable = x.http().get(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if ("1".equals(object.optString("success",""))) {
                        JSONObject jsonObject = object.getJSONObject("data");
                        String url = jsonObject.getString("ContentURL");//新闻详情url
                        mWebView.loadUrl(url);
                        mContentView.setVisibility(View.VISIBLE);

                        if ("1".equals(jsonObject.getString("HasMemo"))){
                            mContainerMemo.setVisibility(View.VISIBLE);
                        } else {
                            mContainerMemo.setVisibility(View.GONE);
                        }
                        String memoCount = jsonObject.getString("MemoCount");
                        // E.g. "12" shows the badge with 12; "0" or "" hides it.
                        if (!TextUtils.isEmpty(memoCount) && memoCount.length() > 0 && !memoCount.equals("0")) {
                            mAmountTv.setVisibility(View.VISIBLE);
                            mAmountTv.setText(memoCount);
                        } else {
                            mAmountTv.setVisibility(View.GONE);
                        }
                        // Result code 1993 is set each time content loads successfully, for the
                        // activity that started this one.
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
            public void onError(Throwable ex, boolean isOnCallback) {
                toast("数据加载失败，请检查您的网络连接是否正常！");
                LogUtil.e("onError",ex);
                dismissProgressDialog();
            }
        });
        // Needs the Cancelable returned by the get call above, so it is shown only after the
        // request is issued.
        showProgressDialog("正在加载数据...",null,cancelable);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_MEMO_COUNT){
            int memoCount = data.getExtras().getInt("memoCount");
            if (memoCount > 0 ){
                mAmountTv.setVisibility(View.VISIBLE);
                mAmountTv.setText(String.valueOf(memoCount));
            } else {
                mAmountTv.setVisibility(View.GONE);
            }
        }
    }
}
