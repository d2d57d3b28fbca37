/*
 * Shows a searchable, pull-to-refresh list of points, grouped first by company and then by area
 * manager, but only for users who pass the "mg-1-1" permission check. commonLoadData sends the
 * user token and an optional name filter, parses the reply into PointAreaGroup objects with Gson,
 * sums each company's point count, and builds a fresh ElvAdapter. The isSearch flag blocks further
 * searches until the request's callback finishes. Each company is a group row. Each PointGroup is
 * a child row holding a nested list of PointItems that opens PointInfoActivity. Expansion of a
 * child row is stored on the PointGroup itself, separately from the ExpandableListView's own group
 * expansion.
 */
package com.yd.mgstar.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.PointAreaGroup;
import com.yd.mgstar.beans.PointGroup;
import com.yd.mgstar.beans.PointItem;
import com.yd.mgstar.ui.activity.MainActivity;
import com.yd.mgstar.ui.activity.PointInfoActivity;
import com.yd.mgstar.ui.activity.SearchPersonActivity;
import com.yd.mgstar.ui.adapter.BaseChildViewHolder;
import com.yd.mgstar.ui.adapter.BaseExpandableListViewAdapter;
import com.yd.mgstar.ui.adapter.BaseListViewAdapter;
import com.yd.mgstar.ui.adapter.BaseViewHolder;
import com.yd.mgstar.ui.adapter.ChildResId;
import com.yd.mgstar.ui.adapter.GroupResId;
import com.yd.mgstar.ui.adapter.ResId;
import com.yd.mgstar.ui.view.MyListView;
import com.yd.mgstar.util.AppUtil;
import com.yd.mgstar.util.StringCallback;
import com.yd.mgstar.util.SysRoleUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_point_list)
public class PointListFragment extends BaseFragment {
    @ViewInject(R.id.pointToaltTv)
    private TextView pointToaltTv;
    @ViewInject(R.id.searchPointEt)
    private EditText searchPointEt;
    @ViewInject(R.id.srl)
    private SwipeRefreshLayout srl;
    @ViewInject(R.id.elv)
    private ExpandableListView elv;
    @ViewInject(R.id.toTopIv)
    private ImageView toTopIv;

    /**
     * Starts true so the first search is allowed. commonLoadData sets it to false, and it goes
     * back to true in onResultSuccess, onError and onLoginInvalid.
     */
    private boolean isSearch = true;

    @Override
    public void myOnViewCreated(View view, Bundle savedInstanceState) {
        super.myOnViewCreated(view, savedInstanceState);

        setReturnBtnEnabled(false);
        setTitle("驻点列表");

        // All setup depends on this check. Without the permission no listeners are attached and no
        // data is ever loaded.
        if (SysRoleUtil.isJurisdiction(getActivity(),"mg-1-1")) {
            setToolsTvEnabled(true);
            setToolsTvText("找队员");

            setToolsTvOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animStartActivity(new Intent(getActivity(), SearchPersonActivity.class));
                }
            });

            AppUtil.setColorSchemeResources(srl);

            // Posting to srl runs the first load after the view is attached, so the refresh
            // spinner is shown while the request runs.
            srl.post(new Runnable() {
                @Override
                public void run() {
                    srl.setRefreshing(true);
                    commonLoadData();
                }
            });

            // The fragment itself receives the pull-to-refresh callback.
            srl.setOnRefreshListener(this);

            // Returning false keeps the default behaviour, so tapping a company header still
            // expands or collapses it.
            elv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    return false;
                }
            });

            elv.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });

            searchPointEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // isSearch is false while a request is in flight, so pressing the keyboard
                    // search key then does nothing. The search and clear buttons check it the
                    // same way.
                    if ((actionId == EditorInfo.IME_ACTION_SEARCH)&&isSearch) {
                        // Hides the soft keyboard so the reloaded list is not covered.
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);

                        srl.setRefreshing(true);
                        commonLoadData();
                        // Returning true consumes the search action; any other action returns
                        // false and keeps its default handling.
                        return true;
                    }
                    return false;
                }
            });

        } else {
            setToolsTvEnabled(false);
            // Users without the permission get a disabled tool button and a hidden childView
            // instead of the list.
            childView.setVisibility(View.GONE);
        }
    }

    @Event(R.id.searchIv)
    private void searchIvOnClick(View view) {
        if (!isSearch) {
            return;
        }
        srl.setRefreshing(true);
        commonLoadData();
    }

    @Event(R.id.clearIv)
    private void clearIvOnClick(View view) {
        if (!isSearch) {
            return;
        }
        // Clearing the text first means the reload sends no name filter, so the full list and the
        // total count label come back.
        searchPointEt.setText("");
        srl.setRefreshing(true);
        commonLoadData();
    }

    @Event(R.id.toTopIv)
    private void toTopIvOnClick(View view) {
        // Jumps back to the first company group.
        elv.setSelectedGroup(0);
    }

    private ElvAdapter elvAdapter;

    /**
     * Replaced wholesale on each successful load; nothing from the previous result is kept.
     */
    private ArrayList<PointAreaGroup> pointAreaGroups;

    @Override
    public void commonLoadData() {
        super.commonLoadData();
        ((MainActivity) getActivity()).startLoadNotice();

        isSearch = false;

        // The list stays hidden until a successful parse makes it visible again. After an error or
        // a failed parse it remains invisible.
        elv.setVisibility(View.INVISIBLE);

        String url = "https://app.example/API/PointList.aspx?";
        final RequestParams requestParams = new RequestParams(url);
        requestParams.addBodyParameter("token", ((MyApplication) getActivity().getApplication()).user.getToken());

        // Captured as final so the callback judges the count label by the text at request time,
        // not by later edits.
        final String searchStr = searchPointEt.getText().toString();

        // An empty filter omits the parameter entirely, so the request asks for the unfiltered
        // list.
        if (!TextUtils.isEmpty(searchStr)) {
            requestParams.addBodyParameter("point_name_like", searchStr);
        }

        x.http().get(requestParams, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                JSONObject jsonObject;

                try {
                    jsonObject = new JSONObject(result);
                    // optString turns a numeric 1 into "1" as well, so either form counts as
                    // success.
                    if ("1".equals(jsonObject.optString("success", ""))) {
                        JSONObject dataJSONObject = jsonObject.getJSONObject("data");

                        Type type = new TypeToken<ArrayList<PointAreaGroup>>() {
                        }.getType();
                        Gson gson = new Gson();

                        // The system-wide count from "Count" is only shown for the unfiltered
                        // list.
                        if (TextUtils.isEmpty(searchStr)) {
                            pointToaltTv.setVisibility(View.VISIBLE);
                            pointToaltTv.setText("当前系统显示驻点数量：" + dataJSONObject.getString("Count") + "个");
                        } else {
                            pointToaltTv.setVisibility(View.GONE);
                        }

                        pointAreaGroups = gson.fromJson(dataJSONObject.getString("CompanyInfos"), type);

                        // Adds each manager's point count to the company total. For example,
                        // managers with 3 and 4 points give the company 7 on top of whatever
                        // pointTotal Gson parsed.
                        for (PointAreaGroup pointAreaGroup : pointAreaGroups) {
                            for (PointGroup pointGroup : pointAreaGroup.getUserInfos()) {
                                pointAreaGroup.setPointTotal(pointAreaGroup.getPointTotal() + pointGroup.getPointInfos().size());
                            }
                        }

                        // A new adapter is created on each load rather than updating the old one,
                        // so child expansion flags reset with the newly parsed objects.
                        elvAdapter = new ElvAdapter(getActivity(), pointAreaGroups);
                        elv.setAdapter(elvAdapter);

                        AppUtil.expandTheElv(elv);

                        elv.setVisibility(View.VISIBLE);
                    } else {
                        toast(jsonObject.optString("msg", "数据加载失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }

                // Reached after a successful parse, a "success" that isn't "1", and a JSON failure
                // alike, so the spinner always stops on this path.
                srl.setRefreshing(false);

                isSearch = true;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                toast("数据加载失败，请检查您的网络连接是否正常！");
                srl.setRefreshing(false);
                isSearch = true;
                LogUtil.e("onError", ex);
            }

            @Override
            public void onLoginInvalid() {
                super.onLoginInvalid();
                srl.setRefreshing(false);
                isSearch = true;
            }
        });
    }

    @ResId(R.layout.listview_point_list_child)
    private class LvAdapter extends BaseListViewAdapter<PointItem> {
        public LvAdapter(Context context, List<PointItem> datas) {
            super(context, datas);
        }

        @Override
        public void convert(BaseViewHolder helper, PointItem item, int position) {
            TextView pointNameTv = (TextView) helper.getView(R.id.pointNameTv);
            View line1_v = (View) helper.getView(R.id.lineView1);

            pointNameTv.setText(item.getPointName());

            if (helper.mPosition == getCount() - 1) {
                line1_v.setVisibility(View.GONE);
            } else {
                line1_v.setVisibility(View.VISIBLE);
            }
        }
    }

    @GroupResId(R.layout.listview_point_list_group)
    @ChildResId(R.layout.listview_point_list_child_1)
    private class ElvAdapter extends BaseExpandableListViewAdapter<PointAreaGroup, PointGroup> {
        private Context context;
        private ArrayList<PointAreaGroup> datas;
        private Drawable main_tit_iconDraw, zhankaiDraw, shouqiDraw;

        public ElvAdapter(Context context, ArrayList<PointAreaGroup> datas) {
            super(context);
            this.context = context;
            this.datas = datas;

            // setCompoundDrawables draws nothing without bounds, so each drawable gets bounds
            // equal to its minimum size.
            this.main_tit_iconDraw = ContextCompat.getDrawable(context, R.drawable.main_tit_icon);
            main_tit_iconDraw.setBounds(0, 0, main_tit_iconDraw.getMinimumWidth(), main_tit_iconDraw.getMinimumHeight());

            this.shouqiDraw = ContextCompat.getDrawable(context, R.drawable.shouqi);
            shouqiDraw.setBounds(0, 0, shouqiDraw.getMinimumWidth(), shouqiDraw.getMinimumHeight());

            this.zhankaiDraw = ContextCompat.getDrawable(context, R.drawable.zhankai);
            zhankaiDraw.setBounds(0, 0, zhankaiDraw.getMinimumWidth(), zhankaiDraw.getMinimumHeight());
        }

        @Override
        public List<PointAreaGroup> getGroupSource() {
            return this.datas;
        }

        @Override
        public List<PointGroup> getChildSourceForGroup(int groupPosition) {
            // Children of a company are its manager entries from getUserInfos.
            return this.datas.get(groupPosition).getUserInfos();
        }

        @Override
        public void convertGroup(BaseViewHolder helper, PointAreaGroup item, boolean isExpanded, int groupPosition) {
            TextView nameTv = (TextView) helper.getView(R.id.nameTv);

            // The title reads as the company name followed by the summed point total in full-width
            // brackets, for example a name with 7 points.
            nameTv.setText(item.getCompanyName());
            nameTv.append("（");
            nameTv.append(String.valueOf(item.getPointTotal()));
            nameTv.append("）");

            // The right-hand icon reflects the ExpandableListView's own expanded state for the
            // group.
            if (isExpanded) {
                nameTv.setCompoundDrawables(main_tit_iconDraw, null, zhankaiDraw, null);
            } else {
                nameTv.setCompoundDrawables(main_tit_iconDraw, null, shouqiDraw, null);
            }
        }

        @Override
        public void convertChild(BaseChildViewHolder helper, final PointGroup item, boolean isExpanded, int childPosition) {
            TextView nameTv = (TextView) helper.getView(R.id.nameTv);
            View lineView1 = (View) helper.getView(R.id.lineView1);
            MyListView lv = (MyListView) helper.getView(R.id.lv);

            nameTv.setText("区域经理：" + item.getTrueName());

            // A new inner adapter is built on every bind, so the point list always matches the
            // PointGroup being shown.
            lv.setAdapter(new LvAdapter(context, item.getPointInfos()));

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getActivity(), PointInfoActivity.class);
                    // The cast requires PointItem to be Parcelable; otherwise the click throws
                    // ClassCastException.
                    intent.putExtra("PointItem", (Parcelable) item.getPointInfos().get(position));
                    animStartActivity(intent);
                }
            });

            nameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the flag stored on the data object and rebinds everything. The state
                    // therefore survives row recycling, but it is lost when a reload parses new
                    // objects.
                    item.setExpanded(!item.isExpanded());
                    elvAdapter.notifyDataSetChanged();
                }
            });

            // Shows or hides the inner point list and divider, and swaps the arrow icon to match
            // the stored flag.
            if (item.isExpanded()) {
                lv.setVisibility(View.VISIBLE);
                lineView1.setVisibility(View.VISIBLE);

                nameTv.setCompoundDrawables(main_tit_iconDraw, null, zhankaiDraw, null);
            } else {
                lv.setVisibility(View.GONE);
                lineView1.setVisibility(View.GONE);

                nameTv.setCompoundDrawables(main_tit_iconDraw, null, shouqiDraw, null);
            }
        }
    }
}
