/*
 * Shows a manager the outpost staff transfers waiting on them and lets them open one to act on it.
 * onCreate creates the shared list pointPerTransferTypes and the adapter, and onViewCreated wires
 * the views and posts the first load. commonLoadData fills that list with three groups in a fixed
 * order. Index 0 holds BackWork early-recall requests, and indexes 1 and 2 hold unallocated and
 * running PointPerTransfer items. getChildrenCount, getChildView and onChildClick all branch on
 * those same indexes, so the add order in onSuccess must not change. Taps on a row open a detail
 * fragment that receives the tapped item as a Parcelable argument.
 */
package com.yd.mgstar.ui.fragment.areamanager;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.areamanager.BackWork;
import com.yd.mgstar.beans.areamanager.PointPerTransfer;
import com.yd.mgstar.beans.areamanager.PointPerTransferType;
import com.yd.mgstar.ui.activity.areamanager.AreaManagerMainActivity;
import com.yd.mgstar.ui.fragment.BaseFragment;
import com.yd.mgstar.util.AppUtil;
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
 * 驻点人员调配
 */
@ContentView(R.layout.fragment_point_per_transfer)
public class PointPerTransferFragment extends BaseFragment implements ExpandableListView.OnGroupClickListener,
        ExpandableListView.OnChildClickListener {

    @ViewInject(R.id.srlView)
    private SwipeRefreshLayout srlView;
    @ViewInject(R.id.elv)
    private ExpandableListView elv;

    /**
     * Backing data for the adapter, rebuilt on each load; position 0 is the only group whose
     * children come from getBackWorks().
     */
    private ArrayList<PointPerTransferType> pointPerTransferTypes;
    private ElvAdapter elvAdapter;

    public PointPerTransferFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is created before the adapter so the adapter always reads a non-null list. Both
        // are made here rather than in onViewCreated, so they keep one instance for the fragment's
        // lifetime.
        pointPerTransferTypes = new ArrayList<>();
        elvAdapter = new ElvAdapter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("驻点人员调动");
        AppUtil.setColorSchemeResources(srlView);
        // Pull-to-refresh gestures are delivered to this fragment as the listener.
        srlView.setOnRefreshListener(this);

        setToolsTvEnabled(true);
        setToolsTvText("历史调动");
        // The toolbar text button opens the transfer history screen on top of this one.
        setToolsTvOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AreaManagerMainActivity) getActivity()).startFragment(new PointPerTransferRecordFragment());
            }
        });

        elv.setAdapter(elvAdapter);
        // Both listeners are this fragment; see onGroupClick for why group clicks are swallowed.
        elv.setOnGroupClickListener(this);
        elv.setOnChildClickListener(this);

        // Defers the first load to the view's message queue, so it runs after the current layout
        // pass instead of inside onViewCreated.
        srlView.post(new Runnable() {
            @Override
            public void run() {
                commonLoadData();
            }
        });
    }

    /**
     * Bound by xUtils event injection; opens the screen for starting a new transfer.
     */
    @Event(R.id.commitTv)
    private void commitTvOnClick(View view) {
        ((AreaManagerMainActivity) getActivity()).startFragment(new LaunchPerTransferFragment());
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Group 0 rows are BackWork recall requests, so they open the examine screen with the
        // BackWork under key "backWork".
        if (groupPosition == 0) {
            RanksWorkExamineFragment rwef = new RanksWorkExamineFragment();
            Bundle rwefBundle = new Bundle();
            rwefBundle.putParcelable("backWork", pointPerTransferTypes.get(groupPosition).getBackWorks().get(childPosition));
            rwef.setArguments(rwefBundle);
            ((AreaManagerMainActivity) getActivity()).startFragment(rwef);
        } else if (groupPosition == 1) {
            // Unallocated transfers open the manage screen with "isStop" set to true.
            PointPerTransferManageFragment ppf = new PointPerTransferManageFragment();
            Bundle ppfBundle = new Bundle();
            ppfBundle.putParcelable("pointPerTransfer", pointPerTransferTypes.get(groupPosition).getPointPerTransfers().get(childPosition));
            ppfBundle.putBoolean("isStop", true);
            ppf.setArguments(ppfBundle);
            ((AreaManagerMainActivity) getActivity()).startFragment(ppf);
        } else {
            // Running transfers (group 2) open the same manage screen without the "isStop" flag.
            PointPerTransferManageFragment ppf = new PointPerTransferManageFragment();
            Bundle ppfBundle = new Bundle();
            ppfBundle.putParcelable("pointPerTransfer", pointPerTransferTypes.get(groupPosition).getPointPerTransfers().get(childPosition));
            ppf.setArguments(ppfBundle);
            ((AreaManagerMainActivity) getActivity()).startFragment(ppf);
        }
        // Returning true marks the click as handled.
        return true;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Consuming every group click stops the list from collapsing a group. Together with the
        // expandGroup loop after loading, all three groups stay open.
        return true;
    }

    @Override
    public void commonLoadData() {
        srlView.setRefreshing(true);
        // Clearing and notifying before the request removes the old rows at once. The adapter
        // never shows stale groups alongside newly added ones.
        pointPerTransferTypes.clear();
        elvAdapter.notifyDataSetChanged();
        RequestParams rp = new RequestParams("https://app.example/API/PointPersonMobilizationList.aspx?");
        rp.addBodyParameter("token", ((MyApplication) getActivity().getApplication()).user.getToken());
        rp.addBodyParameter("user_no", ((MyApplication) getActivity().getApplication()).user.getUserNO());
        rp.addBodyParameter("company_no", ((MyApplication) getActivity().getApplication()).sysRoleInfo.getCompanyNO());
        // account_type is sent as the fixed value "11"; token, user and company numbers come from
        // the application-wide user and role objects.
        rp.addBodyParameter("account_type", "11");
        x.http().post(rp, new SimpleCommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Any value of "success" other than "1", including a missing key, takes the
                    // failure branch.
                    if ("1".equals(jsonObject.optString("success", ""))) {
                        JSONObject jData = jsonObject.getJSONObject("data");
                        Gson gson = new Gson();
                        Type backWorksType = new TypeToken<ArrayList<BackWork>>() {
                        }.getType();
                        // Each list field of "data" is itself parsed by Gson from its string form,
                        // using a TypeToken to keep the element type.
                        ArrayList<BackWork> backWorks = gson.fromJson(jData.getString("BackList"), backWorksType);
                        PointPerTransferType pointPerTransferType0 = new PointPerTransferType();
                        pointPerTransferType0.setBackWorks(backWorks);
                        // The header shows the item count. For example, a BackList of 2 entries
                        // gives "待确认调动任务：2 项".
                        pointPerTransferType0.setName("待确认调动任务：" + backWorks.size() + " 项");
                        // Added first, so it becomes group 0.
                        pointPerTransferTypes.add(pointPerTransferType0);

                        Type pointPerTransfersType = new TypeToken<ArrayList<PointPerTransfer>>() {
                        }.getType();
                        ArrayList<PointPerTransfer> unAllocated = gson.fromJson(jData.getString("UnAllocatedList"), pointPerTransfersType);
                        PointPerTransferType pointPerTransferType2 = new PointPerTransferType();
                        pointPerTransferType2.setPointPerTransfers(unAllocated);
                        pointPerTransferType2.setName("待分配调动任务：" + unAllocated.size() + " 项");
                        // Added second, so it becomes group 1 (opens with isStop in onChildClick).
                        pointPerTransferTypes.add(pointPerTransferType2);

                        ArrayList<PointPerTransfer> allocated = gson.fromJson(jData.getString("AllocatedList"), pointPerTransfersType);
                        PointPerTransferType pointPerTransferType = new PointPerTransferType();
                        pointPerTransferType.setPointPerTransfers(allocated);
                        pointPerTransferType.setName("正在执行的调动：" + allocated.size() + " 项");
                        // Added third, so it becomes group 2.
                        pointPerTransferTypes.add(pointPerTransferType);

                        // Groups must exist in the adapter before expandGroup is called, so notify
                        // comes first.
                        elvAdapter.notifyDataSetChanged();
                        for (int i = 0; i < elvAdapter.getGroupCount(); i++) {
                            elv.expandGroup(i);
                        }
                    } else {
                        // A server-side failure shows the retry view without a custom message.
                        setRefreshTvEnable(true, null);
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    setRefreshTvEnable(true, null);
                }
                // Runs after both the success and the JSON-error paths, so the spinner stops in
                // either case.
                srlView.setRefreshing(false);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network or callback errors show the retry view with a connection-error message.
                setRefreshTvEnable(true, "加载失败，网络连接错误，点击重试！");
                srlView.setRefreshing(false);
                LogUtil.e("onError", ex);
            }
        });
    }

    /**
     * Renders pointPerTransferTypes as groups with child rows. Data is read straight from the
     * fragment's list, not through getGroup or getChild.
     */
    private class ElvAdapter extends BaseExpandableListAdapter {

        private LayoutInflater inflater;
        /**
         * Colors are resolved once here instead of on every row bind.
         */
        private int text_red_3, text_red_1, text_green_2;

        public ElvAdapter() {
            // Built in onCreate, where the fragment is already attached, so getActivity() is
            // available.
            inflater = LayoutInflater.from(getActivity());
            text_red_3 = ContextCompat.getColor(getActivity(), R.color.text_red_3);
            text_red_1 = ContextCompat.getColor(getActivity(), R.color.text_red_1);
            text_green_2 = ContextCompat.getColor(getActivity(), R.color.text_green_2);
        }

        @Override
        public int getGroupCount() {
            return pointPerTransferTypes.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Group 0 counts BackWorks; every other group counts PointPerTransfers.
            if (groupPosition == 0) {
                return pointPerTransferTypes.get(groupPosition).getBackWorks().size();
            }
            return pointPerTransferTypes.get(groupPosition).getPointPerTransfers().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are the positions themselves.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder groupViewHolder;
            // A new row inflates the layout and caches its TextView in a tag. A recycled row
            // reuses the cached holder.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listview_point_per_transfer_group, parent, false);
                groupViewHolder = new GroupViewHolder();
                groupViewHolder.groupTv = (TextView) convertView.findViewById(R.id.groupTv);
                convertView.setTag(groupViewHolder);
            } else {
                groupViewHolder = (GroupViewHolder) convertView.getTag();
            }
            groupViewHolder.groupTv.setText(pointPerTransferTypes.get(groupPosition).getName());
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup
                parent) {
            ChildViewHolder childViewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listview_point_per_transfer_child, parent, false);
                childViewHolder = new ChildViewHolder();
                childViewHolder.eventTv = (TextView) convertView.findViewById(R.id.eventTv);
                childViewHolder.pointNameTv = (TextView) convertView.findViewById(R.id.pointNameTv);
                childViewHolder.perNameTv = (TextView) convertView.findViewById(R.id.perNameTv);
                childViewHolder.perNumTv = (TextView) convertView.findViewById(R.id.perNumTv);
                childViewHolder.inplaceCountTv = (TextView) convertView.findViewById(R.id.inplaceCountTv);
                childViewHolder.endDateTv = (TextView) convertView.findViewById(R.id.endDateTv);
                childViewHolder.lineView1 = convertView.findViewById(R.id.lineView1);
                convertView.setTag(childViewHolder);
            } else {
                childViewHolder = (ChildViewHolder) convertView.getTag();
            }
            // BackWork rows have no head count or arrival count, so those two views are hidden for
            // group 0.
            if (groupPosition == 0) {
                childViewHolder.eventTv.setText("提前调回");
                childViewHolder.eventTv.setTextColor(text_red_3);
                // A pointType of "1" gets no suffix; any other value, including null, gets "（临保）".
                childViewHolder.pointNameTv.setText("被支援驻点：" + pointPerTransferTypes.get
                        (groupPosition).getBackWorks().get(childPosition).getPointName() + ("1".equals
                        (pointPerTransferTypes.get(groupPosition).getBackWorks().get(childPosition).getPointType()) ?
                        "" : "（临保）"));
                childViewHolder.perNameTv.setText("发起人：" + pointPerTransferTypes.get
                        (groupPosition).getBackWorks().get(childPosition).getTrueName());
                childViewHolder.endDateTv.setText("申请调回时间：" + AppUtil.getUnixTimeToString(pointPerTransferTypes.get
                        (groupPosition).getBackWorks().get(childPosition).getTime(), "yyyy/MM/dd HH时mm分"));
                childViewHolder.perNumTv.setVisibility(View.GONE);
                childViewHolder.inplaceCountTv.setVisibility(View.GONE);
            } else {
                // Rows are recycled across groups, so views hidden by a group 0 bind must be made
                // visible again here.
                childViewHolder.perNumTv.setVisibility(View.VISIBLE);
                childViewHolder.inplaceCountTv.setVisibility(View.VISIBLE);
                // Type "2" is labeled as a new outpost in text_red_1; every other type is labeled
                // as outpost support in green.
                if ("2".equals(pointPerTransferTypes.get(groupPosition).getPointPerTransfers().get(childPosition).getType())) {
                    childViewHolder.eventTv.setText("新上点");
                    childViewHolder.eventTv.setTextColor(text_red_1);
                } else {
                    childViewHolder.eventTv.setText("驻点支援");
                    childViewHolder.eventTv.setTextColor(text_green_2);
                }
                childViewHolder.pointNameTv.setText("被支援驻点：" + pointPerTransferTypes.get
                        (groupPosition).getPointPerTransfers().get(childPosition).getPointName() + ("1".equals
                        (pointPerTransferTypes.get(groupPosition).getPointPerTransfers().get(childPosition).getPointType
                                ()) ? "" : "（临保）"));
                childViewHolder.perNameTv.setText("发起人：" + pointPerTransferTypes.get
                        (groupPosition).getPointPerTransfers().get(childPosition).getTrueName());
                childViewHolder.perNumTv.setText("人员需求：" + pointPerTransferTypes.get
                        (groupPosition).getPointPerTransfers().get(childPosition).getUserCount() + "名");
                childViewHolder.inplaceCountTv.setVisibility(View.VISIBLE);
                // setText resets the text before appending, so a recycled row never gathers old
                // counts. With inplaceCount 3 the row reads "人员到位数：3名" with only "3" colored
                // text_red_1.
                childViewHolder.inplaceCountTv.setText("人员到位数：");
                SpannableString ss = new SpannableString(String.valueOf(pointPerTransferTypes.get
                        (groupPosition).getPointPerTransfers().get(childPosition).getInplaceCount()));
                // The span covers the whole number string, from 0 to its length.
                ss.setSpan(new ForegroundColorSpan(text_red_1), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                childViewHolder.inplaceCountTv.append(ss);
                childViewHolder.inplaceCountTv.append("名");
                // The start time is formatted with the pattern "yyyy/MM/dd HH时mm分".
                childViewHolder.endDateTv.setText("调动开始时间：" + AppUtil.getUnixTimeToString(pointPerTransferTypes.get
                        (groupPosition).getPointPerTransfers().get(childPosition).getStartTime(), "yyyy/MM/dd HH时mm分"));
            }
            // The divider shows only under the last child of a group. With 3 children it appears
            // only at childPosition 2.
            if (childPosition == (getChildrenCount(groupPosition) - 1)) {
                childViewHolder.lineView1.setVisibility(View.VISIBLE);
            } else {
                childViewHolder.lineView1.setVisibility(View.GONE);
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children must be selectable, or onChildClick would never fire.
            return true;
        }
    }

    /**
     * Caches the header TextView of a group row so a recycled view skips findViewById.
     */
    private class GroupViewHolder {
        public TextView groupTv;
    }

    /**
     * Caches every child-row view that getChildView sets, so a recycled row is rebound without new
     * lookups.
     */
    private class ChildViewHolder {
        public TextView eventTv;
        public TextView pointNameTv;
        public TextView perNameTv;
        public TextView perNumTv;
        public TextView endDateTv;
        public TextView inplaceCountTv;
        public View lineView1;
    }
}
