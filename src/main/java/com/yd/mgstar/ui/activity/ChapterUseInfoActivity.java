/*
 * Shows one seal-use request passed in by intent and, when its status is "3", lets the user
 * confirm the stamping. onCreate reads the CashierPaymentInfo and status extras, wires the picture
 * grid and pull-to-refresh, then posts commonLoadData so the first fetch runs after layout.
 * commonLoadData fetches the details by the record's ID, fills the text fields, the picture list
 * and the log view, and then reveals the content. The pics list is shared by the grid adapter and
 * the preview click handler. The confirm button opens a dialog whose listener calls commitData,
 * which sends the record's type and ID and closes the screen with RESULT_OK on success.
 */
package com.yd.mgstar.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.CashierPaymentInfo;
import com.yd.mgstar.beans.EventLog;
import com.yd.mgstar.ui.adapter.ResId;
import com.yd.mgstar.ui.util.LogViewUtil;
import com.yd.mgstar.ui.view.MyGridView;
import com.yd.mgstar.util.AppUtil;
import com.yd.mgstar.util.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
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

@ContentView(R.layout.activity_chapter_use_info)
public class ChapterUseInfoActivity extends BaseActivity{

    @ViewInject(R.id.srl)
    private SwipeRefreshLayout srl;
    @ViewInject(R.id.contentView)
    private LinearLayout contentView;
    @ViewInject(R.id.chapterInfoTv)
    private TextView chapterInfoTv;
    @ViewInject(R.id.outTv)
    private TextView outTv;
    @ViewInject(R.id.businessTv)
    private TextView businessTv;
    @ViewInject(R.id.remarkTv)
    private TextView remarkTv;
    @ViewInject(R.id.picGv)
    private MyGridView picGv;
    @ViewInject(R.id.bottomLl)
    private LinearLayout bottomLl;

    /**
     * Request record from the launching intent; its ID keys both the detail fetch and the commit,
     * and its type is sent only with the commit.
     */
    private CashierPaymentInfo cpi;
    /**
     * Status string from the intent; "3" selects the confirm title and makes the bottom confirm
     * bar visible after a load, while any other value, null included, gives a read-only view.
     */
    private String status;
    /**
     * Picture names from the last successful load; replaced on each load and null until the first
     * one succeeds.
     */
    private ArrayList<String> pics;
    private LogViewUtil logViewUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must carry extras with this parcelable, or the lookup or the first use of cpi
        // fails.
        cpi = (CashierPaymentInfo) getIntent().getExtras().getParcelable("CashierPaymentInfo");
        status = getIntent().getExtras().getString("status", null);
        if("3".equals(status)){
            setTitle("证章使用");
        }else{
            setTitle("已盖章项");
        }
        // Log view that is filled from the CachetLogList parsed in commonLoadData.
        logViewUtil = new LogViewUtil(this, "证章使用", 1);
        logViewUtil.setPersonalLoanType(100);
        picGv.setFocusable(false);
        picGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // The tapped position indexes straight into pics because the adapter shows that
                // list in order.
                PicPreviewActivity.startPicPreview(ChapterUseInfoActivity.this, pics, position);
            }
        });
        AppUtil.setColorSchemeResources(srl);
        srl.setOnRefreshListener(this);
        // Posting defers the first load until the refresh layout is attached, so the spinner that
        // commonLoadData turns on can be drawn.
        srl.post(new Runnable() {
            @Override
            public void run() {
                commonLoadData();
            }
        });
    }

    @Event(R.id.okTv)
    private void okTvOnClick(View view){
        // commitData runs only from the dialog's listener, never directly from the button.
        AppUtil.showUserDialog(this, "提示", "确认盖章吗？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitData();
            }
        });
    }

    /**
     * Before each request the content and the bottom bar are hidden and the tool buttons are
     * disabled, so stale data and the confirm bar stay hidden until a load succeeds.
     */
    @Override
    public void commonLoadData() {
        srl.setRefreshing(true);
        bottomLl.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        setToolsTvEnabled(false);
        RequestParams params = new RequestParams("https://api.example/API/Work_CachetInfo.aspx?");
        params.addBodyParameter("token", ((MyApplication)getApplication()).user.getToken());
        params.addBodyParameter("id", cpi.getID());
        x.http().get(params, new StringCallback(this){
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // Only success "1" fills the view; any other value shows the server msg or a
                    // default text and leaves the content hidden.
                    if("1".equals(json.optString("success", ""))) {
                        JSONObject job = json.getJSONObject("data");
                        // Type is treated as a string of digit codes checked by containment, so
                        // labels come out in order 1, 2, 3 whatever the order in the string; e.g.
                        // "31" appends the labels for 1 and then 3, each followed by a separator,
                        // and the last separator is trimmed below. A type with none of these
                        // digits gives empty text.
                        String type = job.getString("Type");
                        StringBuilder typeStr = new StringBuilder();
                        if(type.contains("1")){
                            typeStr.append("公章、");
                        }
                        if(type.contains("2")){
                            typeStr.append("法人章、");
                        }
                        if(type.contains("3")){
                            typeStr.append("合同章、");
                        }
                        // Drop the trailing separator
                        if(typeStr.length() > 0
                        		&& typeStr.charAt(typeStr.length() - 1) == '、'){
                            typeStr.delete(typeStr.length() - 1, typeStr.length());
                        }
                        chapterInfoTv.setText(typeStr);
                        outTv.setText("是否借章外出：");
                        // Only the exact value "1" counts as yes; any other value shows no.
                        outTv.append("1".equals(job.getString("IsGoOut"))?"是":"否");
                        businessTv.setText("上一级审批人：");
                        // The same exact-"1" rule picks one of two fixed approver labels.
                        businessTv.append("1".equals(job.getString("IsBusiness"))?"张三（销售合同相关）":"李四（人事行政相关）");
                        remarkTv.setText(job.getString("Memo"));
                        // Each PicList entry's Name is used as the image source bound by the
                        // adapter and passed to the preview; a missing key throws JSONException,
                        // which is handled below.
                        JSONArray picArr = job.getJSONArray("PicList");
                        pics = new ArrayList<>();
                        for(int i = 0; i < picArr.length(); i++){
                            pics.add(picArr.getJSONObject(i).getString("Name"));
                        }

                        // A new adapter is set on each load because pics is a new list each time.
                        picGv.setAdapter(new PicGvAdapter(pics));
                        Gson gson = new Gson();
                        Type type2 = new TypeToken<ArrayList<EventLog>>(){}.getType();
                        // CachetLogList is read as a string and parsed by Gson into EventLog items
                        // for the log view.
                        ArrayList<EventLog> logs = gson.fromJson(job.getString("CachetLogList"), type2);
                        logViewUtil.setViewData(logs);
                        if("3".equals(status)){
                            bottomLl.setVisibility(View.VISIBLE);
                        }else{
                            bottomLl.setVisibility(View.GONE);
                        }
                        contentView.setVisibility(View.VISIBLE);
                    }else{
                        toast(json.optString("msg", "数据加载失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }
                // The spinner is stopped after both a filled view and a parse failure.
                srl.setRefreshing(false);
            }

            @Override
            public void onLoginInvalid() {
                // The base callback handles the expired login; this override only adds stopping
                // the spinner.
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

    public void commitData() {
        RequestParams params = new RequestParams("https://api.example/API/Work_CachetUse_AuditorStatus.aspx?");
        params.addBodyParameter("token", ((MyApplication)getApplication()).user.getToken());
        params.addBodyParameter("type", cpi.getType());
        params.addBodyParameter("id", cpi.getID());

        // The Cancelable is kept so the progress dialog can cancel the request.
        Callback.Cancelable cancelable = x.http().get(params, new StringCallback(
                this){
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if("1".equals(json.optString("success", ""))) {
                        toast("提交成功！");
                        // RESULT_OK tells the caller the record changed before the screen closes.
                        setResult(Activity.RESULT_OK);
                        animFinish();
                    }else{
                        toast(json.optString("msg", "数据提交失败，请重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据提交失败，请重试！");
                }
                // The dialog is dismissed whether the response parsed or not.
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                toast("数据提交失败，请检查您的网络连接是否正常！");
                dismissProgressDialog();
                LogUtil.e("onError", ex);
            }
        });
        // The dialog is shown after the request starts because it needs the Cancelable; the
        // callbacks that dismiss it arrive asynchronously.
        showProgressDialog("正在提交数据...", null, cancelable);
    }

    @ResId(R.layout.listview_cost_voucher_pic)
    private class PicGvAdapter extends BaseAdapter {
        private List<String> pics;
        private LayoutInflater inflater;
        private ImageOptions options;

        /**
         * Keeps the caller's list by reference and fetches the image options once for reuse in
         * every cell.
         */
        public PicGvAdapter(ArrayList<String> pics){
            this.pics = pics;
            inflater = LayoutInflater.from(ChapterUseInfoActivity.this);
            options = AppUtil.getImageOptions();
        }

        @Override
        public int getCount() {
            return pics.size();
        }

        @Override
        public Object getItem(int position) {
            return pics.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // New cells inflate the layout and cache their child views in a holder on the tag;
            // recycled cells take the holder back from the tag.
            if(convertView == null){
                convertView = inflater.inflate(R.layout.listview_cost_voucher_pic, parent, false);
                holder = new ViewHolder();
                holder.picIv = (ImageView) convertView.findViewById(R.id.picIv);
                holder.delIv = (ImageView) convertView.findViewById(R.id.delIv);
                holder.addPicIv = (ImageView) convertView.findViewById(R.id.addPicIv);
                holder.addPicTv = (TextView) convertView.findViewById(R.id.addPicTv);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            // The controls are hidden on every bind, recycled or not; INVISIBLE keeps their space
            // in the cell.
            holder.addPicIv.setVisibility(View.INVISIBLE);
            holder.addPicTv.setVisibility(View.INVISIBLE);
            holder.delIv.setVisibility(View.INVISIBLE);
            // xUtils loads the image for this position into the cell's ImageView asynchronously.
            x.image().bind(holder.picIv, pics.get(position), options);
            return convertView;
        }

        private class ViewHolder {
            ImageView picIv;
            ImageView delIv;
            ImageView addPicIv;
            TextView addPicTv;
        }
    }
}
