/*
 * Shows, for one chosen month, a history of staff transfers in four swipeable lists: the first
 * holds allocations and the other three hold early recalls. myOnViewCreated sets up the calendar
 * and month label, then builds the four ListViews and their adapters, and links the ViewPager and
 * the RadioGroup tabs in both directions. After that it posts the first load. Month changes, the
 * date picker and the search button each call commonLoadData, which empties all four lists, sends
 * a GET request with the user, company, name filter, year and month, and refills the lists from
 * four arrays in the response. Tapping a row opens a detail fragment.
 */
package com.yd.mgstar.ui.fragment.areamanager;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.areamanager.PointPerTransfer;
import com.yd.mgstar.ui.activity.areamanager.AreaManagerMainActivity;
import com.yd.mgstar.ui.adapter.BaseListViewAdapter;
import com.yd.mgstar.ui.adapter.BaseViewHolder;
import com.yd.mgstar.ui.adapter.ResId;
import com.yd.mgstar.ui.fragment.BaseFragment;
import com.yd.mgstar.util.AppUtil;
import com.yd.mgstar.util.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 驻店人员历史调动
 */
@ContentView(R.layout.fragment_point_per_transfer_record)
public class PointPerTransferRecordFragment extends BaseFragment {

    //月
    @ViewInject(R.id.monthTv)
    private TextView monthTv;
    //条件搜索
    @ViewInject(R.id.searchPointEt)
    private EditText searchPointEt;

    /**
     * The four buttons rb1 to rb4 map one-to-one to pager pages 0 to 3, and the two listeners set
     * in initLvs keep tab and page in step.
     */
    @ViewInject(R.id.rg)
    private RadioGroup rg;

    /**
     * Its pages are the plain ListViews held in lvs, not fragments.
     */
    @ViewInject(R.id.fragmentVp)
    private ViewPager fragmentVp;
    //日历
    private Calendar calendar;

    /**
     * The pages in fixed order, so a list index equals a page position; ViewVpAdapter reads this
     * list directly.
     */
    private ArrayList<ListView> lvs;

    /**
     * These backing lists are shared by reference with the adapters and click listeners. Loading
     * clears and refills these same objects instead of replacing them, so the adapters see the new
     * rows after notifyDataSetChanged. data1 holds allocations and data2 to data4 hold early
     * recalls.
     */
    private List<PointPerTransfer> data1, data2, data3, data4;

    private ViewVpAdapter viewVpAdapter;

    /**
     * lvAdapter1 is built with listType 1; the others get 2 to 4, and all three of those use the
     * early-recall row layout.
     */
    private LvAdapter lvAdapter1, lvAdapter2, lvAdapter3, lvAdapter4;

    @Override
    public void myOnViewCreated(View view, Bundle savedInstanceState) {
        super.myOnViewCreated(view, savedInstanceState);

        setTitle("历史调动");

        // Starts at the current moment; only its year and month feed the label and the request.
        calendar = Calendar.getInstance();

        setMonthText();

        // Must run before commonLoadData, which clears data1 to data4 and notifies the adapters;
        // both are null until initLvs creates them.
        initLvs();

        // Posting delays the first load until myOnViewCreated has returned, instead of running it
        // during view creation.
        monthTv.post(new Runnable() {
            @Override
            public void run() {
                commonLoadData();
            }
        });
    }

    private void initLvs() {
        lvs = new ArrayList<>();
        //流动人员调动列表
        ListView lv1 = (ListView) View.inflate(getActivity(), R.layout.viewpage_layout_lv, null);

        ListView lv2 = (ListView) View.inflate(getActivity(), R.layout.viewpage_layout_lv, null);

        ListView lv3 = (ListView) View.inflate(getActivity(), R.layout.viewpage_layout_lv, null);

        ListView lv4 = (ListView) View.inflate(getActivity(), R.layout.viewpage_layout_lv, null);

        lvs.add(lv1);
        lvs.add(lv2);
        lvs.add(lv3);
        lvs.add(lv4);

        data1 = new ArrayList<>();
        data2 = new ArrayList<>();
        data3 = new ArrayList<>();
        data4 = new ArrayList<>();

        lvAdapter1 = new LvAdapter(getActivity(), data1, 1);
        lvAdapter2 = new LvAdapter(getActivity(), data2, 2);
        lvAdapter3 = new LvAdapter(getActivity(), data3, 3);
        lvAdapter4 = new LvAdapter(getActivity(), data4, 4);

        lv1.setAdapter(lvAdapter1);
        lv2.setAdapter(lvAdapter2);
        lv3.setAdapter(lvAdapter3);
        lv4.setAdapter(lvAdapter4);

        // The first list opens the management screen and passes the whole parcelable record;
        // position indexes data1 directly because no header views are added here.
        lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PointPerTransferManageFragment fragment = new PointPerTransferManageFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("pointPerTransfer", data1.get(position));
                fragment.setArguments(bundle);
                ((AreaManagerMainActivity) getActivity()).startFragment(fragment);
            }
        });

        // The other three lists share one listener class, and each instance holds its own backing
        // list.
        lv2.setOnItemClickListener(new MyOnItemClickLitener(data2));
        lv3.setOnItemClickListener(new MyOnItemClickLitener(data3));
        lv4.setOnItemClickListener(new MyOnItemClickLitener(data4));

        viewVpAdapter = new ViewVpAdapter();
        // With a limit of 4 and only four pages, every created page stays attached, so swiping
        // alone never reaches destroyItem.
        fragmentVp.setOffscreenPageLimit(4);
        fragmentVp.setAdapter(viewVpAdapter);
        fragmentVp.setCurrentItem(0);
        // The RadioGroup listener is not attached yet, so this only sets the first tab as checked
        // and does not move the pager.
        rg.check(R.id.rb1);

        // Page to tab. Checking a tab fires the RadioGroup listener, which asks for the page that
        // is already showing, so the two listeners do not keep switching each other.
        fragmentVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only positions 0 to 3 exist; any other value is ignored.
                switch (position) {
                    case 0:
                        rg.check(R.id.rb1);
                        break;
                    case 1:
                        rg.check(R.id.rb2);
                        break;
                    case 2:
                        rg.check(R.id.rb3);
                        break;
                    case 3:
                        rg.check(R.id.rb4);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // Tab to page; an unrecognised id leaves the page as it is.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb1:
                        fragmentVp.setCurrentItem(0);
                        break;
                    case R.id.rb2:
                        fragmentVp.setCurrentItem(1);
                        break;
                    case R.id.rb3:
                        fragmentVp.setCurrentItem(2);
                        break;
                    case R.id.rb4:
                        fragmentVp.setCurrentItem(3);
                        break;
                }
            }
        });
    }

    private void setMonthText() {
        // Two-line label: a fixed caption, then the calendar month in yyyy/MM form.
        monthTv.setText("审批时间\n");
        monthTv.append(AppUtil.getTimeToString(calendar.getTimeInMillis(), "yyyy/MM"));
    }


    /**
     * Search keeps the current month; commonLoadData reads the filter text itself.
     */
    @Event(R.id.searchIv)
    private void searchIvOnClick(View view) {
        commonLoadData();
    }

    @Event(R.id.upMonthIv)
    private void upMonthIvOnClick(View view) {
        // Calendar.add carries into the year, so one month back from January gives December of the
        // year before.
        calendar.add(Calendar.MONTH, -1);
        setMonthText();
        commonLoadData();
    }

    @Event(R.id.nextMonthIv)
    private void nextMonthIvOnClick(View view) {
        calendar.add(Calendar.MONTH, 1);
        setMonthText();
        commonLoadData();
    }

    @Event(R.id.monthTv)
    private void monthTvOnClick(View view) {
        boolean[] type = new boolean[]{true, true, false, false, false, false};
        AppUtil.showCommTimeDialog(getActivity(), calendar, null, null, type, false,
                new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // The picked date replaces the whole calendar; then the label is refreshed
                        // and the data reloaded.
                        calendar.setTime(date);
                        setMonthText();
                        commonLoadData();
                    }
                });
    }

    @Override
    public void commonLoadData() {
        // The lists are emptied and the adapters notified before the request, so the old month's
        // rows vanish even if the request then fails.
        data1.clear();
        data2.clear();
        data3.clear();
        data4.clear();
        lvAdapter1.notifyDataSetChanged();
        lvAdapter2.notifyDataSetChanged();
        lvAdapter3.notifyDataSetChanged();
        lvAdapter4.notifyDataSetChanged();
        //  获取参数对象
        RequestParams params = new RequestParams("https://api.example/API/PointPersonMobilizationList_HistoryList.aspx?");
        // Reads the user and sysRoleInfo held by the application object; both must already be set,
        // or this throws.
        params.addBodyParameter("token", ((MyApplication) getActivity().getApplication()).user.getToken());
        params.addBodyParameter("user_no", ((MyApplication) getActivity().getApplication()).user.getUserNO());
        params.addBodyParameter("company_no", ((MyApplication) getActivity().getApplication()).sysRoleInfo.getCompanyNO());
        String point = searchPointEt.getText().toString().trim();
        // A blank or whitespace-only entry is sent as an empty string.
        params.addBodyParameter("point_name_like", TextUtils.isEmpty(point) ? "" : point);
        params.addBodyParameter("year", String.valueOf(calendar.get(Calendar.YEAR)));
        // Calendar.MONTH counts from zero, so one is added: a MONTH of 0 is sent as "1", and a
        // MONTH of 11 as "12".
        params.addBodyParameter("month", String.valueOf(calendar.get(Calendar.MONTH) + 1));

        // The handle returned by the GET call is passed to showProgressDialog along with the
        // message; each callback path below dismisses the dialog.
        showProgressDialog("正在加载数据...", null, x.http().get(params, new StringCallback(this) {
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The success flag is compared as the string "1". Any other value, or a
                    // missing flag, falls through to a toast with the server's msg.
                    if ("1".equals(jsonObject.optString("success", ""))) {
                        // A missing data object or a missing array key throws JSONException. All
                        // four arrays are parsed before any are added, so one bad key leaves all
                        // four lists empty.
                        JSONObject dataObj = jsonObject.getJSONObject("data");
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<PointPerTransfer>>() {
                        }.getType();
                        // These locals shadow the fields of the same names, so the fields are
                        // reached through PointPerTransferRecordFragment.this below.
                        ArrayList<PointPerTransfer> data1 = gson.fromJson(dataObj.getString("AllocatedList"), type);
                        ArrayList<PointPerTransfer> data2 = gson.fromJson(dataObj.getString("BackList"), type);
                        ArrayList<PointPerTransfer> data3 = gson.fromJson(dataObj.getString("BackList2"), type);
                        ArrayList<PointPerTransfer> data4 = gson.fromJson(dataObj.getString("BackList3"), type);

                        PointPerTransferRecordFragment.this.data1.addAll(data1);
                        PointPerTransferRecordFragment.this.data2.addAll(data2);
                        PointPerTransferRecordFragment.this.data3.addAll(data3);
                        PointPerTransferRecordFragment.this.data4.addAll(data4);


                        lvAdapter1.notifyDataSetChanged();
                        lvAdapter2.notifyDataSetChanged();
                        lvAdapter3.notifyDataSetChanged();
                        lvAdapter4.notifyDataSetChanged();
                    } else {
                        // optString shows the fallback text when the response has no msg field.
                        toast(jsonObject.optString("msg", "数据加载失败，请稍后重试！"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }
                // Runs after both the success path and the JSON-error path.
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                toast("数据加载失败，请检查您的网络连接是否正常！");
                dismissProgressDialog();
                LogUtil.e("onError", ex);
            }
        }));

    }


    @ResId(R.layout.listview_point_per_transfer_record)
    private class LvAdapter extends BaseListViewAdapter<PointPerTransfer> {

        private int listType;//1：流动人员调动列表 其他：提前调回

        /**
         * The colours are resolved once per adapter rather than once per row.
         */
        private int text_red_3, text_red_1, text_green_2;

        public LvAdapter(Context mContext, List<PointPerTransfer> mList, int listType) {
            super(mContext, mList);
            this.listType = listType;
            text_red_3 = ContextCompat.getColor(getActivity(), R.color.text_red_3);
            text_red_1 = ContextCompat.getColor(getActivity(), R.color.text_red_1);
            text_green_2 = ContextCompat.getColor(getActivity(), R.color.text_green_2);
        }

        @Override
        public void convert(BaseViewHolder holder, PointPerTransfer pointPerTransfer, int position) {

            TextView eventTv = holder.getView(R.id.eventTv);
            TextView pointNameTv = holder.getView(R.id.pointNameTv);
            TextView perNameTv = holder.getView(R.id.perNameTv);
            TextView perNumTv = holder.getView(R.id.perNumTv);
            TextView inplaceCountTv = holder.getView(R.id.inplaceCountTv);
            TextView startDateTv = holder.getView(R.id.startDateTv);
            TextView endDateTv = holder.getView(R.id.endDateTv);

            // Visibility is set in both branches because ListView rows can be reused views.
            if (listType == 1) {
                // A type of "2" shows the first label in red; any other value, null included,
                // shows the second label in green.
                if ("2".equals(pointPerTransfer.getType())) {
                    eventTv.setText("新上点");
                    eventTv.setTextColor(text_red_1);
                } else {
                    eventTv.setText("驻点支援");
                    eventTv.setTextColor(text_green_2);
                }
                perNumTv.setVisibility(View.VISIBLE);
                perNumTv.setText("人员需求：");
                perNumTv.append(pointPerTransfer.getUserCount());
                perNumTv.append("名");

                inplaceCountTv.setVisibility(View.VISIBLE);
                inplaceCountTv.setText("已到位人数：");
                // Only the count is coloured through a span, and the caption before it keeps the
                // default colour. For example, a count of 3 shows the caption, then a red "3",
                // then " 名".
                SpannableString ss = new SpannableString(String.valueOf(pointPerTransfer.getInplaceCount()));
                ss.setSpan(new ForegroundColorSpan(text_red_1), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                inplaceCountTv.append(ss);
                inplaceCountTv.append(" 名");

                startDateTv.setText("开始日期：");
                // Unix times are formatted as yyyy/MM/dd; the end date is formatted the same way
                // below.
                startDateTv.append(AppUtil.getUnixTimeToString(pointPerTransfer.getStartTime(), "yyyy/MM/dd"));

                endDateTv.setVisibility(View.VISIBLE);
                endDateTv.setText("结束日期：");
                endDateTv.append(AppUtil.getUnixTimeToString(pointPerTransfer.getEndTime(), "yyyy/MM/dd"));
            } else {
                perNumTv.setVisibility(View.GONE);
                inplaceCountTv.setVisibility(View.GONE);
                eventTv.setText("提前调回");
                eventTv.setTextColor(text_red_3);
                // Early-recall rows show only the application time from getTime, and the start and
                // end fields are not used.
                startDateTv.setText("申请调回时间：");
                startDateTv.append(AppUtil.getUnixTimeToString(pointPerTransfer.getTime(), "yyyy/MM/dd"));

                endDateTv.setVisibility(View.GONE);
            }

            pointNameTv.setText("被支援驻点：");
            pointNameTv.append(pointPerTransfer.getPointName());
            // A point type of "1" adds nothing; any other value, null included, appends the
            // suffix.
            pointNameTv.append("1".equals(pointPerTransfer.getPointType()) ? "" : "（临保）");

            perNameTv.setText("发起人：");
            perNameTv.append(pointPerTransfer.getTrueName());
        }
    }

    private class ViewVpAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Equals the number of ListViews built in initLvs, which is four.
            return lvs.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The view is looked up by position in lvs, not taken from object; both refer to the
            // same ListView.
            container.removeView(lvs.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same ListView instance is returned each time its page is created. It must have
            // been removed by destroyItem before it is added again, because a view can have only
            // one parent.
            ListView listView = lvs.get(position);
            container.addView(listView);
            return listView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its view itself, so an identity check is enough.
            return view == object;
        }
    }


    private class MyOnItemClickLitener implements AdapterView.OnItemClickListener {

        /**
         * This is the same list the adapter shows, so position still matches the visible row after
         * a reload refills it.
         */
        private List<PointPerTransfer> data;

        MyOnItemClickLitener(List<PointPerTransfer> data) {
            this.data = data;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //工作考核
            RanksWorkExamineFragment fragment = new RanksWorkExamineFragment();
            Bundle bundle = new Bundle();
            // Only the early-recall id is passed on, not the whole record.
            bundle.putString("advance_back_id", data.get(position).getAdvanceBackID());
            fragment.setArguments(bundle);
            ((AreaManagerMainActivity) getActivity()).startFragment(fragment);
        }
    }

}
