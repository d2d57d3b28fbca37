/*
 * Hosts the app's five main pages in a ViewPager whose tabs (a RadioGroup) are kept in step with
 * swipes in both directions. When tabs change, or on resume after setLoadNoticeFlag, it fetches
 * the newest square notices. The result drives the red point on the second tab and at most one
 * announcement dialog. isLoadNotice lets only one notice request run at a time, and
 * isShowNoticeDialog holds back further dialogs until setShowNoticeDialog is called. A broadcast
 * with ACTION_FINISH_PAGER closes the activity, and two back presses within two seconds leave the
 * app.
 */
package com.yd.mgstar.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.yd.mgstar.R;
import com.yd.mgstar.application.MyApplication;
import com.yd.mgstar.ui.adapter.MyPagerAdapter;
import com.yd.mgstar.ui.fragment.AiFragment;
import com.yd.mgstar.ui.fragment.PointListFragment;
import com.yd.mgstar.ui.fragment.SquareFragment;
import com.yd.mgstar.ui.fragment.UserInfoFragment;
import com.yd.mgstar.ui.fragment.WorkbenchFragment;
import com.yd.mgstar.ui.modular.notice.beans.NoticeListBean;
import com.yd.mgstar.ui.modular.notice.dialog.AnnouncementPopupWindowDialog;
import com.yd.mgstar.util.AppUpdateUtil;
import com.yd.mgstar.util.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.Cancelable;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity {

	/**
	 * Any broadcast with this action finishes the activity while it is alive; the receiver is
	 * registered in onCreate and unregistered in onDestroy.
	 */
	public static final String ACTION_FINISH_PAGER = "ACTION_FINISH_PAGER";

	@ViewInject(R.id.fragmentVp)
	private ViewPager fragmentVp;
	@ViewInject(R.id.rg)
	private RadioGroup rg;
	@ViewInject(R.id.redPointIv2)
	private ImageView redPointIv2;

	private MyPagerAdapter myPagerAdapter;

	/**
	 * Kept so that showing page 1, by swipe or by tab, can call refreshData on the same instance
	 * the pager displays.
	 */
	private SquareFragment squareFragment;

	private FinishMainPagerReceiver fmpr;

	/**
	 * onCreate sets this to 0 before init, so setCurrentPager opens the first page; values at or
	 * above the adapter's count fall back to 0.
	 */
	public int currentIndex;

	/**
	 * Works as a lock: it is cleared when a request starts and set back on success, on error, on
	 * login-invalid, on the page-4 early return and in clearLoadNotice, so calls made while a
	 * request is pending are dropped.
	 */
	private boolean isLoadNotice = true;// 是否可以加载消息
	/**
	 * Set by setLoadNoticeFlag and consumed once in the next onResume.
	 */
	private boolean isLoadNoticeFlag = false;// 生命周期恢复后是否加载消息标识
	private Cancelable loadNoticeCan;// 加载消息数据Cancelable

	/**
	 * Once a dialog has been shown, later loads show none until setShowNoticeDialog resets this.
	 */
	private boolean isShowNoticeDialog = false;// 是否显示消息提示框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.setDefTimeZoneAndLocale();
		// 默认组织时区
		AppUpdateUtil.startAppUpdate(this);
		// 检查更新
		currentIndex = 0;
		// 初始化界面信息
		init();
		// After a re-creation the pager shows the restored square page, not the one init() made.
		for (Fragment fragment : getSupportFragmentManager().getFragments()) {
			if (fragment instanceof SquareFragment)
				squareFragment = (SquareFragment) fragment;
		}
		// 初始化广播
		fmpr = new FinishMainPagerReceiver();
		IntentFilter intentFilter = new IntentFilter(ACTION_FINISH_PAGER);
		// Must stay paired with the unregisterReceiver call in onDestroy, or the receiver outlives
		// the activity.
		registerReceiver(fmpr, intentFilter);
	}

	/**
	 * 初始化界面数据、样式
	 * 
	 * @Title init
	 */
	private void init() {
		// 维护Fragment
		List<Fragment> maintianList = new ArrayList<Fragment>();

		// List order fixes the page indices 0 to 4, which the switch statements map to rb1 to rb5;
		// index 4 is the page where notices are skipped.
		maintianList.add(new PointListFragment());// 网点
		squareFragment = new SquareFragment();
		maintianList.add(squareFragment);// 广场
		maintianList.add(new WorkbenchFragment());// 智创
		maintianList.add(new AiFragment());// 元知
		maintianList.add(new UserInfoFragment());// 我的

		myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), maintianList);
		// A limit of 4 with five pages keeps every fragment alive, so switching tabs does not
		// rebuild pages.
		fragmentVp.setOffscreenPageLimit(4);
		fragmentVp.setAdapter(myPagerAdapter);
		setCurrentPager();
		// Mirrors swipes into the RadioGroup, so a swipe reaches onCheckedChanged and the same
		// notice loading as a tap.
		fragmentVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					rg.check(R.id.rb1);
					break;
				case 1:
					rg.check(R.id.rb2);
					squareFragment.refreshData();
					break;
				case 2:
					rg.check(R.id.rb3);
					break;
				case 3:
					rg.check(R.id.rb4);
					break;
				case 4:
					rg.check(R.id.rb5);
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * 设置当前页面选中
	 * 
	 * @Title setCurrentPager
	 */
	private void setCurrentPager() {
		// For example, a currentIndex of 7 with five pages becomes 0 before the pager is moved.
		if (currentIndex >= myPagerAdapter.getCount()) {
			currentIndex = 0;
		}
		fragmentVp.setCurrentItem(currentIndex);
		// Checks the radio button that matches the page just selected, so tab and page agree from
		// the start.
		switch (currentIndex) {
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
		case 4:
			rg.check(R.id.rb5);
			break;
		default:
			break;
		}
	}

	/**
	 * Pages 0, 2 and 3 start a notice load, page 1 refreshes the square instead, and page 4
	 * cancels any pending notice request so no dialog opens there.
	 */
	@Event(value = R.id.rg, type = RadioGroup.OnCheckedChangeListener.class)
	private void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb1:
			fragmentVp.setCurrentItem(0);
			startLoadNotice();// 重新加载消息
			break;
		case R.id.rb2:
			fragmentVp.setCurrentItem(1);
			squareFragment.refreshData();
			break;
		case R.id.rb3:
			fragmentVp.setCurrentItem(2);
			startLoadNotice();// 重新加载消息
			break;
		case R.id.rb4:
			fragmentVp.setCurrentItem(3);
			startLoadNotice();// 重新加载消息
			break;
		case R.id.rb5:
			fragmentVp.setCurrentItem(4);
			clearLoadNotice();// 清除消息加载状态
			break;
		default:
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 当登录状态出现异常时，重新启动界面
		if (intent != null && intent.getExtras() != null && "RELOGIN_FLAG".equals(intent.getExtras().getString("RELOGIN_FLAG", ""))) {
			init();
		}
	}

	/**
	 * @Title: onKeyDown
	 * @Description: (连续按2次返回桌面)
	 * @param: @param
	 *             keyCode
	 * @param: @param
	 *             event
	 * @param: @return
	 * @return: boolean
	 */
	private long firstTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// firstTime starts at 0, so the first press always shows the toast. Presses at 0 ms
			// and 1500 ms exit, while presses at 0 ms and 2500 ms give two toasts.
			if (System.currentTimeMillis() - firstTime > 2000) {
				Toast.makeText(this, "再按一次返回桌面", Toast.LENGTH_SHORT).show();
				firstTime = System.currentTimeMillis();
			} else {
				// Signs the analytics profile off before closing.
				MobclickAgent.onProfileSignOff();
				animFinish();
			}
			// Consumes the back key so the default handling does not also close the activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 广播接收器，目的在于finish掉当前界面
	 */
	private class FinishMainPagerReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (ACTION_FINISH_PAGER.equals(intent.getAction())) {
				finish();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 是否加载消息
		if (isLoadNoticeFlag) {
			isLoadNoticeFlag = false;
			startLoadNotice();
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(fmpr);
		super.onDestroy();
	}

	/**
	 * 设置加载消息标识
	 * 
	 * @Title setLoadNoticeFlag
	 */
	public void setLoadNoticeFlag() {
		isLoadNoticeFlag = true;
	}

	/**
	 * 开始加载消息数据
	 * 
	 * @Title startLoadNotice
	 */
	public void startLoadNotice() {
		// Runs loadNotice only when no other request holds the lock.
		if (isLoadNotice) {
			isLoadNotice = false;
			loadNotice();
		}
	}

	/**
	 * 清除加载消息信息
	 * 
	 * @Title clearLoadNotice
	 */
	private void clearLoadNotice() {
		// Without a request handle nothing changes, and isLoadNotice keeps its value.
		if (loadNoticeCan != null) {
			loadNoticeCan.cancel();
			loadNoticeCan = null;
			isLoadNotice = true;
		}
	}

	/**
	 * 加载消息数据
	 * 
	 * @Title loadNotice
	 */
	private void loadNotice() {
		// "我的"页面不加载消息提醒
		if (fragmentVp.getCurrentItem() == 4) {
			// Releases the lock so that a later tab change can load again.
			isLoadNotice = true;
			return;
		}
		RequestParams params = new RequestParams("https://api.example/API_Star/Square_NewestNoticeList.aspx?");
		params.addBodyParameter("token", ((MyApplication) getApplication()).user.getToken());
		loadNoticeCan = x.http().get(params, new StringCallback(this) {

			@Override
			public void onResultSuccess(String result) {
				try {
					JSONObject responseJsonObject = new JSONObject(result);
					// A success value other than "1" leaves the red point and the dialog as they
					// are, but the lock is still released below.
					if ("1".equals(responseJsonObject.optString("success", ""))) {
						JSONObject data = responseJsonObject.getJSONObject("data");
						// 设置读取标识
						isShowSquareRedPoint("2".equals(data.getString("IsRead")) ? true : false);
						// 显示最新消息
						Gson gson = new Gson();
						Type type = new TypeToken<ArrayList<NoticeListBean>>() {
						}.getType();
						ArrayList<NoticeListBean> noticeListBeans = gson.fromJson(data.getString("NoticeList"),
								type);
						// 显示弹出消息
						if (noticeListBeans != null && noticeListBeans.size() > 0)
							showNoticeDialog(noticeListBeans);
					}
				} catch (JSONException e) {
					LogUtil.e("onSuccess", e);
				}
				// Also runs after a JSONException, because the catch block does not return.
				isLoadNotice = true;
			}

			@Override
			public void onLoginInvalid() {
				super.onLoginInvalid();
				isLoadNotice = true;
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtil.e("onError", ex);
				isLoadNotice = true;
			}
		});
	}

	/**
	 * 显示广场是否有消息标记
	 * 
	 * @Title isShowSquareRedPoint
	 * @param isShow
	 */
	public void isShowSquareRedPoint(boolean isShow) {
		if (isShow)
			redPointIv2.setVisibility(View.VISIBLE);
		else
			redPointIv2.setVisibility(View.GONE);
	}

	/**
	 * 设置可显示消息提示框标识
	 * 
	 * @Title setShowNoticeDialog
	 */
	public void setShowNoticeDialog() {
		// Called from outside to allow the next successful load to show a dialog again.
		isShowNoticeDialog = false;
	}

	/**
	 * 显示消息提示框
	 * 
	 * @Title showNoticeDialog
	 * @param noticeListBeans
	 */
	private void showNoticeDialog(List<NoticeListBean> noticeListBeans) {
		// The page is checked again because the user may have moved to page 4 while the request
		// was running.
		if (!isShowNoticeDialog && fragmentVp.getCurrentItem() != 4) {
			isShowNoticeDialog = true;
			AnnouncementPopupWindowDialog announcementPopupWindowDialog = new AnnouncementPopupWindowDialog(
					MainActivity.this, noticeListBeans);
			// Back presses and outside taps do not dismiss the dialog.
			announcementPopupWindowDialog.setCancelable(false);
			announcementPopupWindowDialog.show(getSupportFragmentManager(), "");
		}
	}

}
