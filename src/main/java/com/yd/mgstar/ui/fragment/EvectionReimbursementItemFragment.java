/*
 * Shows a paged, pull-to-refresh list of business-trip reimbursement items for the status code
 * held in status, and reacts to taps on them. myOnViewCreated binds the adapter to the shared
 * evectionApplyItems list, installs the refresh/load-more listener and starts a refresh. That
 * refresh runs commonLoadData, which requests page page of LIMIT rows, appends them and updates
 * the host EvectionReimbursementActivity's red-dot indicator for this status. Taps open the apply
 * screen for status "0", first fetching a budget when the item type is "1", or the approval screen
 * otherwise. Both screens use request code 2018, and a RESULT_OK return reloads from page 1.
 */
package com.yd.mgstar.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.EvectionApplyItem;
import com.yd.mgstar.ui.activity.EvectionReimbursementActivity;
import com.yd.mgstar.ui.activity.EvectionReimbursementApplyActivity;
import com.yd.mgstar.ui.activity.EvectionReimbursementApprovalActivity;
import com.yd.mgstar.ui.adapter.BaseListViewAdapter;
import com.yd.mgstar.ui.adapter.BaseViewHolder;
import com.yd.mgstar.ui.adapter.ResId;
import com.yd.mgstar.util.AppUtil;
import com.yd.mgstar.util.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_evection_reimbursement_item)
public class EvectionReimbursementItemFragment extends BaseFragment{

    @ViewInject(R.id.lv)
    private ListView lv;
    @ViewInject(R.id.srlView)
    private SmartRefreshLayout srlView;

    /**
     * Next 1-based page to request; it advances only when a response carries rows and is reset to
     * 1 by pull-to-refresh or by a RESULT_OK return.
     */
    private int page = 1;
    /**
     * Rows asked for per request, sent as the limit parameter.
     */
    private final int LIMIT = 50;

    /**
     * The adapter is built on this same list, so every clear or addAll must be followed by
     * notifyDataSetChanged for the ListView to match.
     */
    private ArrayList<EvectionApplyItem> evectionApplyItems;
    private LvAdapter lvAdapter;
    /**
     * Status code of this tab, sent to the server and used to pick tap behaviour, indicator and
     * row text; the inline comments map "0" unsubmitted, "1" submitted, "3" approved, "4"
     * rejected.
     */
    private String status;

    @Override
    public void myOnViewCreated(View view, Bundle savedInstanceState) {
        super.myOnViewCreated(view, savedInstanceState);
        this.setMytoolEnabled(false);
        AppUtil.initSmartRefreshLayout(srlView);

        evectionApplyItems = new ArrayList<>();
        lvAdapter = new LvAdapter(evectionApplyItems);
        lv.setAdapter(lvAdapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if("0".equals(status)) {
                    // Type "1" items need a budget from the server before the apply screen opens;
                    // others pass -1.0, which addEvection treats as no budget.
                    if("1".equals(evectionApplyItems.get(position).getType())) {
                        loadBudget(evectionApplyItems.get(position));
                    }else{
                        addEvection(evectionApplyItems.get(position),-1.0);
                    }
                }else {
                    Intent intent = new Intent(getActivity(),EvectionReimbursementApprovalActivity.class);
                    intent.putExtra("ID",evectionApplyItems.get(position).getID());
                    intent.putExtra("status",status);
                    // Request code 2018 is the one onActivityResult checks before reloading.
                    animStartActivityForResult(intent,2018);
                }
            }
        });

        srlView.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more reuses the current page, already advanced by the last non-empty
                // response, so it fetches the following page.
                commonLoadData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to 1 makes commonLoadData clear the list before fetching, so refresh
                // replaces rows instead of appending.
                page = 1;
                commonLoadData();
            }
        });
        // Triggers onRefresh, which performs the first load with whatever status has been set by
        // then.
        srlView.autoRefresh();
    }

    /**
     * Opens the apply screen with the item's id, type, start time and destination list; budget is
     * attached only when it is zero or more.
     */
    private void addEvection(EvectionApplyItem evectionApplyItem,double budget) {
        Intent intent = new Intent(getActivity(), EvectionReimbursementApplyActivity.class);
        intent.putExtra("eaiId", evectionApplyItem.getID());
        intent.putExtra("eaiType", evectionApplyItem.getType());
        intent.putExtra("StartTime", evectionApplyItem.getStartTime());
        intent.putParcelableArrayListExtra("eaiDes", evectionApplyItem.getReimbursementDestinationList());
        // A negative budget leaves the extra out, so the receiver can tell "no budget" apart from
        // a budget of 0.0, which loadBudget can pass when the server omits the value.
        if(budget>=0.0) {
            intent.putExtra("budget", budget);
        }
        animStartActivityForResult(intent,2018);
    }

    /**
     * Must be called before the view is created, because the automatic first load reads status.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Lets the owner choose the next page; setting 1 makes the next load clear the list first.
     */
    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public void commonLoadData() {
        // Clearing before the request means stale rows disappear even if the request then fails.
        if(page==1){
            evectionApplyItems.clear();
            lvAdapter.notifyDataSetChanged();
        }
        //查询
        RequestParams requestParams = new RequestParams("https://api.example/API/Work_ReimbursementList.aspx?");
        requestParams.addBodyParameter("token",((MyApplication)getActivity().getApplication()).user.getToken());
        requestParams.addBodyParameter("status",status);
        requestParams.addBodyParameter("page",String.valueOf(page));
        requestParams.addBodyParameter("limit",String.valueOf(LIMIT));
        x.http().get(requestParams, new StringCallback(this)  {
            @Override
            public void onResultSuccess(String resultString) {
                try{
                    JSONObject result = new JSONObject(resultString);
                    if("1".equals(result.optString("success",""))){
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<EvectionApplyItem>>() {}.getType();
                        ArrayList<EvectionApplyItem> rows = gson.fromJson(result.getString("data"), type);
                        // E.g. page 1 returning 50 rows moves page to 2; a later load-more
                        // returning 0 rows leaves page at 2 and shows the "no more data" toast,
                        // while an empty first page shows nothing.
                        if(rows.size()>0){
                            page++;
                        }else{ //没有更多数据啦！
                            if(page>1) {
                                toast("没有更多数据啦！");
                            }
                        }
                        evectionApplyItems.addAll(rows);
                        lvAdapter.notifyDataSetChanged();
                        // Scans every loaded row, not just this page, so the dot stays on while
                        // any unread ("2") item is in the list.
                        boolean isRedPoint = false;
                        for(EvectionApplyItem item:evectionApplyItems){
                            if("2".equals(item.getIsRead())){ //未读
                                isRedPoint = true;
                                break;
                            }
                        }
                        // Only statuses "0", "1", "3" and "4" drive an indicator; any other status
                        // updates none.
                        if("0".equals(status)){ //未提交
                            if(isRedPoint){
                                ((EvectionReimbursementActivity)getActivity()).showPointIv1(true);
                            }else {
                                ((EvectionReimbursementActivity)getActivity()).showPointIv1(false);
                            }
                        }else if("1".equals(status)){ //已提交
                            if(isRedPoint){
                                ((EvectionReimbursementActivity)getActivity()).showPointIv2(true);
                            }else {
                                ((EvectionReimbursementActivity)getActivity()).showPointIv2(false);
                            }
                        }else if("3".equals(status)){ //已通过
                            if(isRedPoint){
                                ((EvectionReimbursementActivity)getActivity()).showPointIv3(true);
                            }else {
                                ((EvectionReimbursementActivity)getActivity()).showPointIv3(false);
                            }
                        }else if("4".equals(status)){ //被驳回
                            if(isRedPoint){
                                ((EvectionReimbursementActivity)getActivity()).showPointIv4(true);
                            }else {
                                ((EvectionReimbursementActivity)getActivity()).showPointIv4(false);
                            }
                        }
                    }else{
                        // Server-side failure: shows the server's msg, or a generic retry message
                        // when msg is absent.
                        toast(result.optString("msg","数据加载失败，请稍后重试！"));
                    }
                }catch (JSONException e){
                    LogUtil.e("onSuccess",e);
                    toast("数据加载失败，请稍后重试！");
                }
                // Both finish calls run whichever gesture started the load, so the spinner stops
                // on every success-callback path, including JSON errors.
                srlView.finishRefresh();
                srlView.finishLoadMore();
            }

            @Override
            public void onLoginInvalid() {
                // Stops the spinners after the base callback has handled the invalid login.
                super.onLoginInvalid();
                srlView.finishRefresh();
                srlView.finishLoadMore();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                toast("数据加载失败，请检查您的网络连接是否正常！");
                srlView.finishRefresh();
                srlView.finishLoadMore();
                LogUtil.e("onError",ex);
            }
        });
    }

    /**
     * Fetches the user's reimbursement budget (token only) behind a progress dialog given the
     * request handle, then opens the apply screen for the item with that budget; the data value
     * defaults to 0.00 when missing or not numeric.
     */
    public void loadBudget(final EvectionApplyItem evectionApplyItem){
        RequestParams requestParams = new RequestParams("https://api.example/API/Work_ReimbursementBudget.aspx?");
        requestParams.addBodyParameter("token",((MyApplication)getActivity().getApplication()).user.getToken());
        showProgressDialog("正在加载数据...",null,x.http().get(requestParams, new StringCallback(this)  {
            @Override
            public void onResultSuccess(String resultString) {
                try{
                    JSONObject result = new JSONObject(resultString);
                    if("1".equals(result.optString("success",""))){
                        addEvection(evectionApplyItem,result.optDouble("data",0.00));
                    }else{
                        toast(result.optString("msg","数据加载失败，请重试！"));
                    }
                }catch (JSONException e){
                    LogUtil.e("onSuccess",e);
                    toast("数据加载失败，请重试！");
                }
                // Runs after both the success and the failure branch so the dialog closes once the
                // response is handled; onError closes it too.
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                toast("数据加载失败，请检查您的网络连接是否正常！");
                dismissProgressDialog();
                LogUtil.e("onError",ex);
            }
        }));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK from either screen started with 2018 reloads from page 1; in the unsubmitted
        // tab the host's refreshErif2 is called as well.
        if(requestCode==2018&&resultCode==Activity.RESULT_OK){
            page = 1;
            commonLoadData();
            if("0".equals(status)) {
                ((EvectionReimbursementActivity) getActivity()).refreshErif2();
            }
        }
    }

    /**
     * Row binder whose layout comes from the ResId annotation; it reads the fragment's status to
     * vary the dot and wording.
     */
    @ResId(R.layout.listview_evection_apply_item)
    private class LvAdapter extends BaseListViewAdapter<EvectionApplyItem>{

        /**
         * Colours are resolved once when the adapter is built, which needs the fragment to have an
         * activity at that point.
         */
        private int text_blue_1 = ContextCompat.getColor(getActivity(),R.color.text_blue_1);
        private int text_green_1 = ContextCompat.getColor(getActivity(),R.color.text_green_1);
        private int text_red_1 = ContextCompat.getColor(getActivity(),R.color.text_red_1);

        public LvAdapter(List<EvectionApplyItem> datas) {
            super(EvectionReimbursementItemFragment.this.getActivity(), datas);
        }

        @Override
        public void convert(BaseViewHolder holder, EvectionApplyItem item, int position) {
            View rootView = holder.getView(R.id.rootView);
            ImageView redPointIv = holder.getView(R.id.redPointIv);
            TextView dateTv = holder.getView(R.id.dateTv);
            TextView contentTv = holder.getView(R.id.contentTv);

            // Alternates row backgrounds by position parity: row 0 white, row 1 gray, row 2 white.
            if(holder.mPosition%2==0){ //白色
                rootView.setBackgroundResource(R.color.bg_white);
            }else{ //灰色
                rootView.setBackgroundResource(R.color.bg_gray_5);
            }
            // The unsubmitted tab never shows a dot; other tabs show it only when isRead is "2".
            if("0".equals(status)){ //未提交
                redPointIv.setVisibility(View.INVISIBLE);
            }else{ //其它
                if("2".equals(item.getIsRead())){ //未读
                    redPointIv.setVisibility(View.VISIBLE);
                }else{
                    redPointIv.setVisibility(View.INVISIBLE);
                }
            }

            // AddTime is a Unix time converted to a yyyy/MM/dd date string.
            dateTv.setText(AppUtil.getUnixTimeToString(item.getAddTime(),"yyyy/MM/dd"));

            // Builds "申请了  " + a blue phrase + "，" + a status phrase; e.g. destinations A and B in
            // a submitted tab give "申请了  去A、B的出差报销，正在审批中".
            contentTv.setText("申请了  ");
            SpannableStringBuilder desStr = new SpannableStringBuilder("去");
            for(int i=0;i<item.getReimbursementDestinationList().size();i++){
                desStr.append(item.getReimbursementDestinationList().get(i).getCityName());
                // The separator goes only between names, so one city gives "去A" and an empty list
                // gives just "去".
                if(i!=item.getReimbursementDestinationList().size()-1){
                    desStr.append("、");
                }
            }
            if("0".equals(status)){ //未提交
                desStr.append("的出差");
            }else {
                desStr.append("的出差报销");
            }
            // The blue span covers the whole destination phrase, including the leading "去" and the
            // trailing suffix.
            desStr.setSpan(new ForegroundColorSpan(text_blue_1),0,desStr.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentTv.append(desStr);
            contentTv.append("，");
            // The final else covers "4" and any unrecognised status, both shown as rejected in
            // red.
            if("0".equals(status)){ //未提交
                contentTv.append("可申请报销");
            }else if("1".equals(status)){ //已提交
                contentTv.append("正在审批中");
            }else if("3".equals(status)){ //已通过
                SpannableString spannableString = new SpannableString("审批通过");
                spannableString.setSpan(new ForegroundColorSpan(text_green_1),0,spannableString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                contentTv.append(spannableString);
            }else {
                SpannableString spannableString = new SpannableString("被驳回");
                spannableString.setSpan(new ForegroundColorSpan(text_red_1),0,spannableString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                contentTv.append(spannableString);
            }
        }
    }

}
