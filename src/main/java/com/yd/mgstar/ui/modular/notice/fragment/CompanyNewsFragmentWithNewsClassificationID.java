/*
 * Shows a paged, pull-to-refresh list of news items for one classification, fetched from a server
 * endpoint with the user token, type, classification ID, page and limit. myOnViewCreated restores
 * the type and bean from the arguments, binds an adapter to the shared item list and calls
 * autoRefresh, whose onRefresh resets page to 1 and runs commonLoadData. Each successful non-empty
 * response appends items and advances page. Tapping an item opens a detail screen for a result; a
 * matching result marks that item read, then calls getData on the square fragment and getNewData
 * on the category fragment, or on the parent fragments when those references are null.
 */
package com.yd.mgstar.ui.modular.notice.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.yd.mgstar.ui.fragment.SquareFragment;
import com.yd.mgstar.ui.modular.notice.activity.CompanyNewsInfoActivityWithWebView;
import com.yd.mgstar.ui.modular.notice.beans.NewsClassificationListBean;
import com.yd.mgstar.ui.modular.notice.beans.NewsListAssociationBean;
import com.yd.mgstar.util.AppUtil;
import com.yd.mgstar.util.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_company_news)
public class CompanyNewsFragmentWithNewsClassificationID extends BaseFragment {
	/**
	 * Request parameters fixed at construction and kept in the arguments, from which
	 * myOnViewCreated reads them again; mID is copied from the bean, so the bean must not be null.
	 */
	private String mType;
	private NewsClassificationListBean mClassificationListBean;
	/**
	 * Set only by the four-argument constructor; after the no-argument constructor it stays null,
	 * and onActivityResult then casts the grandparent fragment instead.
	 */
	private SquareFragment mSquareFragment;
	/**
	 * Null in the same case as mSquareFragment; onActivityResult then casts the direct parent
	 * fragment instead.
	 */
	private NewsWithCategoryItemFragment mNewsWithTabLayoutFragment;
	private String mID;

	/**
	 * Used when the framework re-creates the fragment; the two fragments are then its parents.
	 */
	public CompanyNewsFragmentWithNewsClassificationID() {
	}

	/**
	 * Only type and bean go into the arguments, so a re-created instance gets those back but not
	 * the two fragment references.
	 */
	public CompanyNewsFragmentWithNewsClassificationID(String type, NewsClassificationListBean classificationListBean,
			SquareFragment squareFragment, NewsWithCategoryItemFragment newsWithTabLayoutFragment) {
		mType = type;
		mID = classificationListBean.getID();
		mClassificationListBean = classificationListBean;
		mSquareFragment = squareFragment;
		mNewsWithTabLayoutFragment = newsWithTabLayoutFragment;
		Bundle args = new Bundle();
		args.putString("type", type);
		args.putParcelable("classificationListBean", classificationListBean);
		setArguments(args);
	}

	@ViewInject(R.id.srlView)
	private SmartRefreshLayout srlView;
	@ViewInject(R.id.lv)
	private ListView lv;
	private LvAdapter lvAdapter;
	private ImageOptions imageOptions;

	/**
	 * Sent as the page size on every request.
	 */
	private final int LIMIT = 50;
	/**
	 * One-based number of the next page to fetch; it grows only when a response holds at least one
	 * item.
	 */
	private int page = 1;

	private ArrayList<NewsListAssociationBean> companyNewsItems;

	/**
	 * List index of the last tapped item, set in onItemClick and read back in onActivityResult.
	 */
	private int mPosition;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The detail screen reports that the opened item has been read
		if (requestCode == 2018 && resultCode == 1993) {
			// Marks the item locally first, so the unread dot disappears without reloading the
			// page.
			companyNewsItems.get(mPosition).setIsRead(1);
			lvAdapter.notifyDataSetChanged();
			(mSquareFragment != null ? mSquareFragment : (SquareFragment) getParentFragment().getParentFragment())
					.getData();
			(mNewsWithTabLayoutFragment != null ? mNewsWithTabLayoutFragment : (NewsWithCategoryItemFragment) getParentFragment())
					.getNewData(companyNewsItems.get(mPosition));
		}
	}
	
	@Override
	public void myOnViewCreated(View view, Bundle savedInstanceState) {
		super.myOnViewCreated(view, savedInstanceState);
		setMytoolEnabled(false);
		// Fields are read again from the arguments here so that an instance built with the
		// no-argument constructor still has its type and classification ID before the first load.
		mType = getArguments().getString("type");
		mClassificationListBean = getArguments().getParcelable("classificationListBean");
		mID = mClassificationListBean.getID();
		imageOptions = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_XY).setLoadingDrawableId(R.drawable.zhanwei).build();
		AppUtil.initSmartRefreshLayout(srlView);
		companyNewsItems = new ArrayList<>();
		lvAdapter = new LvAdapter(companyNewsItems);
		lv.setAdapter(lvAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				mPosition = position;
				Intent intent = new Intent(getActivity(), CompanyNewsInfoActivityWithWebView.class);
				intent.putExtra("id", companyNewsItems.get(position).getID());
				// The request code must match the one checked in onActivityResult, or the read
				// state is never updated.
				animStartActivityForResult(intent, 2018);
			}
		});
		srlView.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshlayout) {
				// Load-more reuses page as it stands, because a successful load already advanced
				// it to the next page.
				commonLoadData();
			}

			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				// Resetting to 1 makes commonLoadData clear the list before fetching.
				page = 1;
				commonLoadData();
			}
		});
		// Fires onRefresh, so the first load always takes the page-1 path.
		srlView.autoRefresh();
	}

	@Override
	public void commonLoadData() {
		// The list is cleared before the request is sent, so a refresh replaces the old content
		// rather than appending to it.
		if (page == 1) {
			companyNewsItems.clear();
			lvAdapter.notifyDataSetChanged();
		}
		RequestParams params = new RequestParams("https://service.example/API/Square_Main.aspx?");
		params.addBodyParameter("token", ((MyApplication) getActivity().getApplication()).user.getToken());
		params.addBodyParameter("type", mType);
		params.addBodyParameter("news_classification_id", mID);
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
						Type type = new TypeToken<ArrayList<NewsListAssociationBean>>() {
						}.getType();
						ArrayList<NewsListAssociationBean> tempList = gson
								.fromJson(data.getString("NewsList_Association"), type);
						// Example: page 1 returns 50 items, so page becomes 2; page 2 returns
						// none, so page stays 2 and a toast appears. An empty page 1 shows no
						// toast.
						if (tempList.size() > 0) {
							page++;
						} else {
							if (page > 1) {
								toast("没有更多数据啦！");
							}
						}
						companyNewsItems.addAll(tempList);
						lvAdapter.notifyDataSetChanged();
					} else {
						String msg = jsonObject.optString("msg", "数据加载失败，请稍后重试！");
						toast(msg);
					}
				} catch (JSONException e) {
					LogUtil.e("onSuccess", e);
					toast("数据加载失败，请稍后重试！");
				}
				// Both indicators are stopped on every success path, including a failure flag or a
				// JSON error, since either a refresh or a load-more may be running.
				srlView.finishRefresh();
				srlView.finishLoadMore();
			}

			@Override
			public void onLoginInvalid() {
				super.onLoginInvalid();
				// Stops both indicators here too, so a rejected login does not leave the spinner
				// showing.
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

	@ResId(R.layout.listview_company_news_item)
	private class LvAdapter extends BaseListViewAdapter<NewsListAssociationBean> {

		/**
		 * The adapter wraps the fragment's own list instance, so clear and addAll followed by
		 * notifyDataSetChanged are enough to update the rows.
		 */
		public LvAdapter(ArrayList<NewsListAssociationBean> myDatas) {
			super(getActivity(), myDatas);
		}

		@Override
		public void convert(BaseViewHolder holder, NewsListAssociationBean item, int position) {
			TextView dateTv = (TextView) holder.getView(R.id.dateTv);
			TextView typeClassTv = (TextView) holder.getView(R.id.typeClassTv);
			TextView titleTv = (TextView) holder.getView(R.id.titleTv);
			ImageView contentImgIv = (ImageView) holder.getView(R.id.contentImgIv);
			
			// StartTime is treated as a Unix time and shown as year/month/day.
			dateTv.setText(AppUtil.getUnixTimeToString(item.getStartTime(), "yyyy/MM/dd"));
			typeClassTv.setText(item.getNewsClassificationName());
			titleTv.setText(item.getTitel());
			x.image().bind(contentImgIv, item.getNoticeImg(), imageOptions);
			
			View unreadDot = (View) holder.getView(R.id.unreadDot);
			// Any IsRead value other than 1 shows the unread dot.
			if (item.getIsRead() == 1) {
				unreadDot.setVisibility(View.GONE);
			} else {
				unreadDot.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Acts only when this list's classification ID is "0". It marks the first item whose ID
	 * matches as read and stops, and it refreshes the list even when nothing matched.
	 */
	public void setRefreshUnreadStatus(NewsListAssociationBean item) {
		if(mID.equals("0")) {
			for (int i = 0; i < companyNewsItems.size(); i++) {
				NewsListAssociationBean newsListAssociationBean = companyNewsItems.get(i);
				if(newsListAssociationBean.getID().equals(item.getID())) {
					companyNewsItems.get(i).setIsRead(1);
					break;
				}
			}
			lvAdapter.notifyDataSetChanged();
		}
	}

}
