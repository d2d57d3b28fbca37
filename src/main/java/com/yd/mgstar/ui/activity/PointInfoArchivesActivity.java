/*
 * Shows the archive of one stationed point. It reads a PointItem from the launching Intent and
 * fetches the point's details over HTTP using the user's token and the point number. The response
 * fills summary texts, an expandable list of customers and their contacts, a contract list and a
 * post configuration list. loadData runs once on entry through a Runnable posted to the
 * SwipeRefreshLayout, and again on each pull-to-refresh or onRefreshDataToUi call; each callback
 * path clears the spinner. The three list fields are replaced on each successful load and are read
 * by the row click handlers, which pass the clicked element on to detail screens.
 */
package com.yd.mgstar.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.beans.ContractInfo;
import com.yd.mgstar.beans.CustomerInfo;
import com.yd.mgstar.beans.CustomerLinkmanInfo;
import com.yd.mgstar.beans.PointItem;
import com.yd.mgstar.beans.PostClassInfo;
import com.yd.mgstar.ui.adapter.BaseChildViewHolder;
import com.yd.mgstar.ui.adapter.BaseExpandableListViewAdapter;
import com.yd.mgstar.ui.adapter.BaseListViewAdapter;
import com.yd.mgstar.ui.adapter.BaseViewHolder;
import com.yd.mgstar.ui.adapter.ChildResId;
import com.yd.mgstar.ui.adapter.GroupResId;
import com.yd.mgstar.ui.adapter.ResId;
import com.yd.mgstar.ui.view.MyExpandableListView;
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

/**
 * 驻点信息档案界面
 */
@ContentView(R.layout.activity_point_info_archives)
public class PointInfoArchivesActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.pointGradeTv)
    private TextView pointGradeTv;
    @ViewInject(R.id.pointAreaTv)
    private TextView pointAreaTv;
    @ViewInject(R.id.serveTypeTv)
    private TextView serveTypeTv;
    @ViewInject(R.id.personTotalTv)
    private TextView personTotalTv;
    @ViewInject(R.id.armyRatioTv)
    private TextView armyRatioTv;
    @ViewInject(R.id.pointOfficialTv)
    private TextView pointOfficialTv;
    @ViewInject(R.id.contactsTv)
    private TextView contactsTv;
    @ViewInject(R.id.pointAddressTv)
    private TextView pointAddressTv;
    @ViewInject(R.id.ranksInfoTv)
    private TextView ranksInfoTv;
    @ViewInject(R.id.dormitoryInfoTv)
    private TextView dormitoryInfoTv;
    @ViewInject(R.id.certificateInfoTv)
    private TextView certificateInfoTv;
    /**
     * lineView2 and lineView3 also act as the open/closed state of the customer and contract
     * sections, because their header click handlers test these lines' visibility.
     */
    @ViewInject(R.id.lineView2)
    private View lineView2;
    @ViewInject(R.id.lineView3)
    private View lineView3;
    @ViewInject(R.id.contentLayout)
    private LinearLayout contentLayout;
    @ViewInject(R.id.elv)
    private MyExpandableListView elv;
    @ViewInject(R.id.htqkLv)
    private MyListView htqkLv;
    @ViewInject(R.id.zdgwpzqkLv)
    private MyListView zdgwpzqkLv;
    @ViewInject(R.id.titIconIv4)
    private ImageView titIconIv4;

    @ViewInject(R.id.titTv1)
    private TextView titTv1;
    @ViewInject(R.id.titTv2)
    private TextView titTv2;
    @ViewInject(R.id.titTv3)
    private TextView titTv3;
    @ViewInject(R.id.titContentRl1)
    private RelativeLayout titContentRl1;
    @ViewInject(R.id.titContentLl2)
    private LinearLayout titContentLl2;
    @ViewInject(R.id.srl)
    private SwipeRefreshLayout srl;

    @ViewInject(R.id.pointInfoLl)
    private LinearLayout pointInfoLl;
    @ViewInject(R.id.zdgwpzqkLl)
    private LinearLayout zdgwpzqkLl;
    @ViewInject(R.id.jfxxLl)
    private LinearLayout jfxxLl;
    @ViewInject(R.id.htqkLl)
    private LinearLayout htqkLl;

    // 电话号码
    private String telStr;

    /**
     * Replaced by the parsed "CustomerInfos" array on each successful load and null until then;
     * the same list instance is handed to CustomerInfoElvAdapter.
     */
    private ArrayList<CustomerInfo> customerInfos;

    /**
     * Filled from "ContractInfos" before htqkLv gets its adapter, so a row position in the click
     * handler indexes this same list.
     */
    private ArrayList<ContractInfo> contractInfos;

    /**
     * Filled from "PostClassInfos" before zdgwpzqkLv gets its adapter, so the click handler's
     * position matches a row in this list.
     */
    private ArrayList<PostClassInfo> postClassInfos;

    /**
     * Required for the whole screen: its name becomes the title, its point number keys every
     * request, and it is forwarded to several detail screens.
     */
    private PointItem pointItem;

    // 标题图标
    private Drawable titIconDraw;
    // 收起图标
    private Drawable shouqiDraw;
    // 展开图标
    private Drawable zhankaiDraw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getExtras() and the "PointItem" parcelable must both be present, since the next line
        // dereferences the result and would throw otherwise.
        pointItem = getIntent().getExtras().getParcelable("PointItem");
        setTitle(pointItem.getPointName());

        // 标题图标
        titIconDraw = ContextCompat.getDrawable(this, R.drawable.main_tit_icon);
        // setCompoundDrawables draws with the drawable's current bounds, so each icon is sized to
        // its minimum width and height once here, before the header handlers reuse it.
        titIconDraw.setBounds(0, 0, titIconDraw.getMinimumWidth(), titIconDraw.getMinimumHeight());
        // 收起图标
        shouqiDraw = ContextCompat.getDrawable(this, R.drawable.shouqi);
        shouqiDraw.setBounds(0, 0, shouqiDraw.getMinimumWidth(), shouqiDraw.getMinimumHeight());
        // 展开图标
        zhankaiDraw = ContextCompat.getDrawable(this, R.drawable.zhankai);
        zhankaiDraw.setBounds(0, 0, zhankaiDraw.getMinimumWidth(), zhankaiDraw.getMinimumHeight());

        // Opens the contract detail screen for the tapped row, passing that row's ContractInfo.
        htqkLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PointInfoArchivesActivity.this, ContractInfoActivity.class);
                intent.putExtra("ContractInfo", contractInfos.get(position));
                animStartActivity(intent);
            }
        });

        zdgwpzqkLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both the point and the tapped post class are passed, so the detail screen
                // receives the point context together with the row.
                Intent intent = new Intent(PointInfoArchivesActivity.this, PostClassInfoActivity.class);
                intent.putExtra("PointItem", pointItem);
                intent.putExtra("PostClassInfo", postClassInfos.get(position));
                animStartActivity(intent);
            }
        });
        // Returning true consumes the group click, so users cannot collapse or expand customer
        // groups and they stay as loadData left them.
        elv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                // 点击分组时不发生反应
                return true;
            }
        });
        // 下拉刷新颜色
        setSwipeRefreshLayoutColorScheme(srl);
        // 设置下拉刷新监听器
        srl.setOnRefreshListener(this);
        // 进入页面自动加载数据
        srl.post(new Runnable() {
            // Posting defers the first load until after onCreate returns, and the spinner is
            // switched on by hand because calling loadData directly does not trigger it.
            @Override
            public void run() {
                srl.setRefreshing(true);
                loadData();
            }
        });

        // Runs before the posted Runnable, so sections the user lacks permission for are already
        // hidden when data arrives.
        isJurisdictionShowView();
    }

    //判断权限
    private void isJurisdictionShowView(){
        // Each permission code controls one section on its own; this method only hides sections
        // and never shows them again.
        if (!SysRoleUtil.isJurisdiction(this, "mg-1-2-1")) {
            pointInfoLl.setVisibility(View.GONE);
        }
        if (!SysRoleUtil.isJurisdiction(this, "mg-1-2-2")) {
            jfxxLl.setVisibility(View.GONE);
        }
        if (!SysRoleUtil.isJurisdiction(this, "mg-1-2-3")) {
            htqkLl.setVisibility(View.GONE);
        }
        if (!SysRoleUtil.isJurisdiction(this, "mg-1-2-4")) {
            zdgwpzqkLl.setVisibility(View.GONE);
        }
    }

    /**
     * 驻点基本信息
     */
    @Event(R.id.titTv1)
    private void titTv1OnClick(View v) {
        // isShown also checks ancestor visibility and window attachment, so the branch follows
        // what is actually on screen rather than just this view's own flag.
        if (titContentRl1.isShown()) {
            titContentRl1.setVisibility(View.GONE);
            // Hiding pairs with shouqiDraw and showing with zhankaiDraw, with the title icon kept
            // on the left in both states.
            titTv1.setCompoundDrawables(titIconDraw, null, shouqiDraw, null);
        } else {
            titContentRl1.setVisibility(View.VISIBLE);
            titTv1.setCompoundDrawables(titIconDraw, null, zhankaiDraw, null);
        }
    }

    /**
     * 甲方信息
     */
    @Event(R.id.titTv2)
    private void titTv2OnClick(View v) {
        // The divider line and the customer list are toggled together, and the divider's
        // visibility decides which way the toggle goes.
        if (lineView2.isShown()) {
            lineView2.setVisibility(View.GONE);
            elv.setVisibility(View.GONE);
            titTv2.setCompoundDrawables(titIconDraw, null, shouqiDraw, null);
        } else {
            lineView2.setVisibility(View.VISIBLE);
            elv.setVisibility(View.VISIBLE);
            titTv2.setCompoundDrawables(titIconDraw, null, zhankaiDraw, null);
        }
    }

    /**
     * 合同情况
     */
    @Event(R.id.titTv3)
    private void titTv3OnClick(View v) {
        // Works the same as the customer section, with lineView3 deciding the state of the
        // contract list.
        if (lineView3.isShown()) {
            lineView3.setVisibility(View.GONE);
            htqkLv.setVisibility(View.GONE);
            titTv3.setCompoundDrawables(titIconDraw, null, shouqiDraw, null);
        } else {
            lineView3.setVisibility(View.VISIBLE);
            htqkLv.setVisibility(View.VISIBLE);
            titTv3.setCompoundDrawables(titIconDraw, null, zhankaiDraw, null);
        }
    }

    /**
     * 驻点岗位配置情况
     */
    @Event(R.id.titRl4)
    private void titRl4OnClick(View v) {
        // This header is a layout with a separate ImageView, so the icon is swapped with
        // setImageDrawable instead of compound drawables.
        if (titContentLl2.isShown()) {
            titContentLl2.setVisibility(View.GONE);
            titIconIv4.setImageDrawable(shouqiDraw);
        } else {
            titContentLl2.setVisibility(View.VISIBLE);
            titIconIv4.setImageDrawable(zhankaiDraw);
        }
    }

    /**
     * 队伍情况
     */
    @Event(R.id.ranksInfoSl)
    private void ranksInfoSlOnClick(View view) {
        Intent intent = new Intent(this, RanksConstituteInfoActivity.class);
        intent.putExtra("PointItem", pointItem);
        animStartActivity(intent);
    }

    /**
     * 宿舍数量
     */
    @Event(R.id.dormitoryInfoSl)
    private void dormitoryInfoSlOnClick(View view) {
        // Unlike the other detail screens, this one is started with no extras.
        animStartActivity(new Intent(this, CommonExhibitionActivity.class));
    }

    /**
     * 证书信息
     */
    @Event(R.id.certificateInfoSl)
    private void certificateInfoSlOnClick(View view) {
        Intent intent = new Intent(this, CertificateInfoActivity.class);
        intent.putExtra("PointItem", pointItem);
        animStartActivity(intent);
    }

    /**
     * 点击执勤情况文字进入执勤情况界面
     */
    @Event(R.id.dbqkTv)
    private void dbqkTvOnClick(View view) {
        // 执勤情况
        Intent intent = new Intent(this, PointDutyInfoActivity.class);
        intent.putExtra("PointItem", pointItem);
        animStartActivity(intent);
    }

    /**
     * 联系电话
     */
    @Event(R.id.contactsTv)
    private void contactsTvOnClick(View v) {
        // telStr is null before the first successful load and may be empty from the server; in
        // both cases a tap does nothing.
        if (TextUtils.isEmpty(telStr))
            return;
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telStr)));
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh has already shown the spinner, so loadData is simply run again.
        loadData();
    }

    @Override
    public void onRefreshDataToUi() {
        // Refreshes through the same loadData path as pull-to-refresh.
        loadData();
    }

    // 加载数据
    private void loadData() {

        // Content is hidden at the start of every load and shown again only after a fully
        // successful parse, so any failure leaves it hidden.
        contentLayout.setVisibility(View.GONE);

        RequestParams params = new RequestParams("https://app.example/API/PointDetailed.aspx?");
        // 传递token值到服务器
        MyApplication application = (MyApplication) getApplication();
        // application.user must already be set; its token and the point number are the only
        // parameters sent.
        params.addBodyParameter("token", application.user.getToken());
        // 传递驻点编号到服务器
        params.addBodyParameter("point_no", pointItem.getPointNO());

        x.http().get(params, new StringCallback(this) {

            @Override
            public void onResultSuccess(String result) {

                try {

                    JSONObject ob = new JSONObject(result);

                    // The success flag is compared as the string "1"; getJSONObject then throws if
                    // "data" is missing, which sends control to the catch block.
                    if ("1".equals(ob.optString("success", ""))) {

                        JSONObject data = ob.getJSONObject("data");

                        // optString returns "--" for a missing key, so a Grade of "3" shows
                        // "驻点等级：3级" and a missing one shows "--级".
                        pointGradeTv.setText("驻点等级：" + data.optString("Grade", "--") + "级");
                        pointAreaTv.setText("区域经理：" + data.optString("PointRegionalManagerName", "--"));
                        serveTypeTv.setText("服务类型：" + data.optString("ServiceType", "--"));
                        personTotalTv.setText("满编率：" + data.optString("Percentage", "--"));

                        SpannableStringBuilder armyBuilder = new SpannableStringBuilder("退伍兵比例：" + data.optString("ExpiredSoldier", "--") + "%");
                        // Index 6 is the length of the six-character prefix "退伍兵比例：", so only the
                        // value and the "%" are drawn in red.
                        armyBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(PointInfoArchivesActivity.this, R.color.text_red_1)), 6, armyBuilder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        armyRatioTv.setText(armyBuilder);

                        pointOfficialTv.setText("驻点负责人：" + data.optString("TrueUser", "--"));

                        // getString throws a JSONException when "Tel" is absent; that skips every
                        // later step, including the lists and showing the content.
                        telStr = data.getString("Tel");
                        if (!TextUtils.isEmpty(telStr))
                            contactsTv.setText("联系电话：" + telStr);
                        else
                            contactsTv.setText("联系电话：--");

                        pointAddressTv.setText(data.optString("Address", "--"));

                        SpannableStringBuilder dbqkBuilder1 = new SpannableStringBuilder("队伍情况" + "\n" + data.optString("UserCount", "--") + "人");
                        // Index 5 covers the four characters of "队伍情况" plus the newline, so the
                        // red span starts at the count.
                        dbqkBuilder1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(PointInfoArchivesActivity.this, R.color.text_red_1)), 5, dbqkBuilder1.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        ranksInfoTv.setText(dbqkBuilder1);

                        SpannableStringBuilder dbqkBuilder2 = new SpannableStringBuilder("宿舍数量" + "\n" + data.optString("DormCount", "--"));
                        dbqkBuilder2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(PointInfoArchivesActivity.this, R.color.text_red_1)), 5, dbqkBuilder2.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        dormitoryInfoTv.setText(dbqkBuilder2);

                        String certificateStandard = data.optString("CertificateStandard", "--");
                        // "%" is added only when the value is not the "--" default; for example
                        // "80" shows as "80%", while a missing key shows "--".
                        SpannableStringBuilder text3 = new SpannableStringBuilder("证书达标率" + "\n" + ("--".equals(certificateStandard) ? certificateStandard : certificateStandard + "%"));
                        // Index 6 covers the five characters of "证书达标率" plus the newline.
                        text3.setSpan(new ForegroundColorSpan(ContextCompat.getColor(PointInfoArchivesActivity.this, R.color.text_red_1)), 6, text3.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        certificateInfoTv.setText(text3);

                        Gson gson = new Gson();
                        // 解析客户信息
                        Type type1 = new TypeToken<ArrayList<CustomerInfo>>() {}.getType();
                        // The array is read as a JSON string and parsed by Gson into the list the
                        // adapter shows; getString throws if the key is absent.
                        customerInfos = gson.fromJson(data.getString("CustomerInfos"), type1);
                        // 初始化expandableListView的适配器
                        elv.setAdapter(new CustomerInfoElvAdapter(PointInfoArchivesActivity.this, customerInfos));
                        // 展开ExpandableListView
                        AppUtil.expandTheElv(elv);

                        // 解析合同情况信息
                        Type type2 = new TypeToken<ArrayList<ContractInfo>>() {}.getType();
                        // Set before the adapter is created, so the contract click handler indexes
                        // the same rows.
                        contractInfos = gson.fromJson(data.getString("ContractInfos"), type2);
                        // 初始化listview的适配器
                        htqkLv.setAdapter(new ContractInfoLvAdapter(PointInfoArchivesActivity.this, contractInfos));

                        // 解析岗位信息
                        Type type3 = new TypeToken<ArrayList<PostClassInfo>>() {}.getType();
                        // Set before the adapter is created, so the post click handler indexes the
                        // same rows.
                        postClassInfos = gson.fromJson(data.getString("PostClassInfos"), type3);
                        // 初始化listview的适配器
                        zdgwpzqkLv.setAdapter(new PostClassInfoLvAdapter(PointInfoArchivesActivity.this, postClassInfos));

                        // Reached only when every field and all three lists have been parsed.
                        contentLayout.setVisibility(View.VISIBLE);

                    } else {
                        // Shows the server's "msg" when present, otherwise a default load-failure
                        // text.
                        PointInfoArchivesActivity.this.toast(ob.optString("msg", "数据加载失败，请稍后重试！"));
                    }

                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                    PointInfoArchivesActivity.this.toast("数据加载失败，请稍后重试！");
                }

                // Runs after the success branch, the failure branch and the catch block alike, so
                // the spinner stops whatever the response was.
                srl.setRefreshing(false);
            }

            @Override
            public void onLoginInvalid() {
                // The base handling for an invalid login runs first; only stopping the spinner is
                // added here.
                super.onLoginInvalid();
                srl.setRefreshing(false);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network or request errors end with a toast and a stopped spinner, and the
                // content stays hidden from the start of loadData.
                PointInfoArchivesActivity.this.toast("数据加载失败，请检查您的网络连接是否正常！");
                srl.setRefreshing(false);
                LogUtil.e("onError", ex);
            }
        });
    }

    /**
     * 合同情况Adapter
     */
    @ResId(R.layout.listview_contract_info)
    private class ContractInfoLvAdapter extends BaseListViewAdapter<ContractInfo> {

        public ContractInfoLvAdapter(Context context, List<ContractInfo> mDatas) {
            super(context, mDatas);
        }

        @Override
        public void convert(BaseViewHolder holder, ContractInfo contractInfo, int position) {

            TextView contractTitTv = holder.getView(R.id.contractTitTv);
            TextView contractPriceTv = holder.getView(R.id.contractPriceTv);
            TextView userCountTv = holder.getView(R.id.userCountTv);
            TextView fileStatusTv = holder.getView(R.id.fileStatus_StrTv);
            TextView fileStatusSoftCopyTv = holder.getView(R.id.fileStatus_SoftCopy_StrTv);

            contractTitTv.setText("合同编号：" + contractInfo.getContractNO());
            contractPriceTv.setText(contractInfo.getContractPrice());
            userCountTv.setText("合同人数：" + contractInfo.getUserCount() + "人");

            // 1：合同原件是否已收
            if ("1".equals(contractInfo.getFileStatus_Str())) {
                fileStatusTv.setText("合同原件已收");
                fileStatusTv.setBackgroundResource(R.drawable.btn_blue_bg_2);
            } else {
                fileStatusTv.setText("合同原件未收");
                fileStatusTv.setBackgroundResource(R.drawable.btn_yellow_bg);
            }

            // 1:电子档是否上传
            if ("1".equals(contractInfo.getFileStatus_SoftCopy_Str())) {
                fileStatusSoftCopyTv.setText("电子档已上传");
                fileStatusSoftCopyTv.setBackgroundResource(R.drawable.btn_blue_bg_2);
            } else {
                fileStatusSoftCopyTv.setText("电子档未上传");
                fileStatusSoftCopyTv.setBackgroundResource(R.drawable.btn_yellow_bg);
            }
        }
    }

    /**
     * 驻点岗位配置情况
     */
    @ResId(R.layout.listview_post_class_info)
    private class PostClassInfoLvAdapter extends BaseListViewAdapter<PostClassInfo> {

        /**
         * Each post row shows the name, type and user count of one PostClassInfo.
         */
        public PostClassInfoLvAdapter(Context context, List<PostClassInfo> mDatas) {
            super(context, mDatas);
        }

        @Override
        public void convert(BaseViewHolder holder, PostClassInfo postClassInfo, int position) {

            LinearLayout rootView = holder.getView(R.id.rootView);
            TextView postNameTv = holder.getView(R.id.postNameTv);
            TextView postPropertyTv = holder.getView(R.id.postPropertyTv);
            TextView postTypeTv = holder.getView(R.id.postTypeTv);

            // Rows alternate by the holder's position parity: rows 0, 2 and so on use
            // colorBackground, and rows 1, 3 and so on use bg_white.
            if (holder.mPosition%2==0){
                rootView.setBackgroundResource(R.color.colorBackground);
            }else {
                rootView.setBackgroundResource(R.color.bg_white);
            }

            postNameTv.setText(postClassInfo.getPostName());
            postPropertyTv.setText(postClassInfo.getPostType());
            postTypeTv.setText(postClassInfo.getUserCount());
        }
    }

    @GroupResId(R.layout.listview_customer_info_group)
    @ChildResId(R.layout.listview_customer_info_child)
    private class CustomerInfoElvAdapter extends BaseExpandableListViewAdapter<CustomerInfo, CustomerLinkmanInfo> {

        private ArrayList<CustomerInfo> datas;

        /**
         * The list is kept as given and not copied, so it is the same instance loadData stored in
         * customerInfos.
         */
        public CustomerInfoElvAdapter(Context context, ArrayList<CustomerInfo> datas) {
            super(context);
            // 初始化数据源
            this.datas = datas;
        }

        @Override
        public List<CustomerInfo> getGroupSource() {
            return datas;
        }

        @Override
        public List<CustomerLinkmanInfo> getChildSourceForGroup(int groupPosition) {
            // Groups are customers, and each group's children are that customer's linkman list.
            CustomerInfo group = datas.get(groupPosition);
            return group.getCustomerLinkmanInfos();
        }

        @Override
        public void convertGroup(BaseViewHolder holder, CustomerInfo groupElement,
                                 boolean isExpand, int groupPosition) {
            // Groups show only the customer name; the isExpand flag is not used here.
            TextView customerNameTv = holder.getView(R.id.customerNameTv);
            customerNameTv.setText("甲方名称：" + groupElement.getCustomerName());
        }

        @Override
        public void convertChild(BaseChildViewHolder holder, CustomerLinkmanInfo childElement,
                                 boolean isExpand, int childPosition) {

            TextView linkmanNameTv = holder.getView(R.id.linkmanNameTv);
            TextView linkmanPostTv = holder.getView(R.id.linkmanPostTv);
            TextView linkmanPhoneTv = holder.getView(R.id.linkmanPhoneTv);
            ImageView titIconIv = holder.getView(R.id.titIconIv);
            ImageView lineIv = holder.getView(R.id.lineIv);
            View lineView1 = holder.getView(R.id.lineView1);

            linkmanNameTv.setText("甲方联系人：" + childElement.getLinkmanName());
            linkmanPostTv.setText("职务：" + childElement.getLinkmanPost());
            linkmanPhoneTv.setText("联系方式：" + childElement.getLinkmanPhone());

            // 显示每个联系人前边的垂线,横线
            if (holder.mChildPosition == datas.get(holder.mGroupPosition).getCustomerLinkmanInfos().size() - 1) {
                titIconIv.setImageResource(R.drawable.xia);
                lineIv.setVisibility(View.INVISIBLE);
                // This compares against the full group count, so the closing line never appears
                // under the final customer.
                if (holder.mGroupPosition == datas.size() - 1) {
                    lineView1.setVisibility(View.INVISIBLE);
                } else {
                    lineView1.setVisibility(View.VISIBLE);
                }
            } else {
                // Contacts that are not last keep the connector visible and hide the group
                // separator, so it appears only once per group.
                titIconIv.setImageResource(R.drawable.zhong);
                lineIv.setVisibility(View.VISIBLE);
                lineView1.setVisibility(View.INVISIBLE);
            }
        }
    }
}
