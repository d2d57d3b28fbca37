package com.yd.mgstar.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.ui.activity.MainActivity;
import com.yd.mgstar.ui.adapter.MyPagerAdapter;
import com.yd.mgstar.ui.modular.notice.beans.NoticeAndNewsIsReadOrNotBean;
import com.yd.mgstar.ui.modular.notice.fragment.AssociationNoticeFragment;
import com.yd.mgstar.ui.modular.notice.fragment.FocusTodayFragment;
import com.yd.mgstar.ui.modular.notice.fragment.NewsWithCategoryItemFragment;
import com.yd.mgstar.ui.view.NoScrollViewPager;
import com.yd.mgstar.util.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @desc 广场
 */
@ContentView(R.layout.fragment_square)
public class SquareFragment extends BaseFragment {
    /**
     * The four buttons map to pager pages 0 to 3 in order. The two switch statements below and
     * refreshData rely on that order.
     */
    @ViewInject(R.id.rg)
    private RadioGroup rg;
    @ViewInject(R.id.rb1)
    private RadioButton rb1;
    @ViewInject(R.id.rb2)
    private RadioButton rb2;
    @ViewInject(R.id.rb3)
    private RadioButton rb3;
    @ViewInject(R.id.rb4)
    private RadioButton rb4;
    @ViewInject(R.id.fragmentVp)
    private NoScrollViewPager fragmentVp;

    /**
     * Unread dots. rb1's dot follows NewAssociation4_IsRead, rb2's follows
     * NoticeAssociation_IsRead, rb3's follows NewAssociation3_IsRead and rb4's follows
     * NewAssociation2_IsRead.
     */
    @ViewInject(R.id.unreadInRb1)
    private View unreadInRb1;
    @ViewInject(R.id.unreadInRb2)
    private View unreadInRb2;
    @ViewInject(R.id.unreadInRb3)
    private View unreadInRb3;
    @ViewInject(R.id.unreadInRb4)
    private View unreadInRb4;

    private FocusTodayFragment ftf;
    private AssociationNoticeFragment anf;
    private NewsWithCategoryItemFragment nwcif;
    private NewsWithCategoryItemFragment nwcif1;

    /**
     * true when no unread-status request is in flight. getData sets it false before sending, and
     * every callback sets it back to true, so requests never overlap.
     */
    private boolean isLoad = true;

    @Override
    public void myOnViewCreated(View view, Bundle savedInstanceState) {
        super.myOnViewCreated(view, savedInstanceState);
        //设置返回按钮不显示
        setReturnBtnEnabled(false);
        setTitle("广场");
        ArrayList fragmentList = new ArrayList<>();
        // Page order must match rb1 to rb4. The category "3" list sits at index 2 and the category
        // "2" list at index 3.
        ftf = new FocusTodayFragment(this);
        fragmentList.add(ftf);
        anf = new AssociationNoticeFragment(this);
        fragmentList.add(anf);
        nwcif = new NewsWithCategoryItemFragment("3", this);
        fragmentList.add(nwcif);
        nwcif1 = new NewsWithCategoryItemFragment("2", this);
        fragmentList.add(nwcif1);
        // After a re-creation the pager shows the four pages restored in the child manager, not
        // the ones made above; the two news pages differ by the type kept in their arguments.
        for (Fragment f : getChildFragmentManager().getFragments()) {
            if (f instanceof FocusTodayFragment) {
                ftf = (FocusTodayFragment) f;
            } else if (f instanceof AssociationNoticeFragment) {
                anf = (AssociationNoticeFragment) f;
            } else if ("3".equals(f.getArguments().getString("type"))) {
                nwcif = (NewsWithCategoryItemFragment) f;
            } else {
                nwcif1 = (NewsWithCategoryItemFragment) f;
            }
        }

        //实例化adapter
        MyPagerAdapter adapter = new MyPagerAdapter(getChildFragmentManager(), fragmentList);

        // With four pages, a limit of 4 keeps every page created. The held fragment references
        // then stay attached while switching.
        fragmentVp.setOffscreenPageLimit(4);
        fragmentVp.setAdapter(adapter);
        fragmentVp.setCurrentItem(0);
        // This check runs before the group listener is registered, so the first page is not
        // refreshed on creation.
        rg.check(R.id.rb1);
        //监听viewpager的页面选择事件
        fragmentVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Checking a button here fires the group listener, which sets the same item again
                // and refreshes that page. RadioGroup.check on the id already checked does
                // nothing, so the two listeners do not loop.
                switch (position) {
                    case 0:
                        rg.check(R.id.rb1);
                        break;
                    case 1:
                        rg.check(R.id.rb2);
                        break;
                    case 2://3新闻类
                        rg.check(R.id.rb3);
                        break;
                    case 3://2新闻类
                        rg.check(R.id.rb4);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        //radioGroup监听器
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The only place a tab switch triggers refreshData. Tapping the tab that is
                // already checked does not reach here, so it does not refresh.
                switch (checkedId) {
                    case R.id.rb1:
                        fragmentVp.setCurrentItem(0);
                        ftf.refreshData();
                        break;
                    case R.id.rb2:
                        fragmentVp.setCurrentItem(1);
                        anf.refreshData();
                        break;
                    case R.id.rb3:
                        fragmentVp.setCurrentItem(2);
                        nwcif.refreshData();
                        break;
                    case R.id.rb4:
                        fragmentVp.setCurrentItem(3);
                        nwcif1.refreshData();
                        break;
                }
            }
        });

        // A tap on an unchecked button has already checked it and fired the group listener. The
        // rg.check below is then a no-op.
        rb1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragmentVp.setCurrentItem(0);
                rg.check(R.id.rb1);
            }
        });
        rb2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragmentVp.setCurrentItem(1);
                rg.check(R.id.rb2);
            }
        });
        rb3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragmentVp.setCurrentItem(2);
                rg.check(R.id.rb3);
            }
        });
        rb4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragmentVp.setCurrentItem(3);
                rg.check(R.id.rb4);
            }
        });
        //获取未读状态的网络请求
        getData();
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        // Refreshes only the visible page, then the unread dots unless a request is still pending.
        switch (fragmentVp.getCurrentItem()) {
            case 0:
                ftf.refreshData();
                break;
            case 1:
                anf.refreshData();
                break;
            case 2://3新闻类
                nwcif.refreshData();
                break;
            case 3://2新闻类
                nwcif1.refreshData();
                break;
        }
        if (isLoad) {
            getData();
        }
    }

    /**
     * Fetches read/unread flags for the four tabs and the main-screen red point. Ignored while a
     * previous request has not returned. Needs the fragment attached, since getActivity() is
     * dereferenced.
     */
    public void getData() {
        //如果已经获取但还没得到结果
        if (!isLoad) {
            return;
        }
        isLoad = false;
        RequestParams params1 = new RequestParams("https://server.example/API/Square_NoticeNews_IsRead.aspx?");
        params1.addBodyParameter("token", ((MyApplication) getActivity().getApplication()).user.getToken());
        x.http().get(params1, new StringCallback(this) {

            @Override
            public void onResultSuccess(String data) {
                try {
                    JSONObject jsonObj = new JSONObject(data);
                    String success = jsonObj.optString("success", "");
                    // Any other success value leaves the dots as they were.
                    if ("1".equals(success)) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<NoticeAndNewsIsReadOrNotBean>() {
                        }.getType();
                        NoticeAndNewsIsReadOrNotBean noticeAndNewsIsReadOrNotBean = gson.fromJson(jsonObj.getString("data"), type);
                        //IsRead：2=未读，1=已读
                        if (noticeAndNewsIsReadOrNotBean.getNoticeAssociation_IsRead() == 1) {
                            unreadInRb2.setVisibility(View.GONE);
                        } else {
                            unreadInRb2.setVisibility(View.VISIBLE);
                        }
                        if (noticeAndNewsIsReadOrNotBean.getNewAssociation2_IsRead() == 1) {
                            unreadInRb4.setVisibility(View.GONE);
                        } else {
                            unreadInRb4.setVisibility(View.VISIBLE);
                        }
                        if (noticeAndNewsIsReadOrNotBean.getNewAssociation3_IsRead() == 1) {
                            unreadInRb3.setVisibility(View.GONE);
                        } else {
                            unreadInRb3.setVisibility(View.VISIBLE);
                        }
                        if (noticeAndNewsIsReadOrNotBean.getNewAssociation4_IsRead() == 1) {
                            unreadInRb1.setVisibility(View.GONE);
                        } else {
                            unreadInRb1.setVisibility(View.VISIBLE);
                        }
                        //是否显示红点
                        ((MainActivity) getActivity()).isShowSquareRedPoint(noticeAndNewsIsReadOrNotBean.getNoticeAssociation_IsRead() == 2 ||
                                noticeAndNewsIsReadOrNotBean.getNewAssociation2_IsRead() == 2 ||
                                noticeAndNewsIsReadOrNotBean.getNewAssociation3_IsRead() == 2 ||
                                noticeAndNewsIsReadOrNotBean.getNewAssociation4_IsRead() == 2);
                    }
                } catch (JSONException e) {
                    LogUtil.e("onSuccess", e);
                }
                // Reached after a success and after a parse failure alike, so a bad response never
                // blocks later requests.
                isLoad = true;
            }

            @Override
            public void onLoginInvalid() {
                super.onLoginInvalid();
                isLoad = true;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("onError", ex);
                isLoad = true;
            }
        });
    }
}
