/*
 * Shows one person's profile, looked up by the "userNo" intent extra. onCreate sets up
 * pull-to-refresh and the app-bar listener, then posts a first refresh that calls loadData.
 * loadData hides the content and sends the login token and user number as a GET request. When the
 * success flag is "1" it fills the header fields and the phone link, parses two lists with Gson
 * into the inner adapters, and then shows the content again. The avatar path list and the phone
 * string are shared with the click handlers, which do nothing until a load has filled them.
 */
package com.yd.mgstar.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.UserCertificateInfo;
import com.yd.mgstar.beans.UserExperience;
import com.yd.mgstar.ui.adapter.BaseListViewAdapter;
import com.yd.mgstar.ui.adapter.BaseViewHolder;
import com.yd.mgstar.ui.adapter.ResId;
import com.yd.mgstar.ui.view.MyListView;
import com.yd.mgstar.util.AppUtil;
import com.yd.mgstar.util.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_person_info)
public class PersonInfoActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.app_bar)
    private AppBarLayout app_bar;
    @ViewInject(R.id.srl)
    private SwipeRefreshLayout srl;

    //数据展示
    @ViewInject(R.id.contentLayout)
    private CoordinatorLayout contentLayout;
    @ViewInject(R.id.userIconIv)
    private ImageView userIconIv;
    @ViewInject(R.id.trueNameTv)
    private TextView trueNameTv;
    @ViewInject(R.id.telIv)
    private ImageView telIv;
    @ViewInject(R.id.telTv)
    private TextView telTv;
    @ViewInject(R.id.laborRelationsNameTv)
    private TextView laborRelationsNameTv;
    @ViewInject(R.id.entryTimeTv)
    private TextView entryTimeTv;
    @ViewInject(R.id.postTv)
    private TextView postTv;
    @ViewInject(R.id.levelTv)
    private TextView levelTv;
    @ViewInject(R.id.pointNameTv)
    private TextView pointNameTv;
    @ViewInject(R.id.cardIDTv)
    private TextView cardIDTv;
    @ViewInject(R.id.originPlaceTv)
    private TextView originPlaceTv;
    @ViewInject(R.id.birthDateTv)
    private TextView birthDateTv;
    @ViewInject(R.id.sexTv)
    private TextView sexTv;
    @ViewInject(R.id.ageTv)
    private TextView ageTv;
    @ViewInject(R.id.educationTv)
    private TextView educationTv;
    @ViewInject(R.id.politicsTv)
    private TextView politicsTv;
    @ViewInject(R.id.hasFaceTv)
    private TextView hasFaceTv;
    @ViewInject(R.id.marriageTv)
    private TextView marriageTv;
    @ViewInject(R.id.lv)
    private MyListView lv;
    @ViewInject(R.id.llLv)
    private MyListView llLv;

    /**
     * Read once from the intent in onCreate and sent as "user_no" with every request.
     */
    private String userNo;
    /**
     * Set from "Tel" on each successful load; while it is null or empty, tapping the phone row
     * does nothing.
     */
    private String telStr;
    /**
     * Cleared at the start of every load and given exactly one entry, the photo path, on success,
     * so it holds either zero or one path.
     */
    private ArrayList<String> userIconPaths;
    /**
     * Built at the end of onCreate; the first request starts from a posted runnable, which runs
     * after onCreate returns, so the options exist before any response binds the avatar.
     */
    private ImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Callers must start this screen with a "userNo" extra; the lookup goes through
        // getExtras(), so the intent needs extras at all.
        userNo=getIntent().getExtras().getString("userNo");

        setTitle("人员信息");
        // Swipe starts disabled; the offset listener below re-enables it once the app bar reports
        // offset 0.
        srl.setEnabled(false);

        app_bar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // A negative offset means the app bar is partly collapsed, so the swipe stays off
                // and scrolling up the content cannot start a reload; at offset 0 (fully
                // expanded), or while a refresh is already showing, swipe is allowed.
                if (verticalOffset < 0 && !srl.isRefreshing()) {
                    srl.setEnabled(false);
                } else {
                    srl.setEnabled(true);
                }
            }
        });

        userIconPaths = new ArrayList<>();
        setSwipeRefreshLayoutColorScheme(srl);
        srl.setOnRefreshListener(this);
        // Posting defers the first refresh until the view is attached, so setRefreshing(true)
        // actually shows the spinner before loadData starts.
        srl.post(new Runnable() {
            @Override
            public void run() {
                srl.setRefreshing(true);
                loadData();
            }
        });

        options = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setFailureDrawableId(R.drawable.default_user_icon)
                .setLoadingDrawableId(R.drawable.default_user_icon).build();
    }


    @Event(value = {R.id.userIconIv})
    private void userIconIvOnClick(View v) {
        // Before the first successful load the list is empty; afterwards it holds the single photo
        // path, previewed at index 0.
        if (userIconPaths.size() <= 0) {
            return;
        }
        PicPreviewActivity.startPicPreview(PersonInfoActivity.this, userIconPaths, 0);
    }

    @Event(value = {R.id.telLl})
    private void telLlOnClick(View v) {
        if (TextUtils.isEmpty(telStr)) {
            return;
        }
        Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telStr));
        startActivity(it);
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onRefreshDataToUi() {
        // Reload hook from BaseActivity; it runs the same full reload as a swipe.
        loadData();
    }


    private void loadData() {
        // Content stays hidden until a success response has filled every field, so a failed reload
        // shows nothing rather than the previous person's data.
        contentLayout.setVisibility(View.GONE);
        userIconPaths.clear();
        RequestParams requestParams = new RequestParams("https://app.example/api/PointDetailed_UserItem.aspx?");
        // The token comes from the user held on the application object, so a logged-in user must
        // be set there before this runs.
        requestParams.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        requestParams.addBodyParameter("user_no", userNo);
        x.http().get(requestParams, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    String success = jo.optString("success", "");
                    // Any value other than the string "1", including a missing field, counts as
                    // failure: the server's msg (or the default text) is toasted and the content
                    // stays hidden.
                    if (!"1".equals(success)) {
                        String msg = jo.optString("msg", "数据加载失败，请稍后重试！");
                        toast(msg);
                    } else {
                        jo = jo.getJSONObject("data");
                        // optString yields "" when Photo is absent, so the list still gets one
                        // entry; the image options fall back to the default icon while loading and
                        // on failure.
                        userIconPaths.add(jo.optString("Photo"));
                        x.image().bind(userIconIv, userIconPaths.get(0), options);
                        trueNameTv.setText("姓名：" + jo.optString("TrueName", "--"));

                        // A null default lets TextUtils.isEmpty treat a missing and an empty
                        // number alike; when a number exists it is underlined as a tap hint and
                        // the call icon is shown.
                        telStr = jo.optString("Tel", null);
                        telTv.setText("电话：");
                        if (!TextUtils.isEmpty(telStr)) {
                            SpannableString spanString = new SpannableString(telStr);
                            spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            telTv.append(spanString);
                            telIv.setVisibility(View.VISIBLE);
                        } else {
                            telTv.append("--");
                            telIv.setVisibility(View.GONE);
                        }

                        laborRelationsNameTv.setText("劳动关系：" + jo.optString("LaborRelationsName", "--"));
                        // A missing EntryTime is passed to the formatter as 0.
                        entryTimeTv.setText("入职时间：" + AppUtil.getUnixTimeToString(jo.optLong("EntryTime", 0), "yyyy/MM/dd"));
                        postTv.setText("职务：" + jo.optString("Post", "--"));
                        levelTv.setText("职级：" + jo.optString("Level", "--"));
                        pointNameTv.setText("所在驻点：" + jo.optString("PointName", "--"));
                        cardIDTv.setText("身份证号：" + jo.optString("CardID", "--"));
                        originPlaceTv.setText("籍贯：" + jo.optString("OriginPlace", "--"));
                        birthDateTv.setText("出生年月：" + jo.optString("BirthDate", "--"));
                        // Only "1" maps to 男, and a missing field defaults to "1"; any other
                        // value, for example "2", gives 性别：女.
                        sexTv.setText("性别：" + ("1".equals(jo.optString("Sex", "1")) ? "男" : "女"));
                        ageTv.setText("年龄：" + jo.optString("Age", "--"));
                        educationTv.setText("学历：" + jo.optString("Education", "--"));
                        politicsTv.setText("政治面貌：" + jo.optString("Politics", "--"));

                        // A missing HasFace falls back to "--", which is not "1", so it shows 未采集
                        // in red.
                        if ("1".equals(jo.optString("HasFace", "--"))) {
                            hasFaceTv.setTextColor(ContextCompat.getColor(PersonInfoActivity.this, R.color.text_green_1));
                            hasFaceTv.setText("已采集");
                        } else {
                            hasFaceTv.setTextColor(ContextCompat.getColor(PersonInfoActivity.this, R.color.text_red_1));
                            hasFaceTv.setText("未采集");
                        }

                        // Codes 1 to 3 map to 未婚, 已婚 and 离异; a missing field defaults to 4 and,
                        // like any other code, shows 其他.
                        int type = jo.optInt("Is_Marriage", 4);
                        switch (type) {
                            case 1:
                                marriageTv.setText("婚否：未婚");
                                break;
                            case 2:
                                marriageTv.setText("婚否：已婚");
                                break;
                            case 3:
                                marriageTv.setText("婚否：离异");
                                break;
                            default:
                                marriageTv.setText("婚否：其他");
                                break;
                        }

                        Gson gson = new Gson();
                        Type type1 = new TypeToken<ArrayList<UserCertificateInfo>>() {
                        }.getType();
                        // getString throws JSONException when the key is missing, which lands in
                        // the catch with the content still hidden; the list is parsed from the
                        // field's JSON text into the element type given by the TypeToken.
                        ArrayList<UserCertificateInfo> userCertificateInfos = gson.fromJson(jo.getString("UserCertificateInfos"), type1);
                        lv.setAdapter(new LvAdapter(PersonInfoActivity.this, userCertificateInfos));

                        Type type2 = new TypeToken<ArrayList<UserExperience>>() {
                        }.getType();
                        ArrayList<UserExperience> userExperiences = gson.fromJson(jo.getString("UserExperienceList"), type2);
                        llLv.setAdapter(new LlLvAdapter(PersonInfoActivity.this, userExperiences));

                        // Shown only after all text fields and both adapters are set.
                        contentLayout.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }
                // Reached after both the success-flag branches and a caught JSONException, so the
                // spinner stops for each of those outcomes.
                srl.setRefreshing(false);
            }

            @Override
            public void onLoginInvalid() {
                // Keeps the base handling and also stops the spinner, which would otherwise keep
                // spinning.
                super.onLoginInvalid();
                srl.setRefreshing(false);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                toast("数据加载失败，请检查您的网络连接是否正常！");
                srl.setRefreshing(false);
                LogUtil.e("onError", ex);
            }
        });
    }


    @ResId(R.layout.listview_user_certificate_info)
    private class LvAdapter extends BaseListViewAdapter<UserCertificateInfo> {

        public LvAdapter(Context context, List<UserCertificateInfo> list) {
            super(context, list);
        }

        @Override
        public void convert(BaseViewHolder holder, final UserCertificateInfo userCertificateInfo, int position) {
            LinearLayout rootView = holder.getView(R.id.rootView);
            TextView filedTv1 = holder.getView(R.id.filedTv1);
            TextView filedTv2 = holder.getView(R.id.filedTv2);
            TextView filedTv3 = holder.getView(R.id.filedTv3);
            TextView filedTv4 = holder.getView(R.id.filedTv4);
            filedTv1.setText(userCertificateInfo.getCertificateName());
            filedTv2.setText(userCertificateInfo.getGrade());
            filedTv3.setText(userCertificateInfo.getCertificateNO());

            // Striping uses the holder's mPosition, not the position parameter: even rows (0, 2,
            // …) get the background color and odd rows get white.
            if (holder.mPosition % 2 == 0) {
                rootView.setBackgroundResource(R.color.colorBackground);
            } else {
                rootView.setBackgroundResource(R.color.bg_white);
            }

            // The listener is set again on every bind, so a reused row always opens the
            // certificate it currently shows, captured through the final parameter.
            filedTv4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checks run in order: no image path gives one toast, then a ".pdf" path
                    // gives another, because the preview only shows images.
                    if (TextUtils.isEmpty(userCertificateInfo.getCertificateImg())) {
                        toast("证书照片不存在！");
                        return;
                    }

                    if (userCertificateInfo.getCertificateImg().endsWith(".pdf")) {
                        toast("证书文件格式错误，无法显示！");
                        return;
                    }

                    // The preview takes a list, so the single image is wrapped in one and opened
                    // at index 0.
                    ArrayList<String> paths = new ArrayList<>();
                    paths.add(userCertificateInfo.getCertificateImg());
                    PicPreviewActivity.startPicPreview(PersonInfoActivity.this, paths, 0);
                }
            });
        }
    }


    /**
     * One row per work-experience entry.
     */
    @ResId(R.layout.listview_user_experience)
    private class LlLvAdapter extends BaseListViewAdapter<UserExperience> {

        public LlLvAdapter(Context context, List<UserExperience> list) {
            super(context, list);
        }

        @Override
        public void convert(BaseViewHolder holder, UserExperience userExperience, int position) {
            TextView workTimeTv = holder.getView(R.id.workTimeTv);
            TextView addressTv = holder.getView(R.id.addressTv);
            TextView postTv = holder.getView(R.id.postTv);
            TextView contactsTv = holder.getView(R.id.contactsTv);
            TextView telTv = holder.getView(R.id.telTv);
            // Each line is a fixed label plus appended values, so setText must come first to clear
            // text left in a reused row; for example, 工作时间：start-end, with both dates formatted as
            // yyyy/MM/dd.
            workTimeTv.setText("工作时间：");
            workTimeTv.append(AppUtil.getUnixTimeToString(userExperience.getStartTime(), "yyyy/MM/dd"));
            workTimeTv.append("-");
            workTimeTv.append(AppUtil.getUnixTimeToString(userExperience.getEndTime(), "yyyy/MM/dd"));

            addressTv.setText("工作单位：");
            addressTv.append(userExperience.getCompanyName());

            postTv.setText("职务：");
            postTv.append(userExperience.getPost());

            contactsTv.setText("联系人：");
            contactsTv.append(userExperience.getLinkman());

            telTv.setText("联系电话：");
            telTv.append(userExperience.getTel());
        }
    }
}
