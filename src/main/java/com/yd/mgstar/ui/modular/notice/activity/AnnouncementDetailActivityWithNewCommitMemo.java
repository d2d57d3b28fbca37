/*
 * Loads one notice from the server and shows it in one of three forms, chosen by the type the
 * launching screen passes in: plain text, an image scaled to the view's width, or a questionnaire
 * whose answers can be posted back. Control runs from onCreate through getIntentData and initView
 * to initData, whose response is normalized by processServerData and drawn by showContent. The
 * questionnaire rows come from QuestionnaireAdapter, which gives each choice question its own
 * nested SingleSelectionAdapter or MultipleSelectionAdapter. All of these read and change the
 * shared notice bean field and switch on the shared mModel field, where 1 means answers are
 * editable and 2 means they are shown read-only. Apart from the questionnaire, the screen opens a
 * page that reports back a memo count and a dialog whose text is posted on its own, and it keeps
 * the count badge in step with both.
 */
package com.yd.mgstar.ui.modular.notice.activity;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.ui.activity.BaseActivity;
import com.yd.mgstar.ui.activity.PicPreviewActivity;
import com.yd.mgstar.ui.modular.notice.beans.NoticeContentBeanWithoutFeedbackMemo;
import com.yd.mgstar.ui.modular.notice.beans.NoticeFeedbackAnswerListBean;
import com.yd.mgstar.ui.modular.notice.beans.NoticeListBean;
import com.yd.mgstar.ui.modular.notice.dialog.WriteCommentDialog;
import com.yd.mgstar.util.AppUtil;
import com.yd.mgstar.util.SimpleCommonCallback;
import com.yd.mgstar.util.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @description: 公告详情
 */
@ContentView(R.layout.activity_announcemnet_detail_with_new_commit_memo)
public class AnnouncementDetailActivityWithNewCommitMemo extends BaseActivity implements View.OnClickListener {

    private static final String TAG = AnnouncementDetailActivityWithNewCommitMemo.class.getSimpleName();
    /**
     * Notice ID read from the launching intent. It is sent as "id" when loading, as NoticeID in
     * both posts, and as the "id" extra to the comment page.
     */
    private String mRequestID;
    @ViewInject(R.id.tv)
    private TextView mTv;
    @ViewInject(R.id.iv)
    private ImageView mIv;
    /**
     * Built in onCreate before any load and used only for the type "2" image. The MATRIX scale
     * type is needed because ImageLoadCallback sets an image matrix, and ImageView applies that
     * matrix only in MATRIX mode.
     */
    private ImageOptions options;
    /**
     * Notice type taken from the intent and fixed for the activity's life. "1", "2" or "3" picks
     * the visible container, what showContent fills in, and whether the commit button does
     * anything; any other value shows no container.
     */
    private String mWhatContainerToShow;
    /**
     * Set by processServerData on each successful load. The adapters read it, and selection clicks
     * write chosen option IDs into its questions' FeedbackAnswerList, which the submit path in
     * onClick later reads back.
     */
    private NoticeContentBeanWithoutFeedbackMemo mNoticeContentBeanWithoutFeedbackMemo;
    private TextView mTitleTv;
    private TextView mTimeTv;
    private TextView mContentTvInTypeOne;
    private LinearLayout mContainerTypeOne;
    private ImageView mImageInTypeTwo;
    private RelativeLayout mContainerTypeTwo;
    private TextView mExplainationTvInTypeThree;
    private RecyclerView mRecyclerViewInTypeThree;
    private LinearLayout mContainerTypeThree;
    private Button mButtonCommit;
    /**
     * Replaced with a new instance by setRecyclerView on every load. Text typed into the old
     * adapter's inputTexts is therefore not carried across a reload.
     */
    private QuestionnaireAdapter mQuestionnaireAdapter;
    private RelativeLayout mContainerButtonCommit;
    @ViewInject(R.id.containerMemo)
    private RelativeLayout mContainerMemo;
    @ViewInject(R.id.amountTv)
    private TextView mAmountTv;
    /**
     * Request code for the comment page. onActivityResult reads "memoCount" only when the result
     * comes back under this code with RESULT_OK.
     */
    public static final int REQUEST_CODE_MEMO_COUNT = 0x0ca0;
    /**
     * A new dialog is created on each writeComment call. goToCommitJustMemo reads its text field
     * and dismisses it after a successful post.
     */
    private WriteCommentDialog mWriteCommentDialog;

    /**
     * Guard against posting the same memo twice. It is cleared when a post starts and set back
     * when the text is blank, on success, on error and on an invalid login, so taps made while a
     * post is in flight return at once.
     */
    private boolean isCommit = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化ImageOptions
        options = new ImageOptions.Builder()
                //图片缩放模式
                .setImageScaleType(ImageView.ScaleType.MATRIX)
                //下载失败显示的图片
                .setFailureDrawableId(R.drawable.jzsb)
                //加载中显示的图片
                .setLoadingDrawableId(R.drawable.jzz)
                .build();

        // The order matters. setWhatContainerToShow inside initView reads the type stored here,
        // and the load must come after initView because the response handler fills the views that
        // initView looks up.
        getIntentData();

        initView();

        commonLoadData();
    }

    @Override
    public void commonLoadData() {
        // Single entry point for loading. It is also called again after a memo is posted, so the
        // count badge is refreshed from the server.
        initData();
    }

    private void initData() {
        // GET request for the notice content, carrying the logged-in user's token from the
        // application object and the notice ID.
        RequestParams requestParams = new RequestParams("https://app-host.example/API/Square_NoticeContent.aspx?");
        requestParams.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        requestParams.addBodyParameter("id", mRequestID);

        Callback.Cancelable cancelable = x.http().get(requestParams, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                super.onResultSuccess(result);
                try {
                    // Parsing and drawing happen first. The result code is set whenever no
                    // JSONException is thrown, and that includes a response whose success flag is
                    // not "1", because that branch only shows a toast.
                    getServerDataAndDoSomething(result);
                    setResult(1993);
                } catch (JSONException e) {
                    // Reached for malformed JSON and also when "data" is missing, because
                    // getString throws in that case.
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败！");
                }
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                toast("数据加载失败，请检查您的网络连接是否正常！");
                dismissProgressDialog();
                LogUtil.e("onError", throwable);
            }
        });
        // The dialog is shown after the request has been started and is handed its Cancelable.
        showProgressDialog("正在加载中...", null, cancelable);
    }

    /**
     * Only an envelope whose "success" is "1" goes further. Its "data" string is mapped by Gson
     * onto the bean type. processServerData must run before showContent, because it assigns the
     * bean field and builds the FeedbackAnswerList lists that the adapters read.
     */
    private void getServerDataAndDoSomething(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        if ("1".equals(jsonObject.optString("success", ""))) {
            Gson gson = new Gson();
            Type type = new TypeToken<NoticeContentBeanWithoutFeedbackMemo>() {
            }.getType();
            NoticeContentBeanWithoutFeedbackMemo contentBean = gson.fromJson(jsonObject.getString("data"), type);
            processServerData(contentBean);
            showContent();
            // HasMemo "1" shows the memo area and "2" hides it. Any other value leaves the area as
            // the layout or the previous load set it.
            switch (contentBean.getHasMemo()) {
                case "1":
                    mContainerMemo.setVisibility(View.VISIBLE);
                    break;
                case "2":
                    mContainerMemo.setVisibility(View.GONE);
                    break;
            }

            String memoCount = contentBean.getMemoCount();
            // The badge shows the server's count as text unless the count is empty or "0". For
            // example, "5" makes the badge visible with the text 5, while "0" hides it.
            if (!TextUtils.isEmpty(memoCount) && memoCount.length() > 0 && !memoCount.equals("0")) {
                mAmountTv.setVisibility(View.VISIBLE);
                mAmountTv.setText(memoCount);
            } else {
                mAmountTv.setVisibility(View.GONE);
            }
        } else {
            toast("数据加载失败！");
        }
    }

    /**
     * Each question of type "2" or "3" gets a fresh FeedbackAnswerList built from the server's
     * FeedbackAnswer string; questions of any other type, such as text input, are left alone.
     * Every choice question ends up with a list, which is empty when nothing was answered, so the
     * size checks in the adapters and in the submit path always find one.
     */
    private void processServerData(NoticeContentBeanWithoutFeedbackMemo contentBean) {
        for (int i = 0; i < contentBean.getNoticeQuestionList().size(); i++) {
            switch (contentBean.getNoticeQuestionList().get(i).getType()) {
                // A single-choice answer is the one chosen option ID, so the whole string becomes
                // the only entry.
                case "2": // 单选
                    String feedbackAnswerSingleSelection = contentBean.getNoticeQuestionList().get(i).getFeedbackAnswer();
                    ArrayList<String> arrayListSingleSelection = new ArrayList<>();
                    if (!TextUtils.isEmpty(feedbackAnswerSingleSelection) && feedbackAnswerSingleSelection.length() > 0) {
                        arrayListSingleSelection.add(feedbackAnswerSingleSelection);
                    }
                    contentBean.getNoticeQuestionList().get(i).setFeedbackAnswerList(arrayListSingleSelection);
                    break;
                case "3": // 多选
                    String feedbackAnswerMultipleSelection = contentBean.getNoticeQuestionList().get(i).getFeedbackAnswer();
                    ArrayList<String> arrayListMultipleSelection = new ArrayList<>();
                    if (!TextUtils.isEmpty(feedbackAnswerMultipleSelection) && feedbackAnswerMultipleSelection.length() > 0) {
                        // A multiple-choice answer without a separator is one option ID and
                        // becomes a one-entry list.
                        if (feedbackAnswerMultipleSelection.contains("|")) {
                            List<String> sub = new ArrayList<>();
                            // String.split takes a regex, and "|" on its own is an empty
                            // alternation that matches between every character, so sub holds
                            // single characters that the loop joins back into multi-digit IDs. For
                            // "12|34", sub is [1, 2, |, 3, 4]. "12" is added when "|" is reached
                            // and "34" at the last index, giving ["12", "34"].
                            Collections.addAll(sub, feedbackAnswerMultipleSelection.split("|"));
                            String temp = "";
                            for (int j = 0; j < sub.size(); j++) {
                                if (sub.get(j).matches("^-?[0-9]+$")) {
                                    //如果是数字，则累加到temp上；
                                    temp += sub.get(j);
                                } else if (sub.get(j).equals("|")) {
                                    //遇到分隔符|，把已累加的数字加入列表；
                                    arrayListMultipleSelection.add(temp);
                                    temp = "";
                                }
                                if (j == sub.size() - 1) {
                                    //最后一个字符时，把剩余的数字加入列表；
                                    arrayListMultipleSelection.add(temp);
                                }
                            }
                        } else {
                            arrayListMultipleSelection.add(feedbackAnswerMultipleSelection);
                        }
                    }
                    contentBean.getNoticeQuestionList().get(i).setFeedbackAnswerList(arrayListMultipleSelection);
                    break;
            }
        }
        // The bean is stored only after its lists are built, so nothing that reads the field sees
        // raw answers.
        mNoticeContentBeanWithoutFeedbackMemo = contentBean;
    }

    /**
     * Runs after every successful load. The question list gets a new adapter first, so the type
     * "3" addData call below works on the adapter now attached. Title and start time are shown for
     * every type; the start time is formatted by AppUtil with the pattern yyyy/MM/dd.
     */
    private void showContent() {
        setRecyclerView();
        mTitleTv.setText(mNoticeContentBeanWithoutFeedbackMemo.getTitel());
        mTimeTv.setText(AppUtil.getUnixTimeToString(mNoticeContentBeanWithoutFeedbackMemo.getStartTime(), "yyyy/MM/dd"));
        switch (mWhatContainerToShow) {
            case "1":
                mContentTvInTypeOne.setText(mNoticeContentBeanWithoutFeedbackMemo.getContent());
                break;
            case "2":
                // The image loads asynchronously, and ImageLoadCallback fits it to the view's
                // width once it arrives.
                x.image().bind(mImageInTypeTwo, mNoticeContentBeanWithoutFeedbackMemo.getContentImg(), options, new ImageLoadCallback());
                break;
            case "3":
                mExplainationTvInTypeThree.setText(mNoticeContentBeanWithoutFeedbackMemo.getContent());
                // addData sets mModel before the rows are bound. showButtonCommitOrNot then
                // decides whether the commit area is shown for this load.
                mQuestionnaireAdapter.addData();
                showButtonCommitOrNot();
                break;
        }
    }

    /**
     * The commit area becomes visible only when IsOver is "2", the notice type is "3" and the
     * first question has no saved answer; IsOver "1" hides it, and any other value leaves it as it
     * was. The first question stands in for the whole questionnaire here, so at least one question
     * must be present.
     */
    private void showButtonCommitOrNot() {
        switch (mNoticeContentBeanWithoutFeedbackMemo.getIsOver()) {
            case "1":
                mContainerButtonCommit.setVisibility(View.GONE);
                break;
            case "2":
                if (mNoticeContentBeanWithoutFeedbackMemo.getType().equals("3")) {
                    if (TextUtils.isEmpty(mNoticeContentBeanWithoutFeedbackMemo.getNoticeQuestionList().get(0).getFeedbackAnswer())
                            || mNoticeContentBeanWithoutFeedbackMemo.getNoticeQuestionList().get(0).getFeedbackAnswer().length() <= 0) {
                        mContainerButtonCommit.setVisibility(View.VISIBLE);
                    } else {
                        mContainerButtonCommit.setVisibility(View.GONE);
                    }
                } else {
                    mContainerButtonCommit.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Expects a parcelable "NoticeListBean" extra. Its ID and Type are read once and kept for the
     * life of the activity.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        NoticeListBean item = intent.getParcelableExtra("NoticeListBean");
        mRequestID = item.getID();
        mWhatContainerToShow = item.getType();
    }

    public void initView() {
        setTitle("公告详细");

        mTitleTv = findViewById(R.id.noticeTitleTv);
        mTimeTv = findViewById(R.id.timeTv);
        mContentTvInTypeOne = findViewById(R.id.contentTvInTypeOne);
        mContainerTypeOne = findViewById(R.id.containerTypeOne);
        mImageInTypeTwo = findViewById(R.id.imageInTypeTwo);
        mImageInTypeTwo.setOnClickListener(this);
        mContainerTypeTwo = findViewById(R.id.containerTypeTwo);
        mExplainationTvInTypeThree = findViewById(R.id.explainationTvInTypeThree);
        mRecyclerViewInTypeThree = findViewById(R.id.recyclerViewInTypeThree);
        mContainerTypeThree = findViewById(R.id.containerTypeThree);
        mButtonCommit = findViewById(R.id.buttonCommit);
        mButtonCommit.setOnClickListener(this);
        mContainerButtonCommit = findViewById(R.id.containerButtonCommit);

        setWhatContainerToShow();
        mIv.setOnClickListener(this);
        mTv.setOnClickListener(this);
    }

    /**
     * Makes one of the three containers visible. The other containers keep whatever visibility the
     * layout gives them.
     */
    private void setWhatContainerToShow() {
        switch (mWhatContainerToShow) {
            case "1":
                mContainerTypeOne.setVisibility(View.VISIBLE);
                break;
            case "2":
                mContainerTypeTwo.setVisibility(View.VISIBLE);
                break;
            case "3":
                mContainerTypeThree.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Each call creates a new layout manager and a new adapter, which drops the old adapter
     * together with any text typed into it.
     */
    private void setRecyclerView() {
        mRecyclerViewInTypeThree.setLayoutManager(new LinearLayoutManager(this));
        mQuestionnaireAdapter = new QuestionnaireAdapter();
        mRecyclerViewInTypeThree.setAdapter(mQuestionnaireAdapter);
    }

    /**
     * Mode shared by every adapter and by the submit click: 1 means editable and 2 means
     * read-only. It stays 0 until the first questionnaire addData, and with 0 the submit click and
     * the mode switches in the binders match no case.
     */
    private int mModel;

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's ID. Only the image, the commit button, mIv and mTv are
        // registered here.
        switch (v.getId()) {
            case R.id.imageInTypeTwo:
                // The preview opens with a one-entry list and starts at index 0. An empty URL
                // shows a toast instead.
                if (!TextUtils.isEmpty(mNoticeContentBeanWithoutFeedbackMemo.getContentImg())) {
                    ArrayList<String> list = new ArrayList<>();
                    list.add(mNoticeContentBeanWithoutFeedbackMemo.getContentImg());
                    PicPreviewActivity.startPicPreview(this, list, 0);
                } else {
                    toast("图片地址错误，不能查看！");
                }
                break;
            case R.id.buttonCommit:
                switch (mWhatContainerToShow) {
                    case "3":
                        // A submission is built only in editable mode; in read-only mode the click
                        // does nothing.
                        switch (mModel)
                        {
                            case 1:
                                ArrayList<NoticeFeedbackAnswerListBean> noticeFeedbackAnswerListBeans = new ArrayList<>();
                                // b turns false at the first unanswered question. Later questions
                                // are then skipped, so only one toast appears, and the answer list
                                // stays shorter than the question list, which keeps the confirm
                                // dialog below from showing.
                                boolean b = true;
                                for (int i = 0; i < mNoticeContentBeanWithoutFeedbackMemo.getNoticeQuestionList().size(); i++) {
                                    NoticeContentBeanWithoutFeedbackMemo.NoticeQuestionListBean noticeQuestionListBean =
                                            mNoticeContentBeanWithoutFeedbackMemo.getNoticeQuestionList().get(i);
                                    if (b) {
                                        switch (noticeQuestionListBean.getType()) {
                                            case "1":
                                                // Spaces and line breaks are removed only to test
                                                // for an empty answer. The text actually sent is the
                                                // unmodified typed text for this question.
                                                String editable = mQuestionnaireAdapter.getInputText(i).replaceAll(" ", "").replaceAll("\n", "");
                                                if (!TextUtils.isEmpty(editable) && editable.length() > 0) {
                                                    NoticeFeedbackAnswerListBean noticeFeedbackAnswerListBean = new NoticeFeedbackAnswerListBean();
                                                    noticeFeedbackAnswerListBean.setQuestionnaireID(noticeQuestionListBean.getID());
                                                    noticeFeedbackAnswerListBean.setAnswer(mQuestionnaireAdapter.getInputText(i));
                                                    noticeFeedbackAnswerListBeans.add(noticeFeedbackAnswerListBean);
                                                } else {
                                                    b = false;
                                                    toast("请填写问卷！");
                                                }
                                                break;
                                            case "2":
                                                // The single-choice click handler keeps at most one
                                                // ID in this list, so its first entry is the answer.
                                                if (noticeQuestionListBean.getFeedbackAnswerList().size() != 0) {
                                                    NoticeFeedbackAnswerListBean noticeFeedbackAnswerListBean = new NoticeFeedbackAnswerListBean();
                                                    noticeFeedbackAnswerListBean.setQuestionnaireID(noticeQuestionListBean.getID());
                                                    noticeFeedbackAnswerListBean.setAnswer(noticeQuestionListBean.getFeedbackAnswerList().get(0));
                                                    noticeFeedbackAnswerListBeans.add(noticeFeedbackAnswerListBean);
                                                } else {
                                                    b = false;
                                                    toast("请选择单选题！");
                                                }
                                                break;
                                            case "3":
                                                if (noticeQuestionListBean.getFeedbackAnswerList().size() != 0) {
                                                    // Several chosen IDs are joined with "|" in list
                                                    // order, which is the reverse of the split in
                                                    // processServerData. For example, ["12", "34"] is
                                                    // sent as "12|34", and a single entry is sent
                                                    // unchanged.
                                                    if (noticeQuestionListBean.getFeedbackAnswerList().size() == 1) {
                                                        NoticeFeedbackAnswerListBean noticeFeedbackAnswerListBean = new NoticeFeedbackAnswerListBean();
                                                        noticeFeedbackAnswerListBean.setQuestionnaireID(noticeQuestionListBean.getID());
                                                        noticeFeedbackAnswerListBean.setAnswer(noticeQuestionListBean.getFeedbackAnswerList().get(0));
                                                        noticeFeedbackAnswerListBeans.add(noticeFeedbackAnswerListBean);
                                                    } else if (noticeQuestionListBean.getFeedbackAnswerList().size() > 1) {
                                                        NoticeFeedbackAnswerListBean noticeFeedbackAnswerListBean = new NoticeFeedbackAnswerListBean();
                                                        noticeFeedbackAnswerListBean.setQuestionnaireID(noticeQuestionListBean.getID());
                                                        String str = "";
                                                        for (int j = 0; j < noticeQuestionListBean.getFeedbackAnswerList().size(); j++) {
                                                            if (j == noticeQuestionListBean.getFeedbackAnswerList().size() - 1) {
                                                                str += noticeQuestionListBean.getFeedbackAnswerList().get(j);
                                                            } else {
                                                                str += noticeQuestionListBean.getFeedbackAnswerList().get(j)+"|";
                                                            }
                                                        }
                                                        noticeFeedbackAnswerListBean.setAnswer(str);
                                                        noticeFeedbackAnswerListBeans.add(noticeFeedbackAnswerListBean);
                                                    }
                                                } else {
                                                    b = false;
                                                    toast("请选择多选题！");
                                                }
                                                break;
                                        }
                                    }
                                }
                                // The dialog appears only when every question produced an entry. A
                                // question of any type other than "1", "2" or "3" adds no entry,
                                // so the counts differ and no dialog appears. The upload starts
                                // only from the dialog's button, using the list built here.
                                if (noticeFeedbackAnswerListBeans.size() == mNoticeContentBeanWithoutFeedbackMemo.getNoticeQuestionList().size()) {
                                    AppUtil.showUserDialog(this, "提示", "确认提交问卷吗？", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            goToCommitQuestion(noticeFeedbackAnswerListBeans);
                                        }
                                    });
                                }
                                break;
                        }
                        break;
                }
                break;
            case R.id.iv: //查看留言
                showCommentPage();
                break;
            case R.id.tv: //发表留言
                writeComment();
                break;
        }
    }

    /**
     * 查看留言
     */
    private void showCommentPage() {
        // Passes the notice ID and the memo request code, so onActivityResult can update the badge
        // with the count the page returns.
        Intent intent = new Intent(this,CommentNoticePageActivity.class);
        intent.putExtra("id",mRequestID);
        animStartActivityForResult(intent, REQUEST_CODE_MEMO_COUNT);
    }

    /**
     * 发表留言
     */
    private void writeComment() {
        // A new dialog is made on each call. Its commit button posts through goToCommitJustMemo
        // only when the view returned by getTv() is in the selected state; otherwise it shows a
        // toast asking for a memo.
        mWriteCommentDialog = new WriteCommentDialog();
        mWriteCommentDialog.setOnWriteCommentClickListener(new WriteCommentDialog.OnWriteCommentDialogListener() {
            @Override
            public void onCommitButtonClick() {
                if (mWriteCommentDialog.getTv().isSelected()) {
                    goToCommitJustMemo();
                    return;
                }

                toast("请填写留言！");
            }
        });
        mWriteCommentDialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Posts the questionnaire to the feedback endpoint. The token goes as its own parameter, and
     * "data" holds a JSON object with NoticeID, NoticeFeedbackAnswerList and an empty Memo.
     */
    private void goToCommitQuestion(ArrayList<NoticeFeedbackAnswerListBean> noticeFeedbackAnswerListBeans) {
        RequestParams requestParams = new RequestParams("https://app-host.example/API/Square_NoticeFeedbackAdd.aspx?");
        requestParams.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("NoticeID", mRequestID);
            Type type = new TypeToken<ArrayList<NoticeFeedbackAnswerListBean>>() {
            }.getType();
            // The Gson output is parsed back into a JSONArray so that the answers nest as a real
            // array. Putting the raw JSON text would instead store it as one escaped string value.
            jsonObject.put("NoticeFeedbackAnswerList", new JSONArray(new Gson().toJson(noticeFeedbackAnswerListBeans, type)));
            jsonObject.put("Memo", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestParams.addBodyParameter("data", jsonObject.toString());

        Callback.Cancelable cancelable = x.http().post(requestParams, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                super.onResultSuccess(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if ("1".equals(jsonObject.optString("success", ""))) {
                        toast("提交成功");
                        // Switching to read-only mode and hiding the button takes effect at once,
                        // before the reload below replaces the adapter.
                        mModel = 2;
                        mButtonCommit.setVisibility(View.GONE);
                        mModel = 2;
                        mQuestionnaireAdapter.notifyDataSetChanged();
                    } else {
                        toast(jsonObject.optString("msg", "提交失败！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据提交失败！");
                }
                dismissProgressDialog();
                // Reloads the notice after every path through this handler, including a server
                // failure or unreadable JSON, which derives mModel and the button state again from
                // the server. onError does not reload.
                initData();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                toast("数据提交失败，请检查您的网络连接是否正常！");
                LogUtil.e("onError", throwable);
                dismissProgressDialog();
            }
        });
        showProgressDialog("正在提交数据...", null, cancelable);
    }

    /**
     * Posts only memo text to the same endpoint as the questionnaire, with no answer list. It
     * returns at once while an earlier post is still pending.
     */
    private void goToCommitJustMemo() {
        if(!isCommit) {
            return;
        }
        isCommit = false;
        String content = mWriteCommentDialog.getEt().getText().toString();
        // Whitespace-only text is rejected, and the guard is released so that the user can try
        // again. The text that is sent is the untrimmed original.
        if (TextUtils.isEmpty(content.trim())) {
            toast("请填写留言！");
            isCommit = true;
            return;
        }
        RequestParams requestParams = new RequestParams("https://app-host.example/API/Square_NoticeFeedbackAdd.aspx?");
        requestParams.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("NoticeID", mRequestID);
            jsonObject.put("Memo", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestParams.addBodyParameter("data", jsonObject.toString());
        

        Callback.Cancelable cancelable = x.http().post(requestParams, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                super.onResultSuccess(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if ("1".equals(jsonObject.optString("success", ""))) {
                        toast("提交成功");
                        // On success the dialog is closed and the notice is reloaded, which also
                        // refreshes the memo count badge from the server.
                        mWriteCommentDialog.dismiss();
                        commonLoadData();
                    } else {
                        toast(jsonObject.optString("msg", "提交失败！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据提交失败！");
                }
                dismissProgressDialog();
                // The guard is released after any parsed or unparsed response, so a failed post
                // can be retried.
                isCommit = true;
            }

            @Override
            public void onLoginInvalid() {
                super.onLoginInvalid();
                isCommit = true;
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                toast("数据提交失败，请检查您的网络连接是否正常！");
                LogUtil.e("onError", throwable);
                dismissProgressDialog();
                isCommit = true;
            }
        });
        showProgressDialog("正在提交数据...", null, cancelable);
    }

    /**
     * Acts only on RESULT_OK for the memo request. Bundle.getInt returns 0 for a missing
     * "memoCount", and a count of 0 or less hides the badge; for example, 3 shows the text 3.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_MEMO_COUNT) {
                int memoCount = data.getExtras().getInt("memoCount");
                if (memoCount > 0) {
                    mAmountTv.setVisibility(View.VISIBLE);
                    mAmountTv.setText(String.valueOf(memoCount));
                } else {
                    mAmountTv.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * One row per question. Each row shows the input, single-choice or multiple-choice sub-layout
     * according to the question's type. Typed answers are kept in inputTexts under the question's
     * position.
     */
    private class QuestionnaireAdapter extends RecyclerView.Adapter<QuestionnaireViewHolder> {

        /**
         * Collects each holder that has been bound, at most once each, and exposes them through
         * the getter.
         */
        ArrayList<QuestionnaireViewHolder> questionnaireViewHolders = new ArrayList<>();

        /**
         * Typed text keyed by question position. It is written by the TextWatcher only while the
         * field carries an Integer tag, which happens only for editable input rows, and it is read
         * by the submit path.
         */
        private final SparseArray<String> inputTexts = new SparseArray<>();

        /**
         * Returns "" for a position that was never typed into, so the submit path treats it as
         * unanswered.
         */
        private String getInputText(int position) {
            return inputTexts.get(position, "");
        }

        public ArrayList<QuestionnaireViewHolder> getQuestionnaireViewHolders() {
            return questionnaireViewHolders;
        }

        @NonNull
        @Override
        public QuestionnaireViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_questionnaire_list, parent, false);
            QuestionnaireViewHolder holder = new QuestionnaireViewHolder(view);
            // One watcher is added per holder when the holder is created, not on each bind, so
            // rebinding does not stack watchers. The field's tag decides which position the text
            // is stored under.
            holder.mEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    Object tag = holder.mEditText.getTag();
                    if (tag instanceof Integer) {
                        inputTexts.put((Integer) tag, s.toString());
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull QuestionnaireViewHolder holder, int position) {
            showQuestion(holder, position);
        }

        private void showQuestion(QuestionnaireViewHolder vh, int position) {
            // Each holder is listed once. Typed answers are kept per question position, so the
            // submit path does not depend on which holder shows which question.
            if (!questionnaireViewHolders.contains(vh)) {
                questionnaireViewHolders.add(vh);
            }
            // Clearing the tag first makes the watcher ignore the setText calls below. Without
            // this, the restored or server text could be stored under the position the recycled
            // holder showed before.
            vh.mEditText.setTag(null);
            switch (mNoticeContentBeanWithoutFeedbackMemo.getNoticeQuestionList().get(position).getType()) {
                case "1": // 输入
                    vh.mContainerInput.setVisibility(View.VISIBLE);
                    vh.mContainerSingleSelection.setVisibility(View.GONE);
                    vh.mContainerMultipleSelection.setVisibility(View.GONE);
                    vh.mTitleTvInput.setText(mNoticeContentBeanWithoutFeedbackMemo.getNoticeQuestionList().get(position).getTitel());
                    switch (mModel) {
                        case 1:
                            // Restoring the stored text keeps what the user typed for this
                            // question when the row is rebound, and moves the cursor to the end.
                            vh.mEditText.setText(inputTexts.get(position, ""));
                            vh.mEditText.setSelection(vh.mEditText.getText().toString().length());
                            // The tag is set only after the stored text has been restored, so only
                            // the user's own typing updates inputTexts from here on.
                            vh.mEditText.setTag(position);
                            vh.mEditText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    vh.mEditText.setFocusable(true);
                                    vh.mEditText.setFocusableInTouchMode(true);
                                }
                            });
                            break;
                        case 2:
                            // Read-only mode shows the server's saved answer and disables the
                            // field. The tag stays null, so nothing is recorded.
                            if (!TextUtils.isEmpty(mNoticeContentBeanWithoutFeedbackMemo.getNoticeQuestionList().get(position).getFeedbackAnswer()) &&
                                    mNoticeContentBeanWithoutFeedbackMemo.getNoticeQuestionList().get(position).getFeedbackAnswer().length() > 0) {
                                vh.mEditText.setText(mNoticeContentBeanWithoutFeedbackMemo.getNoticeQuestionList().get(position).getFeedbackAnswer());
                                vh.mEditText.setSelection(mNoticeContentBeanWithoutFeedbackMemo.getNoticeQuestionList().get(position).getFeedbackAnswer().length());
                            }
                            vh.mEditText.setEnabled(false);
                            break;
                    }
                    break;
                case "2": // 单选
                    vh.mContainerInput.setVisibility(View.GONE);
                    vh.mContainerSingleSelection.setVisibility(View.VISIBLE);
                    vh.mContainerMultipleSelection.setVisibility(View.GONE);
                    vh.mTitleTvSingleSelection.setText(mNoticeContentBeanWithoutFeedbackMemo.getNoticeQuestionList().get(position).getTitel());
                    // Each bind creates a new nested adapter pointed at this question through
                    // addData, so a recycled row never shows the previous question's options.
                    SingleSelectionAdapter singleAdapter = new SingleSelectionAdapter();
                    vh.mRecyclerViewSingleSelection.setAdapter(singleAdapter);
                    vh.mRecyclerViewSingleSelection.setLayoutManager(new LinearLayoutManager(AnnouncementDetailActivityWithNewCommitMemo.this));
                    singleAdapter.addData(position);
                    break;
                case "3": // 多选
                    vh.mContainerInput.setVisibility(View.GONE);
                    vh.mContainerSingleSelection.setVisibility(View.GONE);
                    vh.mContainerMultipleSelection.setVisibility(View.VISIBLE);
                    vh.mTitleTvMultipleSelection.setText(mNoticeContentBeanWithoutFeedbackMemo.getNoticeQuestionList().get(position).getTitel());
                    MultipleSelectionAdapter multipleAdapter = new MultipleSelectionAdapter();
                    vh.mRecyclerViewMultipleSelection.setAdapter(multipleAdapter);
                    vh.mRecyclerViewMultipleSelection.setLayoutManager(new LinearLayoutManager(AnnouncementDetailActivityWithNewCommitMemo.this));
                    multipleAdapter.addData(position);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return mNoticeContentBeanWithoutFeedbackMemo.getNoticeQuestionList().size();
        }

        /**
         * Picks the mode before rebinding. If the first question already has a saved answer, the
         * mode is 2. Otherwise IsOver "1" gives 2, and IsOver "2" gives 2 or 1 when QuestionOver
         * is "1" or "2". For example, an unanswered notice with IsOver "2" and QuestionOver "2"
         * becomes editable. Other values leave mModel unchanged.
         */
        public void addData() {
            if (!TextUtils.isEmpty(mNoticeContentBeanWithoutFeedbackMemo.getNoticeQuestionList().get(0).getFeedbackAnswer()) &&
                    mNoticeContentBeanWithoutFeedbackMemo.getNoticeQuestionList().get(0).getFeedbackAnswer().length() > 0) {
                mModel = 2;
            } else {
                switch (mNoticeContentBeanWithoutFeedbackMemo.getIsOver()) {
                    case "1":
                        mModel = 2;
                        break;
                    case "2":
                        switch (mNoticeContentBeanWithoutFeedbackMemo.getQuestionOver()) {
                            case "1":
                                mModel = 2;
                                break;
                            case "2":
                                mModel = 1;
                                break;
                        }
                        break;
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Holds all three sub-layouts of a question row. showQuestion makes one of them visible on
     * each bind.
     */
    private class QuestionnaireViewHolder extends RecyclerView.ViewHolder {
        TextView mTitleTvInput;
        EditText mEditText;
        LinearLayout mContainerInput;
        TextView mTitleTvSingleSelection;
        RecyclerView mRecyclerViewSingleSelection;
        LinearLayout mContainerSingleSelection;
        TextView mTitleTvMultipleSelection;
        RecyclerView mRecyclerViewMultipleSelection;
        LinearLayout mContainerMultipleSelection;

        public QuestionnaireViewHolder(@NonNull View itemView) {
            super(itemView);
            mTitleTvInput = itemView.findViewById(R.id.titleTvInput);
            mEditText = itemView.findViewById(R.id.editText);
            mContainerInput = itemView.findViewById(R.id.containerInput);
            mTitleTvSingleSelection = itemView.findViewById(R.id.titleTvSingleSelection);
            mRecyclerViewSingleSelection = itemView.findViewById(R.id.recyclerViewSingleSelection);
            mContainerSingleSelection = itemView.findViewById(R.id.containerSingleSelection);
            mTitleTvMultipleSelection = itemView.findViewById(R.id.titleTvMultipleSelection);
            mRecyclerViewMultipleSelection = itemView.findViewById(R.id.recyclerViewMultipleSelection);
            mContainerMultipleSelection = itemView.findViewById(R.id.containerMultipleSelection);
        }
    }

    /**
     * Lists the options of one choice question. The chosen answer is kept in that question's
     * FeedbackAnswerList as at most one option ID.
     */
    private class SingleSelectionAdapter extends RecyclerView.Adapter<SelectionViewHolder> {

        /**
         * Index of the parent question in the notice's question list. It starts at 0 and is set
         * through addData.
         */
        private int positionMother;

        @NonNull
        @Override
        public SelectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_questionnaire_single_selection_list, parent, false);
            return new SelectionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull SelectionViewHolder holder, int position) {
            switch (mModel) {
                case 1:
                    showEditableSelection(holder, position);
                    break;
                case 2:
                    showReadOnlySelection(holder, position);
                    break;
            }

            // Every row except the last hides its divider line. With three options, rows 0 and 1
            // get INVISIBLE and row 2 gets VISIBLE.
            if (position < mNoticeContentBeanWithoutFeedbackMemo.getNoticeQuestionList().get(positionMother).getNoticeAnswerList().size() - 1) {
                holder.lineView1.setVisibility(View.INVISIBLE);
            } else {
                holder.lineView1.setVisibility(View.VISIBLE);
            }
        }

        /**
         * The dot is selected when this option's ID equals the first saved answer. A null or empty
         * answer list leaves the dot's state as it is.
         */
        private void showReadOnlySelection(@NonNull SelectionViewHolder holder, int position) {
            if (mNoticeContentBeanWithoutFeedbackMemo.getNoticeQuestionList().get(positionMother).getFeedbackAnswerList() != null) {
                if (mNoticeContentBeanWithoutFeedbackMemo.getNoticeQuestionList().get(positionMother).getFeedbackAnswerList().size() > 0) {
                    if (mNoticeContentBeanWithoutFeedbackMemo.getNoticeQuestionList().get(positionMother).getNoticeAnswerList().get(position)
                            .getID().equals(mNoticeContentBeanWithoutFeedbackMemo.getNoticeQuestionList().get(positionMother).getFeedbackAnswerList().get(0))) {
                        holder.dot.setSelected(true);
                    } else {
                        holder.dot.setSelected(false);
                    }
                }
            }
            holder.selection.setText(mNoticeContentBeanWithoutFeedbackMemo.getNoticeQuestionList().get(positionMother).getNoticeAnswerList().get(position).getContent());
        }

        /**
         * The dot reflects the first entry of the answer list, then the click handler below
         * toggles the choice.
         */
        private void showEditableSelection(@NonNull SelectionViewHolder holder, int position) {
            if (mNoticeContentBeanWithoutFeedbackMemo.getNoticeQuestionList().get(positionMother).getFeedbackAnswerList().size() == 0) {
                holder.dot.setSelected(false);
            } else {
                if (mNoticeContentBeanWithoutFeedbackMemo.getNoticeQuestionList().get(positionMother).getNoticeAnswerList().get(position)
                        .getID().equals(mNoticeContentBeanWithoutFeedbackMemo.getNoticeQuestionList().get(positionMother).getFeedbackAnswerList().get(0))) {
                    holder.dot.setSelected(true);
                } else {
                    holder.dot.setSelected(false);
                }
            }
            holder.selection.setText(mNoticeContentBeanWithoutFeedbackMemo.getNoticeQuestionList().get(positionMother).getNoticeAnswerList().get(position).getContent());
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the single choice. An empty list gets this option; tapping the
                    // chosen option clears the list; tapping another option replaces it. For
                    // example, with "7" chosen, tapping "7" gives [] and tapping "9" gives ["9"].
                    if (mNoticeContentBeanWithoutFeedbackMemo.getNoticeQuestionList().get(positionMother).getFeedbackAnswerList().size() == 0) {
                        ArrayList<String> arrayList = new ArrayList<>();
                        arrayList.add(mNoticeContentBeanWithoutFeedbackMemo.getNoticeQuestionList().get(positionMother).getNoticeAnswerList().get(position).getID());
                        mNoticeContentBeanWithoutFeedbackMemo.getNoticeQuestionList().get(positionMother).setFeedbackAnswerList(arrayList);
                    } else {
                        if (mNoticeContentBeanWithoutFeedbackMemo.getNoticeQuestionList().get(positionMother).getFeedbackAnswerList().get(0)
                                .equals(mNoticeContentBeanWithoutFeedbackMemo.getNoticeQuestionList().get(positionMother).getNoticeAnswerList().get(position).getID())) {
                            mNoticeContentBeanWithoutFeedbackMemo.getNoticeQuestionList().get(positionMother).setFeedbackAnswerList(new ArrayList<>());
                        } else {
                            ArrayList<String> arrayList = new ArrayList<>();
                            arrayList.add(mNoticeContentBeanWithoutFeedbackMemo.getNoticeQuestionList().get(positionMother).getNoticeAnswerList().get(position).getID());
                            mNoticeContentBeanWithoutFeedbackMemo.getNoticeQuestionList().get(positionMother).setFeedbackAnswerList(arrayList);
                        }
                    }
                    // Rebinding every row redraws all the dots of this question. clearFocus on the
                    // outer list takes focus away from any view inside it, such as an answer
                    // field.
                    notifyDataSetChanged();
                    mRecyclerViewInTypeThree.clearFocus();
                }
            });
        }

        @Override
        public int getItemCount() {
            // The row count is the number of options of the parent question, so positionMother
            // must point at a valid question.
            return mNoticeContentBeanWithoutFeedbackMemo.getNoticeQuestionList().get(positionMother).getNoticeAnswerList().size();
        }

        public void addData(int position) {
            positionMother = position;
            notifyDataSetChanged();
        }
    }

    /**
     * Same shape as SingleSelectionAdapter, except that the answer list can hold any number of
     * option IDs.
     */
    private class MultipleSelectionAdapter extends RecyclerView.Adapter<SelectionViewHolder> {

        private int positionMother;

        @NonNull
        @Override
        public SelectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_questionnaire_multiple_selection_list, parent, false);
            return new SelectionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull SelectionViewHolder holder, int position) {
            switch (mModel) {
                case 1:
                    showEditableSelection(holder, position);
                    break;
                case 2:
                    showReadOnlySelection(holder, position);
                    break;
            }
            if (position < mNoticeContentBeanWithoutFeedbackMemo.getNoticeQuestionList().get(positionMother).getNoticeAnswerList().size() - 1) {
                holder.lineView1.setVisibility(View.INVISIBLE);
            } else {
                holder.lineView1.setVisibility(View.VISIBLE);
            }
        }

        private void showReadOnlySelection(@NonNull SelectionViewHolder holder, int position) {
            // The dot is reset first because holders are reused, then selected if this option's ID
            // appears anywhere in the answer list.
            holder.dot.setSelected(false);
            for (String str : mNoticeContentBeanWithoutFeedbackMemo.getNoticeQuestionList().get(positionMother).getFeedbackAnswerList()) {
                if (str.equals(mNoticeContentBeanWithoutFeedbackMemo.getNoticeQuestionList().get(positionMother).getNoticeAnswerList().get(position)
                        .getID())) {
                    holder.dot.setSelected(true);
                    break;
                }
            }
            holder.selection.setText(mNoticeContentBeanWithoutFeedbackMemo.getNoticeQuestionList().get(positionMother).getNoticeAnswerList().get(position).getContent());
        }

        private void showEditableSelection(@NonNull SelectionViewHolder holder, int position) {
            holder.dot.setSelected(false);
            for (String str : mNoticeContentBeanWithoutFeedbackMemo.getNoticeQuestionList().get(positionMother).getFeedbackAnswerList()) {
                if (str.equals(mNoticeContentBeanWithoutFeedbackMemo.getNoticeQuestionList().get(positionMother).getNoticeAnswerList().get(position)
                        .getID())) {
                    holder.dot.setSelected(true);
                    break;
                }
            }
            holder.selection.setText(mNoticeContentBeanWithoutFeedbackMemo.getNoticeQuestionList().get(positionMother).getNoticeAnswerList().get(position).getContent());
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles this option's ID in the shared answer list in place. remove drops
                    // the first equal string. For example, starting from ["12"], tapping "34"
                    // gives ["12", "34"] and then tapping "12" gives ["34"]; the list keeps tap
                    // order, which is the order joined on submit.
                    boolean b = false;

                    for (String str : mNoticeContentBeanWithoutFeedbackMemo.getNoticeQuestionList().get(positionMother).getFeedbackAnswerList()) {
                        if (str.equals(mNoticeContentBeanWithoutFeedbackMemo.getNoticeQuestionList().get(positionMother).getNoticeAnswerList().get(position)
                                .getID())) {
                            b = true;
                            break;
                        }
                    }
                    if (b) {
                        ArrayList<String> stringArrayList = mNoticeContentBeanWithoutFeedbackMemo.getNoticeQuestionList().get(positionMother).getFeedbackAnswerList();
                        stringArrayList.remove(mNoticeContentBeanWithoutFeedbackMemo.getNoticeQuestionList().get(positionMother).getNoticeAnswerList().get(position)
                                .getID());
                        mNoticeContentBeanWithoutFeedbackMemo.getNoticeQuestionList().get(positionMother).setFeedbackAnswerList(stringArrayList);
                    } else {
                        ArrayList<String> stringArrayList = mNoticeContentBeanWithoutFeedbackMemo.getNoticeQuestionList().get(positionMother).getFeedbackAnswerList();
                        stringArrayList.add(mNoticeContentBeanWithoutFeedbackMemo.getNoticeQuestionList().get(positionMother).getNoticeAnswerList().get(position)
                                .getID());
                        mNoticeContentBeanWithoutFeedbackMemo.getNoticeQuestionList().get(positionMother).setFeedbackAnswerList(stringArrayList);
                    }
                    notifyDataSetChanged();
                    mRecyclerViewInTypeThree.clearFocus();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mNoticeContentBeanWithoutFeedbackMemo.getNoticeQuestionList().get(positionMother).getNoticeAnswerList().size();
        }

        public void addData(int position) {
            positionMother = position;
            notifyDataSetChanged();
        }
    }

    /**
     * Used by both option adapters. Their row layouts differ, but they share the same view IDs.
     */
    private class SelectionViewHolder extends RecyclerView.ViewHolder {
        ImageView dot;
        TextView selection;
        RelativeLayout container;
        View lineView1;

        public SelectionViewHolder(@NonNull View itemView) {
            super(itemView);
            dot = itemView.findViewById(R.id.dot);
            selection = itemView.findViewById(R.id.selection);
            container = itemView.findViewById(R.id.container);
            lineView1 = itemView.findViewById(R.id.lineView1);
        }
    }

    /**
     * Runs when the notice image has loaded. It fits the image to the view's width and lets the
     * view grow to the scaled height.
     */
    private class ImageLoadCallback extends SimpleCommonCallback<Drawable> {
        @Override
        public void onSuccess(Drawable result) {
            super.onSuccess(result);
            //按控件宽度等比缩放图片，并让控件高度适应缩放后的图片
            Matrix matrix = new Matrix();
            // For example, a view 1080 px wide showing an image 540 by 800 gives a scale of 2.0,
            // and the minimum height becomes 1600.
            float scale = mImageInTypeTwo.getWidth() * 1.0F / result.getIntrinsicWidth();
            matrix.setScale(scale, scale);
            mImageInTypeTwo.setImageMatrix(matrix);
            mImageInTypeTwo.setMinimumHeight((int) (result.getIntrinsicHeight() * scale));
        }
    }
}
