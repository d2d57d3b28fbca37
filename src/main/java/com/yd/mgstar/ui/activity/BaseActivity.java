package com.yd.mgstar.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.yd.mgstar.R;
import com.yd.mgstar.util.AppUtil;

import org.xutils.common.Callback;
import org.xutils.x;

/**
 * Base activity: injects the subclass's @ContentView layout, @ViewInject fields and @Event
 * methods, drives the title bar that ToolbarLayout adds to the layout, and holds the shared
 * toast, progress dialog, animated navigation and refresh hooks.
 */
public class BaseActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Back-stack entries that belong to the root fragment. appCommonReturn pops while the back
	 * stack holds more entries than this, and otherwise finishes. startFragment puts the root
	 * fragment on the back stack too, so the default is 1.
	 */
	public int exitFragmentNum = 1;

	private int statusBarHeight = -1;//状态栏高度

	//基础Titlebar的View，来自ToolbarLayout加载的toolbar_layout，没有标题栏的界面均为null
	private RelativeLayout toolbarRl;
	private TextView returnIv;
	private TextView titleTv;
	private TextView toolsTv;
	private ImageView hintRedPointIv;

	private ProgressDialog dialog;//通用弹框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window draws under the status bar, and the title bar is padded by its height, as
		// BaseFragment does for its own title bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		//获取status_bar_height资源的ID
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			statusBarHeight = getResources().getDimensionPixelSize(resourceId);
		} else {
			statusBarHeight = 50;
		}
		// Reads @ContentView and calls setContentView, then injects @ViewInject and @Event of the
		// whole class hierarchy. Subclasses use their views right after super.onCreate.
		x.view().inject(this);
		initTitlebarView();
	}

	/**
	 * Finds the title bar views. Every one is optional, because layouts without a ToolbarLayout
	 * (or with its toolbar switched off) have none of them.
	 */
	private void initTitlebarView() {
		toolbarRl = (RelativeLayout) findViewById(R.id.toolbarRl);
		returnIv = (TextView) findViewById(R.id.returnIv);
		titleTv = (TextView) findViewById(R.id.titleTv);
		toolsTv = (TextView) findViewById(R.id.toolsTv);
		hintRedPointIv = (ImageView) findViewById(R.id.hintRedPointIv);

		if (toolbarRl != null) {
			// Below KitKat the status bar is not translucent, so a negative top margin offsets the
			// padding added next for all versions.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				if (toolbarRl.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
					ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) toolbarRl.getLayoutParams();
					params.setMargins(params.leftMargin, -statusBarHeight, params.rightMargin, params.bottomMargin);
					toolbarRl.requestLayout();
				}
			}
			toolbarRl.setPadding(0, statusBarHeight, 0, 0);
		}
		if (returnIv != null) {
			// 默认返回
			returnIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					appCommonReturn();
				}
			});
		}
		// The right-hand tool and its red dot stay hidden until a screen turns them on.
		if (toolsTv != null) {
			toolsTv.setVisibility(View.GONE);
		}
		if (hintRedPointIv != null) {
			hintRedPointIv.setVisibility(View.GONE);
		}
	}

	/**
	 * Pull-to-refresh calls commonLoadData, so a screen that registers this activity as the
	 * listener only has to override commonLoadData.
	 */
	@Override
	public void onRefresh() {
		commonLoadData();
	}

	/**
	 * 加载数据;子类重写
	 */
	public void commonLoadData() {
	}

	/**
	 * Called when a screen opened with request code 2018 returns RESULT_OK, that is, when a child
	 * screen changed something this screen shows. Subclasses override it; the base does nothing.
	 */
	public void onRefreshDataToUi() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// super dispatches results of Fragment.startActivityForResult to the fragments.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && requestCode == 2018) {
			onRefreshDataToUi();
		}
	}

	/**
	 * Hardware back follows the same route as the title bar's return button.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event == null || event.getRepeatCount() == 0) {
				appCommonReturn();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 返回的统一
	 */
	public void appCommonReturn() {
		// Pops while the back stack holds more entries than exitFragmentNum, and otherwise
		// finishes. With exitFragmentNum 1: two entries pop, one entry (the root) finishes.
		if (getSupportFragmentManager().getBackStackEntryCount() > exitFragmentNum) {
			getSupportFragmentManager().popBackStack();
		} else {
			animFinish();
		}
	}

	/**
	 * Shows fragment in the container, replacing the current one, and puts it on the back stack.
	 * Replace (not add) makes the replaced fragment's view re-created on return, which
	 * BaseFragment relies on.
	 */
	public void startFragment(Fragment fragment, int containerViewId) {
		getSupportFragmentManager().beginTransaction()
				.replace(containerViewId, fragment)
				.addToBackStack(null)
				.commit();
	}

	/**
	 * 公共的跳转动画;
	 */
	public void animStartActivity(Intent intent) {
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * 公共的跳转动画;待返回值
	 */
	public void animStartActivityForResult(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * 公共的关闭动画;
	 */
	public void animFinish() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/**
	 * 设置页面的中间Title文字;
	 */
	public void setTitle(String text) {
		if (titleTv != null) {
			titleTv.setText(text);
		}
	}

	/**
	 * 设置左侧返回按钮的图标；
	 */
	public void setReturnBtnSrc(int id) {
		if (returnIv != null) {
			Drawable drawable = ContextCompat.getDrawable(this, id);
			// setCompoundDrawables draws with the bounds as set, so they must be given here.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			returnIv.setCompoundDrawables(drawable, null, null, null);
		}
	}

	/**
	 * 设置左侧返回按钮的文字；
	 */
	public void setReturnBtnText(String text) {
		if (returnIv != null) {
			returnIv.setText(text);
		}
	}

	/**
	 * 设置左侧返回按钮的文字颜色；
	 * @param colorId 颜色资源ID
	 */
	public void setReturnBtnTextColor(int colorId) {
		if (returnIv != null) {
			returnIv.setTextColor(ContextCompat.getColor(this, colorId));
		}
	}

	/**
	 * 设置左侧Return的点击事件
	 */
	public void setReturnBtnOnClick(View.OnClickListener listener) {
		if (returnIv != null && listener != null) {
			returnIv.setOnClickListener(listener);
		}
	}

	/**
	 * 设置右侧Tools是否可见
	 */
	public void setToolsTvEnabled(boolean isEnabled) {
		if (toolsTv != null) {
			if (isEnabled)
				toolsTv.setVisibility(View.VISIBLE);
			else
				toolsTv.setVisibility(View.GONE);
		}
	}

	public void setToolsTvText(String text) {
		if (toolsTv != null) {
			toolsTv.setText(text);
		}
	}

	/**
	 * 设置右侧Tools的点击事件
	 */
	public void setToolsTvOnClick(View.OnClickListener listener) {
		if (toolsTv != null) {
			toolsTv.setOnClickListener(listener);
		}
	}

	/**
	 * 设置右侧Tools旁的小红点是否可见（有未读的提示）
	 */
	public void setHintRedPointIvEnabled(boolean isEnabled) {
		if (hintRedPointIv != null) {
			if (isEnabled)
				hintRedPointIv.setVisibility(View.VISIBLE);
			else
				hintRedPointIv.setVisibility(View.GONE);
		}
	}

	public void setMytoolBackground(int id) {
		if (toolbarRl != null) {
			toolbarRl.setBackgroundResource(id);
		}
	}

	/**
	 * 设置下拉刷新的颜色，与AppUtil.setColorSchemeResources相同
	 */
	public void setSwipeRefreshLayoutColorScheme(SwipeRefreshLayout srl) {
		AppUtil.setColorSchemeResources(srl);
	}

	/**
	 * 短暂提示,居中
	 */
	public void toast(String text) {
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 等待弹框
	 * @param text 提示文字，null为默认文字
	 * @param onCancelListener 取消监听，null时取消弹框即取消cancelable对应的请求
	 * @param cancelable 正在进行的请求，可为null
	 */
	public void showProgressDialog(String text, DialogInterface.OnCancelListener onCancelListener, final Callback.Cancelable cancelable) {
		// Any earlier dialog is dismissed first, so at most one is held.
		dismissProgressDialog();
		dialog = null;
		if (isFinishing()) {
			return;
		}

		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		if (text != null) {
			dialog.setMessage(text);
		} else {
			dialog.setMessage("数据加载中，请稍后...");
		}

		if (onCancelListener != null) {
			dialog.setOnCancelListener(onCancelListener);
		} else {
			// The default cancel only aborts the pending request, if one is given; the user stays
			// on the page.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (cancelable != null) {
						cancelable.cancel();
					}
				}
			});
		}
		dialog.show();
	}

	/**
	 * Safe to call at any time, also when no dialog was shown or it is already gone.
	 */
	public void dismissProgressDialog() {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				// The window was already detached, for example while the activity is finishing.
			}
		}
	}

}
