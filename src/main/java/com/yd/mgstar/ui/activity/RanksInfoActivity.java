/*
 * Shows the members of one point: the PointItem extra names the point, and loadData fetches its
 * member list with the session token and point number. The list ranksUserInfos is shared with the
 * adapter and refilled in place on each successful response, after which the header shows the
 * count. A first load starts through a post on the refresh layout and later loads come from
 * pull-to-refresh; every callback path stops the spinner. Tapping a row opens PersonInfoActivity
 * for that member's user number.
 */
package com.yd.mgstar.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.PointItem;
import com.yd.mgstar.beans.RanksUserInfo;
import com.yd.mgstar.ui.adapter.BaseListViewAdapter;
import com.yd.mgstar.ui.adapter.BaseViewHolder;
import com.yd.mgstar.ui.adapter.ResId;
import com.yd.mgstar.util.AppUtil;
import com.yd.mgstar.util.StringCallback;
import com.yd.mgstar.util.UrlPath;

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
 * 队伍人员名单：一个驻点的队员及其在岗状态，点击一行查看该队员的基本信息。
 */
@ContentView(R.layout.activity_ranks_info)
public class RanksInfoActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.srl)
    private SwipeRefreshLayout srl;
    @ViewInject(R.id.topTitleTv)
    private TextView topTitleTv;
    @ViewInject(R.id.lv)
    private ListView lv;

    private PointItem pointItem;
    /**
     * The same instance is handed to the adapter, so it must be mutated with clear/addAll rather
     * than reassigned, or the adapter would keep showing the old list.
     */
    private ArrayList<RanksUserInfo> ranksUserInfos;
    private LvAdapter lvAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity must be started with extras holding a PointItem under "PointItem"; without
        // them this line throws and the title cannot be built.
        pointItem = getIntent().getExtras().getParcelable("PointItem");
        setTitle("人员名单-" + pointItem.getPointName());

        ranksUserInfos = new ArrayList<>();
        lvAdapter = new LvAdapter(this, ranksUserInfos);
        lv.setAdapter(lvAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //队员基本信息
                Intent intent = new Intent(RanksInfoActivity.this, PersonInfoActivity.class);
                // position indexes ranksUserInfos directly, matching the rows the adapter draws
                // from the same list.
                intent.putExtra("userNo", ranksUserInfos.get(position).getUserNO());
                animStartActivity(intent);
            }
        });

        setSwipeRefreshLayoutColorScheme(srl);
        srl.setOnRefreshListener(this);
        // The first load is posted so it runs after the layout is attached, where
        // setRefreshing(true) reliably shows the spinner; a pull gesture sets that state itself,
        // which is why onRefresh only calls loadData.
        srl.post(new Runnable() {
            @Override
            public void run() {
                srl.setRefreshing(true);
                loadData();
            }
        });
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    private void loadData() {
        RequestParams params = new RequestParams(UrlPath.POINT_DETAILED_USER_LIST_URL);
        // Requires MyApplication.user to be set, which LoginActivity does before leaving for the
        // role screen.
        params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
        params.addBodyParameter("point_no", pointItem.getPointNO());
        x.http().get(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if ("1".equals(jsonObject.optString("success", ""))) {
                        // getString throws JSONException if data is absent, while a JSON null
                        // makes Gson return null, which the check below turns into an empty list.
                        ArrayList<RanksUserInfo> list = new Gson().fromJson(jsonObject.getString("data"),
                                new TypeToken<ArrayList<RanksUserInfo>>() {}.getType());
                        // The old rows are dropped only after a successful response, so a failed
                        // refresh leaves the previous list on screen.
                        ranksUserInfos.clear();
                        if (list != null) {
                            ranksUserInfos.addAll(list);
                        }
                        lvAdapter.notifyDataSetChanged();
                        // For a point named "A" with three members the header reads "A 共 3 名队员".
                        topTitleTv.setText(pointItem.getPointName() + " 共 " + ranksUserInfos.size() + " 名队员");
                    } else {
                        toast(jsonObject.optString("msg", "数据加载失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }
                // Runs after the try/catch, so the spinner stops on success, server failure and
                // parse failure.
                srl.setRefreshing(false);
            }

            @Override
            public void onLoginInvalid() {
                super.onLoginInvalid();
                // The login-invalid path has its own override, so the spinner has to be stopped
                // here as well.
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

    @ResId(R.layout.listview_ranks_info)
    private class LvAdapter extends BaseListViewAdapter<RanksUserInfo> {
        public LvAdapter(Context context, List<RanksUserInfo> datas) {
            super(context, datas);
        }

        @Override
        public void convert(BaseViewHolder holder, RanksUserInfo item, int position) {
            LinearLayout rootView = (LinearLayout) holder.getView(R.id.rootView);
            TextView nameTv = (TextView) holder.getView(R.id.nameTv);
            TextView statusTv = (TextView) holder.getView(R.id.statusTv);
            TextView memoTv = (TextView) holder.getView(R.id.memoTv);

            nameTv.setText(item.getTrueName());
            statusTv.setText(item.getPostStatus_Str());
            memoTv.setText(AppUtil.textIsEmpty(item.getMemo()));

            // Rows alternate by holder.mPosition: row 0 gray, row 1 white, row 2 gray, and so on.
            if (holder.mPosition % 2 == 0) {
                rootView.setBackgroundResource(R.color.bg_gray_7);
            } else {
                rootView.setBackgroundResource(R.color.bg_white);
            }
        }
    }
}
