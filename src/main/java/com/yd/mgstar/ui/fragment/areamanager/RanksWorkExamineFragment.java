/*
 * Shows one early-recall record fetched from the server and, in review mode, lets the user approve
 * or reject it. onCreate reads either a BackWork parcel or a bare advance_back_id from the
 * arguments, and whether backWork is null decides the title, whether bottomRl shows and which id
 * is posted. onViewCreated hides childView and calls commonLoadData, whose success callback fills
 * the text views through setViewContent and only then reveals the content. The two click handlers
 * confirm with a dialog and pass a status code to commit, which posts it with the user's token and
 * number and pops the back stack on success.
 */
package com.yd.mgstar.ui.fragment.areamanager;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.areamanager.BackWork;
import com.yd.mgstar.ui.fragment.BaseFragment;
import com.yd.mgstar.util.AppUtil;
import com.yd.mgstar.util.SimpleCommonCallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_ranks_work_examine)
public class RanksWorkExamineFragment extends BaseFragment {

    @ViewInject(R.id.bottomRl)
    private RelativeLayout bottomRl;
    @ViewInject(R.id.pointTv)
    private TextView       pointTv;
    @ViewInject(R.id.trueNameTv)
    private TextView       trueNameTv;
    @ViewInject(R.id.rPointTv)
    private TextView       rPointTv;
    @ViewInject(R.id.trueNameBackTv)
    private TextView       trueNameBackTv;
    @ViewInject(R.id.dateTv)
    private TextView       dateTv;
    @ViewInject(R.id.memoTv)
    private TextView       memoTv;
    private String         advance_back_id;
    private BackWork       backWork;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here; either key may be absent, and a null backWork is
        // what selects the view-only mode below.
        backWork = getArguments().getParcelable("backWork");
        advance_back_id = getArguments().getString("advance_back_id");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a BackWork the record is only viewed, so the bottom bar is removed from the
        // layout and the title drops the review wording.
        if (backWork == null) {
            bottomRl.setVisibility(View.GONE);
            setTitle("人员提前调回");
        } else {
            setTitle("人员提前调回审核");
        }
        // 数据没有加载前禁止界面显示
        childView.setVisibility(View.INVISIBLE);
        commonLoadData();
    }

    @Override
    public void commonLoadData() {
        RequestParams params = new RequestParams("https://api.example/API/PointPersonAdvanceBackItem.aspx?");
        params.addBodyParameter("token", ((MyApplication) getActivity().getApplication()).user.getToken());
        // The id source follows the same mode choice as onViewCreated: the bare argument id when
        // viewing, the parcel's id when reviewing.
        if (backWork == null) {
            params.addBodyParameter("advance_back_id", advance_back_id);
        } else {
            params.addBodyParameter("advance_back_id", backWork.getAdvanceBackID());
        }
        // The request handle from post is handed to showProgressDialog together with the message,
        // and both callbacks dismiss the dialog when they finish.
        showProgressDialog("正在加载数据...", null, x.http().post(params, new SimpleCommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    // The flag is compared as the string "1"; a missing flag becomes "" and, like
                    // any other value, takes the retry path.
                    if ("1".equals(jo.optString("success", ""))) {
                        JSONObject jsonObject = jo.getJSONObject("data");
                        // Missing fields fall back to empty strings and Time to 0, so a partial
                        // record still fills every view.
                        setViewContent(jsonObject.optString("PointName", ""), jsonObject.optString("TrueName", ""), jsonObject.optString("PointName_Old", ""), jsonObject.optString("TrueName_Back", ""), jsonObject.optLong("Time", 0l), jsonObject.optString("Memo", ""));
                        childView.setVisibility(View.VISIBLE);
                    } else {
                        setRefreshTvEnable(true, null);
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    setRefreshTvEnable(true, null);
                }
                // Reached after the success branch, the non-success branch and the JSONException
                // path alike, so the dialog never stays up after a response.
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                setRefreshTvEnable(true, "加载失败，网络连接错误，点击重试！");
                dismissProgressDialog();
                LogUtil.e("onError", ex);
            }
        }));
    }

    private void setViewContent(String PointName, String TrueName, String PointName_Old, String TrueName_Back, long timestamp, String Memo) {
        pointTv.setText("被支援驻点：" + PointName);
        trueNameTv.setText("发起人：" + TrueName);
        rPointTv.setText("原驻点：" + PointName_Old);
        trueNameBackTv.setText("调配支援人员：" + TrueName_Back);
        // The raw Time value goes to getUnixTimeToString with a pattern of slash-separated date, a
        // dash, then hour and minute with the 时 and 分 suffixes.
        dateTv.setText("提前调回时间：" + AppUtil.getUnixTimeToString(timestamp, "yyyy/MM/dd-HH时mm分"));
        memoTv.setText(Memo);
    }

    @Event(R.id.addTv)
    private void addTvOnClick(View view) {
        AppUtil.showAlertDialog1(getActivity(), "提示", "确认同意调回吗？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Status "2" means approve; the reject handler sends "3".
                commit("2");
            }
        });
    }

    @Event(R.id.clearTv)
    private void clearTvOnClick(View view) {
        AppUtil.showAlertDialog1(getActivity(), "提示", "确认拒绝调回吗？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                commit("3");
            }
        });
    }

    /**
     * Reads the id from backWork, so it needs review mode; a null backWork would throw here.
     */
    public void commit(String status) {
        RequestParams params = new RequestParams("https://api.example/API/PointPersonAdvanceBackItem_EditStatus.aspx?");
        params.addBodyParameter("token", ((MyApplication) getActivity().getApplication()).user.getToken());
        params.addBodyParameter("advance_back_id", backWork.getAdvanceBackID());
        params.addBodyParameter("status", status);
        params.addBodyParameter("user_no", ((MyApplication) getActivity().getApplication()).user.getUserNO());
        showProgressDialog("正在提交数据...", null, x.http().post(params, new SimpleCommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    if ("1".equals(jo.optString("success", ""))) {
                        toast("提交成功！");
                        // After a successful status change the fragment is popped, returning to
                        // the previous screen without passing a result.
                        getFragmentManager().popBackStack();
                    } else {
                        // Shows the server's msg, or the generic retry text when msg is absent;
                        // the screen stays open for another try.
                        toast(jo.optString("msg", "提交失败，请重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("提交失败，请稍后重试！");
                }
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                toast("数据提交失败，网络连接错误，请检查网络是否连接！");
                dismissProgressDialog();
                LogUtil.e("onError", ex);
            }
        }));
    }
}
