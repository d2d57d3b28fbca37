/*
 * Loads the list of points that can supply staff for one transfer request and lets the user choose
 * how many people to take from each. Each choice is then checked against the request's required
 * total and submitted. The request `lpt` comes from the fragment arguments and drives both network
 * calls. The loaded list `launchPerTransferPers` is edited in place by the count dialog, shown by
 * `LvAdapter`, and summed into `inplaceCountAll`. On commit, every chosen point becomes an item on
 * `lpt`, and the whole request is posted as JSON.
 */
package com.yd.mgstar.ui.fragment.areamanager;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.areamanager.LaunchPerTransfer;
import com.yd.mgstar.beans.areamanager.LaunchPerTransferPer;
import com.yd.mgstar.beans.areamanager.LaunchPerTransferPerInfo;
import com.yd.mgstar.ui.fragment.BaseFragment;
import com.yd.mgstar.util.SimpleCommonCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 发起人员调动->提交调动申请的Fragment
 */
@ContentView(R.layout.fragment_launch_per_transfer_commit)
public class LaunchPerTransferCommitFragment extends BaseFragment implements View.OnClickListener {

    //region View Objects

    @ViewInject(R.id.pointNameTv)
    private TextView pointNameTv;
    /**
     * Shows the required head count taken from `lpt`, split into local and other-region parts when
     * the request is cross-region.
     */
    @ViewInject(R.id.userCountTv)
    private TextView userCountTv;
    /**
     * Shows the running sum kept in `inplaceCountAll`.
     */
    @ViewInject(R.id.inplaceCountAllTv)
    private TextView inplaceCountAllTv;
    @ViewInject(R.id.lv)
    private ListView lv;

    //endregion

    //region Self Defined Objects

    private ArrayList<LaunchPerTransferPer> launchPerTransferPers;

    /**
     * The transfer request received as a Parcelable under the key "lpt". On commit its item list
     * is rebuilt, and the whole object is serialized and sent.
     */
    private LaunchPerTransfer lpt;
    /**
     * Created only after a successful load. The dialog's confirm button calls
     * `notifyDataSetChanged` on it.
     */
    private LvAdapter lvAdapter;

    /**
     * 已选择转岗人数和
     */
    private int inplaceCountAll;

    //endregion

    //region Super Methods Area

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires a Parcelable under "lpt" in the arguments. Without it `lpt` is null, and
        // `commonLoadData` and `setViewText` throw `NullPointerException` when they read it.
        lpt = getArguments().getParcelable("lpt");

        // The request starts before the view exists. The list is bound only inside the
        // asynchronous callback.
        commonLoadData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("发起人员调动");
        // The toolbar text button reads "提交" and uses this fragment as its click listener, so
        // tapping it runs `commitData`.
        setToolsTvEnabled(true);
        setToolsTvText("提交");
        setToolsTvOnClick(this);
        setViewText();
    }

    private void setViewText() {
        pointNameTv.setText("对应驻点：" + lpt.getPointName());

        // A value of "1" marks a cross-region request. For example, `userCount` 5 and
        // `crossRegionUserCount` 3 display as 3 local and 2 from other regions.
        if ("1".equals(lpt.getIsCrossRegion())) {
            userCountTv.setText("人数需求：本区" + lpt.getCrossRegionUserCount() + "名，其他区" + (lpt.getUserCount() - lpt.getCrossRegionUserCount()) + "名");
        } else {
            userCountTv.setText("人数需求：本区" + lpt.getUserCount() + "名");
        }
    }

    private void setInplaceCountAll() {
        // Reset before summing, so repeated calls recompute the total instead of adding to it.
        inplaceCountAll = 0;
        for (int i = 0; i < launchPerTransferPers.size(); i++) {
            // For example, counts of 2, 0 and 1 give a total of 3. The sum starts at 0 and is
            // updated only here, after the dialog changes a count.
            inplaceCountAll += launchPerTransferPers.get(i).getInplaceCount();
        }

        inplaceCountAllTv.setText("已选择调配人数：" + inplaceCountAll + " 名");
    }

    //endregion

    //region Event Methods

    @Event(value = R.id.lv, type = AdapterView.OnItemClickListener.class)
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position indexes `launchPerTransferPers` directly. The dialog edits that same
        // object, so the list and the total see the change.
        showInputUserCountDialog(launchPerTransferPers.get(position));
    }

    @Override
    public void onClick(View v) {
        // This listener is only registered on the toolbar button, so any click here means commit.
        commitData();
    }

    //endregion

    //region Override Methods

    @Override
    public void commonLoadData() {
        // Posts the token, company number, point number and user number from the application
        // object to fetch the candidate points for `lpt`'s point.
        RequestParams params = new RequestParams("https://service.example/API/PointPersonMobilizationList_PointInplaceCountList.aspx?");
        params.addBodyParameter("token", ((MyApplication) getActivity().getApplication()).user.getToken());
        params.addBodyParameter("company_no", ((MyApplication) getActivity().getApplication()).sysRoleInfo.getCompanyNO());
        params.addBodyParameter("point_no", lpt.getPointNO());
        params.addBodyParameter("user_no", ((MyApplication) getActivity().getApplication()).user.getUserNO());

        // The request handle is passed to the progress dialog together with the loading message.
        showProgressDialog("正在加载数据...", null, x.http().post(params, new SimpleCommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    // Only the string "1" in "success" counts as success. Any other value, or a
                    // missing key, shows the refresh option instead.
                    if ("1".equals(jo.optString("success", ""))) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<LaunchPerTransferPer>>() {
                        }.getType();
                        // Replaces the whole list and builds a new adapter, so a retry starts from
                        // the server's counts.
                        launchPerTransferPers = gson.fromJson(jo.getString("data"), type);
                        lvAdapter = new LvAdapter();
                        lv.setAdapter(lvAdapter);
                    } else {
                        setRefreshTvEnable(true, null);
                    }
                } catch (JSONException ex) {
                    LogUtil.e("onSuccess", ex);
                    setRefreshTvEnable(true, null);
                }

                // Reached after success, a non-success flag, and a JSON parse failure alike, so
                // the progress dialog always closes.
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

    //endregion

    //region Self Defined Methods

    /**
     * 显示填写人数Dialog
     */
    private void showInputUserCountDialog(final LaunchPerTransferPer lptp) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the dialog layout draw its own frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), android.R.color.transparent)));
        dialog.setCanceledOnTouchOutside(false);
        // Back and outside touches are disabled, so the dialog closes only through its two
        // buttons.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_input_user_count);
        dialog.show();

        TextView titleTv = (TextView) dialog.findViewById(R.id.titleTv);
        final TextView userCountTv = (TextView) dialog.findViewById(R.id.userCountTv);
        final EditText inplaceCountEt = (EditText) dialog.findViewById(R.id.inplaceCountEt);
        TextView clearTv = (TextView) dialog.findViewById(R.id.clearTv);
        TextView addTv = (TextView) dialog.findViewById(R.id.addTv);

        titleTv.setText(lptp.getPointName());
        userCountTv.setText("可调人数：" + lptp.getUserCount() + " 人");
        inplaceCountEt.setText(String.valueOf(lptp.getInplaceCount()));
        // Puts the cursor after the existing number so the user can edit it directly.
        inplaceCountEt.setSelection(String.valueOf(lptp.getInplaceCount()).length());

        clearTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        addTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int inplaceCount;
                try {
                    // Empty or non-numeric text throws `NumberFormatException`. The user sees a
                    // toast and the dialog stays open.
                    inplaceCount = Integer.valueOf(inplaceCountEt.getText().toString());
                } catch (Exception ex) {
                    toast("请输入正确的人员数量！");
                    return;
                }

                // Accepts 0 up to the point's available count, inclusive. With `userCount` 4, the
                // value 5 is rejected, and 0 is accepted and deselects the point.
                if (inplaceCount < 0 || inplaceCount > lptp.getUserCount()) {
                    toast("请输入正确的人员数量！");
                    return;
                }

                // The list and the total are refreshed only when the value actually changed.
                if (lptp.getInplaceCount() != inplaceCount) {
                    lptp.setInplaceCount(inplaceCount);
                    lvAdapter.notifyDataSetChanged();
                    setInplaceCountAll();
                }

                dialog.dismiss();
            }
        });
    }

    private class LvAdapter extends BaseAdapter {
        private LayoutInflater inflater = LayoutInflater.from(getActivity());

        @Override
        public int getCount() {
            return launchPerTransferPers.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row and caches its views in a `ViewHolder` only when no recycled view is
            // offered. Otherwise it reuses the cached holder.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listview_launch_per_transfer_commit, parent, false);
                holder = new ViewHolder();
                holder.selCb = (CheckBox) convertView.findViewById(R.id.selCb);
                holder.pointNameTv = (TextView) convertView.findViewById(R.id.pointNameTv);
                holder.userCountTv = (TextView) convertView.findViewById(R.id.userCountTv);
                holder.inplaceCountTv = (TextView) convertView.findViewById(R.id.inplaceCountTv);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Even rows get a gray background and odd rows a white one. Both branches set it
            // explicitly, so recycled views never keep the wrong color.
            if (position % 2 == 0) {
                convertView.setBackgroundResource(R.color.bg_gray_6);
            } else {
                convertView.setBackgroundResource(R.color.bg_white);
            }

            // The checkbox is derived from the count: it is checked whenever at least one person
            // is chosen from this point.
            if (launchPerTransferPers.get(position).getInplaceCount() > 0) {
                holder.selCb.setChecked(true);
            } else {
                holder.selCb.setChecked(false);
            }

            holder.pointNameTv.setText(launchPerTransferPers.get(position).getPointName());
            holder.userCountTv.setText(launchPerTransferPers.get(position).getUserCount() + "人");
            holder.inplaceCountTv.setText(launchPerTransferPers.get(position).getInplaceCount() + "人");

            return convertView;
        }

        private class ViewHolder {
            public CheckBox selCb;
            public TextView pointNameTv;
            public TextView userCountTv;
            public TextView inplaceCountTv;
        }
    }

    /**
     * 提交数据
     */
    private void commitData() {
        // A cross-region request must total exactly `crossRegionUserCount`; any other request must
        // total exactly `userCount`. For example, a cross-region request needing 3 local people
        // passes with a sum of 3 and fails with 2 or 4.
        if ("1".equals(lpt.getIsCrossRegion())) {
            if (inplaceCountAll != lpt.getCrossRegionUserCount()) {
                toast("调配人数不正确，人数需求为" + lpt.getCrossRegionUserCount() + "名！");
                return;
            }
        } else {
            if (inplaceCountAll != lpt.getUserCount()) {
                toast("调配人数不正确，人数需求为" + lpt.getUserCount() + "名！");
                return;
            }
        }

        // Cleared first, so committing again after a failure does not add duplicate items.
        lpt.getPointPersonMobilizationLogItemInfos().clear();
        for (int i = 0; i < launchPerTransferPers.size(); i++) {
            // Only points with a positive count become items; points left at 0 are skipped.
            if (launchPerTransferPers.get(i).getInplaceCount() > 0) {
                LaunchPerTransferPerInfo lpti = new LaunchPerTransferPerInfo();
                lpti.setPointNO(launchPerTransferPers.get(i).getPointNO());
                lpti.setPointName(launchPerTransferPers.get(i).getPointName());
                // The chosen number is sent as the deploy count, and the item's in-place count
                // starts at 0.
                lpti.setDeployCount(launchPerTransferPers.get(i).getInplaceCount());
                lpti.setInplaceCount(0);

                lpt.getPointPersonMobilizationLogItemInfos().add(lpti);
            }
        }

        JSONObject jsonData;
        try {
            Gson gson = new Gson();
            // Gson serializes the whole request, including the rebuilt item list. The result is
            // parsed into a `JSONObject`, and a `JSONException` stops the submit with a toast.
            jsonData = new JSONObject(gson.toJson(lpt));

        } catch (JSONException ex) {
            LogUtil.e("数据格式化失败！", ex);
            toast("数据错误，请检查！");
            return;
        }

        // Sends the token and the serialized request as the "data" body parameter.
        RequestParams params = new RequestParams("https://service.example/API/PointPersonMobilizationAdd.aspx?");
        params.addBodyParameter("token", ((MyApplication) getActivity().getApplication()).user.getToken());
        params.addBodyParameter("data", jsonData.toString());

        showProgressDialog("正在提交数据...", null, x.http().post(params, new SimpleCommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    if ("1".equals(jo.optString("success", ""))) {
                        toast("提交成功！");
                        // Two back-stack entries are popped, leaving both this screen and the one
                        // before it.
                        getFragmentManager().popBackStack();
                        getFragmentManager().popBackStack();
                    } else {
                        // Shows the server's "msg" when present, otherwise a generic failure
                        // message. The user stays on this screen to retry.
                        toast(jo.optString("msg", "提交失败，请重试！"));
                    }
                } catch (JSONException ex) {
                    LogUtil.e("onSuccess", ex);
                    toast("提交失败，请重试！");
                }

                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                toast("数据提交失败，网络连接错误，点击重试！");
                // A network failure only shows a toast and closes the progress dialog. The entered
                // counts stay on screen for another attempt.
                dismissProgressDialog();

                LogUtil.e("onError", ex);
            }
        }));
    }

    //endregion
}
