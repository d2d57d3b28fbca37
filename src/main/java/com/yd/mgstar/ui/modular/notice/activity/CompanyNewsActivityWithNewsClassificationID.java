/*
 * Shows a paged list of news items for one classification, whose title, type and ID come from the
 * launching intent. onCreate attaches the adapter to the shared companyNewsItems list and then
 * starts an automatic refresh. Pull-to-refresh and load-more both call commonLoadData, which
 * requests the page held in the page field, 50 items at a time, and appends the parsed items to
 * the list. Tapping a row opens a detail screen for a result. When that screen returns result code
 * 1993, the tapped row is marked read and the same code is passed back to this screen's own
 * caller.
 */
package com.yd.mgstar.ui.modular.notice.activity;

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
import com.yd.mgstar.ui.activity.BaseActivity;
import com.yd.mgstar.ui.adapter.BaseListViewAdapter;
import com.yd.mgstar.ui.adapter.BaseViewHolder;
import com.yd.mgstar.ui.adapter.ResId;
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

@ContentView(R.layout.activity_company_news_with_news_classification_id)
public class CompanyNewsActivityWithNewsClassificationID extends BaseActivity {

    @ViewInject(R.id.lv)
    private ListView lv;
    @ViewInject(R.id.srlView)
    private SmartRefreshLayout srlView;

    /**
     * Sent as the type parameter of every list request.
     */
    private String mType;
    /**
     * Sent as the news_classification_id parameter of every list request.
     */
    private String mID;
    /**
     * Row index of the last tap, kept so onActivityResult knows which row to mark read.
     */
    private int mPosition;
    /**
     * Next page to request: it advances only after a non-empty response and is reset to 1 by a
     * refresh.
     */
    private int	page 		= 1;//默认加载第一页
    private final int LIMIT = 50;//每页条数

    /**
     * Backing list shared by the adapter, commonLoadData (which clears it and appends to it) and
     * the click and result handlers, which index into it by row position.
     */
    private ArrayList<NewsListAssociationBean> companyNewsItems;
    private LvAdapter lvAdapter;
    private ImageOptions options;

    @ResId(R.layout.listview_company_news_item_2)
    private class LvAdapter extends BaseListViewAdapter<NewsListAssociationBean>{
        public LvAdapter(ArrayList<NewsListAssociationBean> companyNewsItems) {
            super(CompanyNewsActivityWithNewsClassificationID.this, companyNewsItems);
        }

        @Override
        public void convert(BaseViewHolder holder, NewsListAssociationBean item, int position) {
            TextView dateTv 			= (TextView) holder.getView(R.id.dateTv);
            TextView typeClassTv 		= (TextView) holder.getView(R.id.typeClassTv);
            TextView titleTv 			= (TextView) holder.getView(R.id.titleTv);
            ImageView contentImgIv 		= (ImageView) holder.getView(R.id.contentImgIv);
            dateTv.setText(AppUtil.getUnixTimeToString(item.getStartTime(), "yyyy/MM/dd"));
            typeClassTv.setText(item.getNewsClassificationName());
            titleTv.setText(item.getTitel());
            x.image().bind(contentImgIv, item.getNoticeImg(), options);

            View unreadDot = holder.getView(R.id.unreadDot);
            // Only an IsRead of exactly 1 hides the unread dot; 0 or any other value shows it.
            if (1 == item.getIsRead()) {
                unreadDot.setVisibility(View.GONE);
            } else {
                unreadDot.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before the adapter is attached, because convert passes these options to every
        // row's image load.
        options = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setFailureDrawableId(R.drawable.jzsb)//加载失败后显示的图片
                .setLoadingDrawableId(R.drawable.jzz)//加载过程中显示的图片
                .build();

        AppUtil.initSmartRefreshLayout(srlView);

        companyNewsItems 	= new ArrayList<NewsListAssociationBean>();
        lvAdapter 			= new LvAdapter(companyNewsItems);
        lv.setAdapter(lvAdapter);

        // Reads type and ID before autoRefresh below starts the first request, which sends both.
        getIntentData();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPosition = position;
                Intent intent = new Intent(CompanyNewsActivityWithNewsClassificationID.this, CompanyNewsInfoActivityWithWebView.class);
                intent.putExtra("id", companyNewsItems.get(position).getID());//展示传ID
                animStartActivityForResult(intent, 2018);
            }
        });
        srlView.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                commonLoadData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh restarts from page 1, which makes commonLoadData clear the list before
                // requesting.
                page = 1;
                commonLoadData();
            }
        });
        // Fires onRefresh, so the first page loads without the user pulling.
        srlView.autoRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1993 for request 2018 marks the row read, and setResult forwards the
        // same code to this screen's caller.
        if (requestCode == 2018) {
            if (resultCode == 1993){
                companyNewsItems.get(mPosition).setIsRead(1);
                lvAdapter.notifyDataSetChanged();
                setResult(1993);
            }
        }
    }

    /**
     * @Description 获取意图携带的值
     */
    private void getIntentData() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        mType = intent.getStringExtra("type");
        mID = intent.getStringExtra("ID");
        setTitle(title);
    }

    @Override
    public void commonLoadData() {
        // On page 1 the old rows are dropped before the request, so a refresh shows an empty list
        // while it loads.
        if (page == 1) {
            companyNewsItems.clear();
            lvAdapter.notifyDataSetChanged();
        }

        RequestParams params = new RequestParams("https://app.example/api/Square_Main.aspx?");
        params.addBodyParameter("token", ((MyApplication)getApplication()).user.getToken());
        params.addBodyParameter("type", mType);
        params.addBodyParameter("news_classification_id", mID);
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit", String.valueOf(LIMIT));
        x.http().get(params, new StringCallback(this){
            @Override
            public void onResultSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String success = jsonObject.optString("success", "");

                    if ("1".equals(success)) {
                        JSONObject jsonObject1 		= jsonObject.getJSONObject("data");
                        Gson gson 					= new Gson();
                        Type type1 					= new TypeToken<ArrayList<NewsListAssociationBean>>() {}.getType();
                        ArrayList<NewsListAssociationBean> companyNewsItems2 = gson.fromJson(jsonObject1.getString("NewsList_Association"), type1);
                        // Trace: a first load of 50 items moves page from 1 to 2. A later
                        // load-more that returns nothing leaves page at 2 and shows the
                        // no-more-data toast. An empty first page stays at page 1 with no toast.
                        if (companyNewsItems2.size() > 0) {
                            page++;
                        } else if (page > 1){
                            toast("没有更多数据啦！");
                        }
                        companyNewsItems.addAll(companyNewsItems2);
                        lvAdapter.notifyDataSetChanged();
                    } else {
                        // Uses the server's msg field when it is present, otherwise a generic
                        // failure text.
                        String msg 					= jsonObject.optString("msg", "数据加载失败，请稍后重试！");
                        toast(msg);
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    toast("数据加载失败，请稍后重试！");
                }
                // Both spinners are stopped whichever gesture started the request, and the same
                // happens on login-invalid and network error.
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
            public void onError(Throwable throwable, boolean b) {
                toast("数据加载失败，请检查您的网络连接是否正常！");
                srlView.finishRefresh();
                srlView.finishLoadMore();
                LogUtil.e("onError", throwable);
            }
        });
    }
}
