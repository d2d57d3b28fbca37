/*
 * Shows one point personnel transfer and can stop it. onCreate reads a PointPerTransfer and an
 * isStop flag from the arguments, then posts the transfer's log id. The JSON "data" of the reply
 * is parsed with Gson into pointPerTransferManage, after which initViewContent fills the header
 * texts and a list with one row per item. Tapping a row opens a SelectItemDialogFragment that
 * lists that item's users. When isStop is set, a toolbar action asks for confirmation and posts a
 * delete request, popping the back stack on success.
 */
package com.yd.mgstar.ui.fragment.areamanager;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.areamanager.PointPerTransfer;
import com.yd.mgstar.beans.areamanager.PointPerTransferManage;
import com.yd.mgstar.beans.areamanager.PointPerTransferManageInfo;
import com.yd.mgstar.ui.dialog.SelectItemDialogFragment;
import com.yd.mgstar.ui.fragment.BaseFragment;
import com.yd.mgstar.util.AppUtil;
import com.yd.mgstar.util.SimpleCommonCallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_point_per_transfer_manage)
public class PointPerTransferManageFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    @ViewInject(R.id.taskTypeTv)
    private TextView taskTypeTv;
    @ViewInject(R.id.pointNameTv)
    private TextView pointNameTv;
    @ViewInject(R.id.userCountTv)
    private TextView userCountTv;
    @ViewInject(R.id.inplaceCountTv)
    private TextView inplaceCountTv;
    @ViewInject(R.id.trueNameTv)
    private TextView trueNameTv;
    @ViewInject(R.id.telTv)
    private TextView telTv;
    @ViewInject(R.id.startDateTv)
    private TextView startDateTv;
    @ViewInject(R.id.endDateTv)
    private TextView endDateTv;
    @ViewInject(R.id.lv)
    private ListView lv;

    /**
     * Null until a load response with success "1" is parsed, so initViewContent and the adapter
     * only run after that point.
     */
    private PointPerTransferManage pointPerTransferManage;
    /**
     * Taken from the arguments; it supplies the mobilization log id for both requests and the
     * in-place count shown in the header.
     */
    private PointPerTransfer pointPerTransfer;
    /**
     * Controls whether the stop action is offered; it stays false when the argument is absent.
     */
    private boolean isStop = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced directly, so the fragment must be created with an
        // arguments Bundle.
        pointPerTransfer = getArguments().getParcelable("pointPerTransfer");
        isStop = getArguments().getBoolean("isStop", false);
        // Loading starts in onCreate rather than onViewCreated, so a view recreated from the back
        // stack does not send the request again.
        commonLoadData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("驻点人员调动管理");
        // The toolbar action is configured only for stoppable transfers; otherwise it is left as
        // BaseFragment set it.
        if (isStop) {
            setToolsTvEnabled(true);
            setToolsTvText("停止调动");
            setToolsTvOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // stopCommit runs only from the dialog's confirm callback, never directly from
                    // the toolbar tap.
                    AppUtil.showAlertDialog(getActivity(), "提示", "确认停止该项调动吗？", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            stopCommit();
                        }
                    });
                }
            });
        }
    }

    private void initViewContent() {
        // Only the string "2" selects the new-point label; any other value, including null, shows
        // point support.
        taskTypeTv.setText("任务类型：" + ("2".equals(pointPerTransferManage.getType()) ? "新上点" : "驻点支援"));
        pointNameTv.setText("被支援驻点：" + pointPerTransferManage.getPointName());
        userCountTv.setText("人数需求：" + pointPerTransferManage.getUserCount() + "名");
        // The in-place count comes from the argument object, not from the loaded data.
        inplaceCountTv.setText("已到位人数：" + pointPerTransfer.getInplaceCount() + "名");
        trueNameTv.setText("驻点队长：" + pointPerTransferManage.getTrueName());
        telTv.setText("队长电话：" + pointPerTransferManage.getTel());
        startDateTv.setText("调动开始时间：" + AppUtil.getUnixTimeToString(pointPerTransferManage.getStartTime(), "yyyy/MM/dd HH时mm分"));
        // An end time of 0 or below is treated as a permanent transfer, e.g. 0 shows "永久调动：是"
        // instead of a date.
        if (pointPerTransferManage.getEndTime() > 0)
            endDateTv.setText("调动结束时间：" + AppUtil.getUnixTimeToString(pointPerTransferManage.getEndTime(), "yyyy/MM/dd HH时mm分"));
        else
            endDateTv.setText("永久调动：是");
        // A new adapter is set on each successful load, so a reload replaces every row.
        lv.setAdapter(new LvAdapter());
        lv.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SelectItemDialogFragment sydf = new SelectItemDialogFragment<>();
        // The position indexes the same list the adapter counts, so row i opens the users of item
        // i, with "TrueName" passed along with the dialog title.
        sydf.initData(((PointPerTransferManageInfo) pointPerTransferManage.getPointPersonMobilizationLogItemInfos().get(position)).getPointPersonMobilizationLogUserInfos(), null, "TrueName", "已到位人员名单");
        sydf.show(getFragmentManager(), sydf.getClass().getSimpleName());
    }

    /**
     * Reads pointPerTransferManage on every call instead of holding its own copy, so rows always
     * reflect the current loaded object.
     */
    private class LvAdapter extends BaseAdapter {
        private LayoutInflater inflater = LayoutInflater.from(getActivity());

        @Override
        public int getCount() {
            // Expects the item list to be non-null once data is loaded.
            return pointPerTransferManage.getPointPersonMobilizationLogItemInfos().size();
        }

        @Override
        public Object getItem(int position) {
            // Returns no item; onItemClick fetches items by position from the model instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A view is inflated only when none is recycled; the holder stored as its tag saves
            // repeated findViewById calls.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lisview_point_per_transfer_manage, parent, false);

                holder = new ViewHolder();
                holder.numTv = (TextView) convertView.findViewById(R.id.numTv);
                holder.pointNameTv = (TextView) convertView.findViewById(R.id.pointNameTv);
                holder.manPerNumTv = (TextView) convertView.findViewById(R.id.manPerNumTv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Stripes rows by parity, even white and odd gray; the color is set on every bind
            // because a recycled view keeps its earlier background.
            if (position % 2 == 0)
                convertView.setBackgroundResource(R.color.bg_white);
            else convertView.setBackgroundResource(R.color.bg_gray_6);
            // numTv receives the point name, pointNameTv the deploy count, and manPerNumTv the
            // in-place count, each with "人" appended for the counts.
            holder.numTv.setText(((PointPerTransferManageInfo) pointPerTransferManage.getPointPersonMobilizationLogItemInfos().get(position)).getPointName());
            holder.pointNameTv.setText(((PointPerTransferManageInfo) pointPerTransferManage.getPointPersonMobilizationLogItemInfos().get(position)).getDeployCount() + "人");
            holder.manPerNumTv.setText(((PointPerTransferManageInfo) pointPerTransferManage.getPointPersonMobilizationLogItemInfos().get(position)).getInplaceCount() + "人");
            return convertView;
        }
    }

    /**
     * Caches the three text views of one row layout.
     */
    private class ViewHolder {
        public TextView numTv;
        public TextView pointNameTv;
        public TextView manPerNumTv;
    }

    @Override
    public void commonLoadData() {
        // The same log id is sent here with a fixed account_type of "11".
        RequestParams requestParams = new RequestParams("https://api.example/API/PointPersonMobilizationItem.aspx?");
        requestParams.addBodyParameter("token", ((MyApplication) getActivity().getApplication()).user.getToken());
        requestParams.addBodyParameter("mobilization_log_id", pointPerTransfer.getMobilizationLogID());
        requestParams.addBodyParameter("account_type", "11");
        // The handle returned by post is given to the progress dialog along with the loading text.
        showProgressDialog("正在加载数据...", null, x.http().post(requestParams, new SimpleCommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // success is compared as the string "1"; a missing or different value offers a
                    // refresh instead of showing data.
                    if ("1".equals(jsonObject.optString("success", ""))) {
                        Gson gson = new Gson();
                        // The view is filled only after the model is set, since initViewContent
                        // reads it.
                        pointPerTransferManage = gson.fromJson(jsonObject.getString("data"), PointPerTransferManage.class);
                        initViewContent();
                    } else setRefreshTvEnable(true, null);
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    setRefreshTvEnable(true, null);
                }
                // Runs after every branch of onSuccess, so the dialog closes whether or not
                // parsing succeeded.
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures get an explicit retry message, unlike the null message used for
                // server or parse failures.
                setRefreshTvEnable(true, "加载失败，网络连接错误，点击重试！");
                dismissProgressDialog();
                LogUtil.e("onError", ex);
            }
        }));
    }

    public void stopCommit() {
        // Uses the same token and log id as the load request.
        RequestParams requestParams = new RequestParams("https://api.example/API/PointPersonMobilizationDelete.aspx?");
        requestParams.addBodyParameter("token", ((MyApplication) getActivity().getApplication()).user.getToken());
        requestParams.addBodyParameter("mobilization_log_id", pointPerTransfer.getMobilizationLogID());
        showProgressDialog("正在发送请求...", null, x.http().post(requestParams, new SimpleCommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if ("1".equals(jsonObject.optString("success", ""))) {
                        toast("停止调动成功！");
                        // On success the fragment leaves the back stack, returning to the previous
                        // screen.
                        getFragmentManager().popBackStack();
                    } else toast(jsonObject.optString("msg", "请求发送失败，请重试！"));
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("请求发送失败，请重试！");
                }
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                toast("请求发送失败，网络连接错误，请重试！");
                dismissProgressDialog();
                LogUtil.e("onError", ex);
            }
        }));
    }
}
