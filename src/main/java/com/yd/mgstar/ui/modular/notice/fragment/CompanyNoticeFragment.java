/*
 * Shows a paged, pull-to-refresh list of company notices, requested from a server endpoint with
 * the user token, a fixed type of "1", page and limit. myOnViewCreated binds an adapter to the
 * shared notice list and calls autoRefresh, whose onRefresh resets page to 1 and runs
 * commonLoadData. Each successful non-empty response appends notices and advances page. Tapping a
 * notice copies its fields into a NoticeListBean and opens the detail screen, with no result
 * handling.
 */
package com.yd.mgstar.ui.modular.notice.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.ui.adapter.BaseListViewAdapter;
import com.yd.mgstar.ui.adapter.BaseViewHolder;
import com.yd.mgstar.ui.adapter.ResId;
import com.yd.mgstar.ui.fragment.BaseFragment;
import com.yd.mgstar.ui.modular.notice.activity.AnnouncementDetailActivityWithNewCommitMemo;
import com.yd.mgstar.ui.modular.notice.beans.CompanyNoticeItem;
import com.yd.mgstar.ui.modular.notice.beans.NoticeListBean;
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

@ContentView(R.layout.fragment_company_notice)
public class CompanyNoticeFragment extends BaseFragment {

	@ViewInject(R.id.srlView)
	private SmartRefreshLayout srlView;
	@ViewInject(R.id.lv)
	private ListView lv;
	private LvAdapter lvAdapter;

	/**
	 * Sent as the page size on every request.
	 */
	private final int LIMIT = 50;
	/**
	 * One-based number of the next page; it advances only after a response that holds at least one
	 * notice.
	 */
	private int page = 1;

	private ArrayList<CompanyNoticeItem> companyNoticeItems;

	@Override
	public void myOnViewCreated(View view, Bundle savedInstanceState) {
		super.myOnViewCreated(view, savedInstanceState);
		setMytoolEnabled(false);
		AppUtil.initSmartRefreshLayout(srlView);
		companyNoticeItems = new ArrayList<>();
		lvAdapter = new LvAdapter(companyNoticeItems);
		lv.setAdapter(lvAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// The detail screen takes a NoticeListBean extra, so only ID, title, type and
				// start time are copied over from the list item.
				NoticeListBean noticeListBean = new NoticeListBean();
				noticeListBean.setID(companyNoticeItems.get(position).getID());
				noticeListBean.setTitel(companyNoticeItems.get(position).getTitel());
				noticeListBean.setType(companyNoticeItems.get(position).getType());
				noticeListBean.setStartTime(companyNoticeItems.get(position).getStartTime());
				Intent intent = new Intent(getActivity(), AnnouncementDetailActivityWithNewCommitMemo.class);
				intent.putExtra("NoticeListBean", noticeListBean);
				// Started without a request code, so nothing in this list changes when the detail
				// screen closes.
				animStartActivity(intent);
			}
		});
		srlView.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshlayout) {
				// Reuses page as it stands; the previous successful load already moved it to the
				// next page.
				commonLoadData();
			}

			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				// Resetting to 1 makes commonLoadData clear the list before fetching.
				page = 1;
				commonLoadData();
			}
		});
		// Triggers onRefresh, so the first load always starts from page 1.
		srlView.autoRefresh();
	}

	@Override
	public void commonLoadData() {
		// Clearing before the request makes a refresh replace the old rows rather than append to
		// them.
		if (page == 1) {
			companyNoticeItems.clear();
			lvAdapter.notifyDataSetChanged();
		}
		RequestParams params = new RequestParams("https://service.example/API/Square_Main.aspx?");
		params.addBodyParameter("token", ((MyApplication) getActivity().getApplication()).user.getToken());
		// The type is fixed to "1", and unlike the news list no classification ID is sent.
		params.addBodyParameter("type", "1");
		params.addBodyParameter("page", String.valueOf(page));
		params.addBodyParameter("limit", String.valueOf(LIMIT));
		x.http().get(params, new StringCallback(this) {
			@Override
			public void onResultSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String success = jsonObject.optString("success", "");
					if ("1".equals(success)) {
						JSONObject data = jsonObject.getJSONObject("data");
						Gson gson = new Gson();
						Type type = new TypeToken<ArrayList<CompanyNoticeItem>>() {
						}.getType();
						// The notices are read as the text of data.NoticeList_Company and then
						// parsed by Gson.
						ArrayList<CompanyNoticeItem> tempList = gson.fromJson(data.getString("NoticeList_Company"), type);
						// Example: page 1 returns 20 notices, so page becomes 2; page 2 returns
						// none, so page stays 2 and a toast appears. An empty page 1 shows no
						// toast.
						if (tempList.size() > 0) {
							page++;
						} else {
							if (page > 1) {
								toast("没有更多数据啦！");
							}
						}
						companyNoticeItems.addAll(tempList);
						lvAdapter.notifyDataSetChanged();
					} else {
						String msg = jsonObject.optString("msg", "数据加载失败，请稍后重试！");
						toast(msg);
					}
				} catch (JSONException e) {
					LogUtil.e("onSuccess", e);
					toast("数据加载失败，请稍后重试！");
				}
				// Both indicators are stopped on every success path, because either a refresh or a
				// load-more may be running.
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
				LogUtil.e("onError", ex);
			}
		});
	}

	@ResId(R.layout.listview_company_notice_item)
	private class LvAdapter extends BaseListViewAdapter<CompanyNoticeItem> {

		/**
		 * The adapter wraps the fragment's own list, so changes to that list become visible after
		 * notifyDataSetChanged.
		 */
		public LvAdapter(List<CompanyNoticeItem> myDatas) {
			super(getActivity(), myDatas);
		}

		@Override
		public void convert(BaseViewHolder holder, CompanyNoticeItem item, int position) {
			TextView dateTv = (TextView) holder.getView(R.id.dateTv);
			TextView titleTv = (TextView) holder.getView(R.id.titleTv);
			// StartTime is treated as a Unix time and shown as year/month/day.
			dateTv.setText(AppUtil.getUnixTimeToString(item.getStartTime(), "yyyy/MM/dd"));
			titleTv.setText(item.getTitel());
		}
	}

}
