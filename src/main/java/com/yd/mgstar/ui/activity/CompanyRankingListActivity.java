/*
 * Shows the monthly ranking history of one company that was passed in through the launching
 * intent. onCreate wires the list to an adapter that shares the activity's history list, then
 * posts the first load. commonLoadData empties that list, requests the history for the company
 * number with the user's token, and appends the parsed entries before notifying the adapter. The
 * request callbacks each stop the swipe-refresh indicator that commonLoadData turned on.
 */
package com.yd.mgstar.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.CompanyRanking;
import com.yd.mgstar.beans.CompanyRankingHistory;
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

/**
 * 公司排名排名历史界面
 */
@ContentView(R.layout.activity_company_ranking_list)
public class CompanyRankingListActivity extends BaseActivity {

    @ViewInject(R.id.lv)
    private ListView lv;
    @ViewInject(R.id.srl)
    private SwipeRefreshLayout srl;

    /**
     * Backing list handed to the adapter; it is changed in place and followed by
     * notifyDataSetChanged, never replaced.
     */
    private ArrayList<CompanyRankingHistory> companyRankingHistories;
    private LvAdapter lvAdapter;

    private CompanyRanking companyRanking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("二级分公司排名");
        // The launching intent must carry a "CompanyRanking" parcelable; only its company number
        // is used, in the request.
        companyRanking = getIntent().getExtras().getParcelable("CompanyRanking");
        companyRankingHistories = new ArrayList<>();
        lvAdapter = new CompanyRankingListActivity.LvAdapter(this, companyRankingHistories);
        lv.setAdapter(lvAdapter);

        AppUtil.setColorSchemeResources(srl);
        srl.setOnRefreshListener(this);
        // Posting defers the first load until the layout is attached, so the refresh indicator
        // turned on in commonLoadData can be drawn.
        srl.post(new Runnable() {
            @Override
            public void run() {
                commonLoadData();
            }
        });
    }

    @Override
    public void commonLoadData() {
        srl.setRefreshing(true);
        // Results are appended with addAll, so the old rows are cleared first; otherwise each
        // reload would duplicate them, and the list stays empty while the request runs.
        companyRankingHistories.clear();
        lvAdapter.notifyDataSetChanged();

        RequestParams params = new RequestParams("https://app.example/API_Star/AI_PointInfo_CompanyHistoryRanking.aspx?");
        // The token comes from the logged-in user held by the application object, so that user
        // must be set before this screen opens.
        params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        params.addBodyParameter("company_no", companyRanking.getCompanyNO());
        x.http().get(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The flag is compared as text; a missing "success" gives "" and falls to the
                    // message branch.
                    if ("1".equals(jsonObject.optString("success", ""))) {
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the generic element type, which
                        // Gson needs to build CompanyRankingHistory objects rather than plain
                        // maps.
                        Type type = new TypeToken<ArrayList<CompanyRankingHistory>>() {
                        }.getType();
                        ArrayList<CompanyRankingHistory> temp = gson.fromJson(jsonObject.getString("data"), type);
                        companyRankingHistories.addAll(temp);
                        lvAdapter.notifyDataSetChanged();
                    } else {
                        toast(jsonObject.optString("msg", "数据加载失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }
                // Reached after the success branch, the message branch and a caught JSONException
                // alike, so the indicator always stops after a server response.
                srl.setRefreshing(false);
            }

            @Override
            public void onLoginInvalid() {
                // Base handling for an invalid login runs first; only the indicator is reset here.
                super.onLoginInvalid();
                srl.setRefreshing(false);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Covers network failures and errors thrown inside the callback.
                toast("数据加载失败，请检查您的网络连接是否正常！");
                srl.setRefreshing(false);
                LogUtil.e("onError", ex);
            }
        });
    }

    /**
     * Binds each history entry to a row of the layout named in the annotation.
     */
    @ResId(R.layout.listview_company_ranking_history)
    private class LvAdapter extends BaseListViewAdapter<CompanyRankingHistory> {

        public LvAdapter(Context context, List<CompanyRankingHistory> mDatas) {
            super(context, mDatas);
        }

        @Override
        public void convert(BaseViewHolder holder, CompanyRankingHistory item, int position) {
            View rootView = holder.getView(R.id.rootView);
            //月份
            TextView monthTv = (TextView) holder.getView(R.id.monthTv);
            //排名
            TextView rankingTv = (TextView) holder.getView(R.id.rankingTv);
            //经理姓名
            TextView managerNameTv = (TextView) holder.getView(R.id.managerNameTv);
            //公司数量
            TextView companyCountTv = (TextView) holder.getView(R.id.companyCountTv);

            // Month and ranking are numeric and shown as their plain decimal text.
            monthTv.setText(String.valueOf(item.getMonth()));
            rankingTv.setText(String.valueOf(item.getRanking()));
            managerNameTv.setText(item.getManagerName());
            companyCountTv.setText(String.valueOf(item.getCount()));
            // A unit suffix follows the count, e.g. a count of 12 shows "12家".
            companyCountTv.append("家");

            // Rows alternate colours by position: 0, 2, 4 get colorBackground and 1, 3, 5 get
            // white.
            if (holder.mPosition % 2 == 0) {
                rootView.setBackgroundResource(R.color.colorBackground);
            } else {
                rootView.setBackgroundResource(R.color.bg_white);
            }
        }
    }
}
