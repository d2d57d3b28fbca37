/*
 * Shows one status's application entries in a paged pull-to-refresh ListView and tells the host
 * ChapterApplyActivity whether the loaded entries include unread ones. The host sets status, and
 * may set page, before loading. Refresh resets page to 1 and reloads, while load-more fetches the
 * next page; both go through commonLoadData. page advances only when a page comes back non-empty,
 * so it names the next page to request.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.ChapterInfo;
import com.yd.mgstar.ui.activity.ChapterApplyActivity;
import com.yd.mgstar.ui.activity.ChapterApplyCheckingActivity;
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

@ContentView(R.layout.fragment_chapter_apply_item)
public class ChapterApplyItemFragment extends BaseFragment {

    @ViewInject(R.id.srlView)
    private SmartRefreshLayout srlView;
    @ViewInject(R.id.lv)
    private ListView lv;

    /**
     * Holds every page loaded since the last refresh; the unread scan reads all of it.
     */
    private ArrayList<ChapterInfo> chapterInfos;
    private String status;
    /**
     * 1-based page number of the next request; onRefresh resets it to 1.
     */
    private int page = 1;

    /**
     * Page size sent as the limit parameter, 50 rows per request.
     */
    private final int LIMIT = 50;

    private LvAdapter lvAdapter;

    @Override
    public void myOnViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.myOnViewCreated(view, savedInstanceState);
        setMytoolEnabled(false);
        AppUtil.initSmartRefreshLayout(srlView);

        chapterInfos = new ArrayList<>();

        lvAdapter = new LvAdapter(chapterInfos);

        lv.setAdapter(lvAdapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Every row opens the same checking screen by ID, along with the status.
                    // Request code 2018 is the one onActivityResult reacts to.
                    Intent intent = new Intent(getActivity(), ChapterApplyCheckingActivity.class);
                    intent.putExtra("ID",chapterInfos.get(position).getID());
                    intent.putExtra("status",status);
                    animStartActivityForResult(intent,2018);

            }
        });

        srlView.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more leaves page unchanged, so it asks for the page after the last
                // non-empty one.
                commonLoadData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                commonLoadData();
            }
        });
        srlView.autoRefresh();
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public void commonLoadData() {
        srlView.autoRefreshAnimationOnly();

        // Only a first-page load clears the rows; later pages are appended.
        if(page==1){
            chapterInfos.clear();
            lvAdapter.notifyDataSetChanged();
        }


        RequestParams params = new RequestParams("https://app.example/API/Work_CachetList.aspx?");

        params.addBodyParameter("token",((MyApplication)getActivity().getApplication()).user.getToken());
        params.addBodyParameter("status",status);
        params.addBodyParameter("page",String.valueOf(page));
        params.addBodyParameter("limit",String.valueOf(LIMIT));


        x.http().get(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject httpBackInfo = new JSONObject(result);
                    String success = httpBackInfo.optString("success","");
                    if("1".equals(success)){
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<ChapterInfo>>(){}.getType();
                        List<ChapterInfo> listInfos = gson.fromJson(httpBackInfo.getString("data"),type);
                        // Example: page 1 returns 50 rows, so page becomes 2. If page 2 then
                        // returns nothing, page stays 2, the toast shows, and a further load-more
                        // asks for page 2 again.
                        if(listInfos.size()>0){
                            page++;
                        }else{
                            if(page > 1){
                                toast("没有更多数据啦！");
                            }
                        }

                        chapterInfos.addAll(listInfos);
                        lvAdapter.notifyDataSetChanged();

                        // 有未读条目时显示对应标签的红点
                        boolean pointVisibility = false;
                        // Scans the whole accumulated list, not just this page, for an IsRead of
                        // "2", the same value that shows a row's red dot.
                        for(ChapterInfo item:chapterInfos){
                            if("2".equals(item.getIsRead())){
                                pointVisibility = true;
                                break;
                            }
                        }
                        // Statuses "1", "3" and "4" each drive their own dot on the host through
                        // showPointIv1, 2 or 3, and any other status updates none. These casts
                        // require the host to be ChapterApplyActivity.
                        if("1".equals(status)){
                            if(pointVisibility){
                                ((ChapterApplyActivity)getActivity()).showPointIv1(true);
                            }else{
                                ((ChapterApplyActivity)getActivity()).showPointIv1(false);
                            }
                        }else if("3".equals(status)){
                            if(pointVisibility){
                                ((ChapterApplyActivity)getActivity()).showPointIv2(true);
                            }else{
                                ((ChapterApplyActivity)getActivity()).showPointIv2(false);
                            }
                        }else if("4".equals(status)){
                            if(pointVisibility){
                                ((ChapterApplyActivity)getActivity()).showPointIv3(true);
                            }else{
                                ((ChapterApplyActivity)getActivity()).showPointIv3(false);
                            }
                        }
                    }else{
                        toast(httpBackInfo.optString("msg","数据加载失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess",e);
                    toast("数据加载失败，请稍后重试！");
                }

                // Stops both the refresh and load-more indicators, whichever one started this
                // load, after success or parse failure.
                srlView.finishRefresh();
                srlView.finishLoadMore();
            }

            @Override
            public void onLoginInvalid() {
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result from the checking screen triggers a full refresh, which resets page to 1
        // and clears the list.
        if(resultCode == Activity.RESULT_OK && requestCode == 2018){
            srlView.autoRefresh();
        }
    }

    @ResId(R.layout.listview_chapter_apply_item)
    private class LvAdapter extends BaseListViewAdapter<ChapterInfo> {

        /**
         * Colors are resolved once when the adapter is built, which needs the fragment to be
         * attached to an activity.
         */
        private int text_blue_1 = ContextCompat.getColor(getActivity(),R.color.text_blue_1);
        private int text_green_1 = ContextCompat.getColor(getActivity(),R.color.text_green_1);
        private int text_red_1 = ContextCompat.getColor(getActivity(),R.color.text_red_1);

        public LvAdapter(List<ChapterInfo> listInfos) {
            super(getActivity(), listInfos);
        }

        @Override
        public void convert(BaseViewHolder holder, ChapterInfo item, int position) {
            View rootView = holder.getView(R.id.rootView);
            ImageView redPointIv = holder.getView(R.id.redPointIv);
            TextView dateTv = holder.getView(R.id.dateTv);
            TextView contentTv = holder.getView(R.id.contentTv);

            // Alternates row backgrounds by position: even rows are white and odd rows gray.
            if(holder.mPosition%2 == 0){
                rootView.setBackgroundResource(R.color.bg_white);
            }else{
                rootView.setBackgroundResource(R.color.bg_gray_5);
            }

            if("2".equals(item.getIsRead())){
                redPointIv.setVisibility(View.VISIBLE);
            }else{
                redPointIv.setVisibility(View.INVISIBLE);
            }
            dateTv.setText(AppUtil.getUnixTimeToString(item.getAddTime(),"yyyy/MM/dd"));

            // Builds the sentence in pieces: a plain lead, the type in blue, a comma, then a
            // status phrase. setText first clears any text left in the reused view.
            contentTv.setText("申请了  ");
            SpannableStringBuilder typeStr = new SpannableStringBuilder("使用" + item.getType());
            typeStr.setSpan(new ForegroundColorSpan(text_blue_1), 0, typeStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentTv.append(typeStr);
            contentTv.append("，");

            // Status "1" gets plain text, "3" gets a green phrase, and every other status gets the
            // red rejected phrase.
            if("1".equals(status)){
                contentTv.append("正在审批中");
            }else if("3".equals(status)){
                SpannableString mSpanStr = new SpannableString("审批通过");
                mSpanStr.setSpan(new ForegroundColorSpan(text_green_1),0,mSpanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                contentTv.append(mSpanStr);
            }else{
                SpannableString mSpanStr = new SpannableString("被驳回");
                mSpanStr.setSpan(new ForegroundColorSpan(text_red_1),0,mSpanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                contentTv.append(mSpanStr);
            }



        }
    }
}
