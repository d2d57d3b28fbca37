/*
 * Builds a shared page frame for fragments: a title bar with back button, title and tools text, a
 * swipe-refresh container holding the subclass layout injected by xUtils, and two retry prompts.
 * Subclasses hook in through myOnViewCreated (once per instance), mySuperOnViewCreated (each view
 * creation) and onViewRefreshData, and load data by overriding commonLoadData, which
 * pull-to-refresh, retry clicks and an OK result for request code 2018 all reach. It also offers
 * slide-animated activity starts, centred toasts, a single progress dialog, and a back action that
 * pops the fragment stack or finishes the activity. A refresh flag can be handed back to the
 * previous fragment via setUpFragment and upFragmentIsRefresh.
 */
package com.yd.mgstar.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.yd.mgstar.R;
import com.yd.mgstar.ui.activity.BaseActivity;
import com.yd.mgstar.util.AppUtil;

import org.xutils.common.Callback;
import org.xutils.x;

/**
 * Registers itself as the swipe layout's listener, so pull-to-refresh arrives at onRefresh.
 */
public class BaseFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
	private View rootView;
	public View childView;
	//全局刷新控件
	private SwipeRefreshLayout srl;

	/**
	 * Holds -1 until onCreate fills it; initTitlebarView reads it from onCreateView, which runs
	 * after onCreate.
	 */
	public  int statusBarHeight=-1;//状态栏高度

	//刷新点击控件
	private TextView refreshTv;//加载失败，点击重试！
	private LinearLayout refreshCenterLl;
	private TextView refreshCenterTv;

	/**
	 * Must be set through setVisibilityBaseView before the first onCreateView: true wraps the
	 * content in fragment_base, false injects the content layout alone and leaves srl, the retry
	 * views and childView null.
	 */
	private boolean isVisibilityBaseView=true;

	//基础Titlebar的View
	private RelativeLayout toolbarRl;
	private TextView returnIv;
	private TextView titleTv;
	private TextView toolsTv;
	private ProgressDialog dialog;//通用弹框

    /**
     * Set by setUpFragment; upFragmentIsRefresh hands a refresh flag back to it.
     */
    private BaseFragment upFragment;//上个Fragment

    /**
     * Kept per fragment instance, not per view, so myOnViewCreated runs once even when the view is
     * created again.
     */
    private boolean isFirstOpen=true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//获取status_bar_height资源的ID
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			//根据资源ID获取响应的尺寸值
			statusBarHeight = getResources().getDimensionPixelSize(resourceId);
		}else {
			// Falls back to 50 pixels when the platform dimension cannot be found.
			statusBarHeight =50;
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// rootView is kept after the first creation, so later calls return the same view with its
		// state instead of inflating again.
		if(rootView==null){
			if(isVisibilityBaseView) {
				rootView = inflater.inflate(R.layout.fragment_base, container,
						false);

				//全局刷新控件
				srl = (SwipeRefreshLayout) rootView.findViewById(R.id.srl);

				initTitlebarView();

				refreshTv= (TextView) rootView.findViewById(R.id.refreshTv);
				refreshCenterLl= (LinearLayout) rootView.findViewById(R.id.refreshCenterLl);
				refreshCenterTv= (TextView) rootView.findViewById(R.id.refreshCenterTv);

				// A retry click runs onLoadErrorRefresh first, then hides the clicked prompt.
				refreshTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onLoadErrorRefresh();
						setRefreshTvEnable(false,null);
					}
				});

				refreshCenterLl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onLoadErrorRefresh();
						setRefreshCenterEnable(false,null);
					}
				});
				AppUtil.setColorSchemeResources(srl);
				srl.setOnRefreshListener(this);
				// The subclass's own xUtils layout is injected and placed inside srl at full width
				// and height.
				childView = x.view().inject(this, inflater, container);
				srl.addView(childView, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				// Pull-to-refresh stays off until a subclass calls setSwipeRefreshEnable(true).
				srl.setEnabled(false);
			}else{
				rootView= x.view().inject(this, inflater, container);
				initTitlebarView();
			}
		}
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(isFirstOpen){
            isFirstOpen=false;
			myOnViewCreated(view, savedInstanceState);
        }
        // Runs on every view creation, after the one-time hook.
        mySuperOnViewCreated(view, savedInstanceState);
		// isRefreshData is not reset here, so onViewRefreshData repeats on each view creation
		// until onReturnRefreshData sets it false.
		if(isRefreshData){
			onViewRefreshData();
		}

	}

    public void myOnViewCreated(View view, Bundle savedInstanceState) {

    }

    public void mySuperOnViewCreated(View view, Bundle savedInstanceState) {
    }

	public void onViewRefreshData(){

    }

	public void setVisibilityBaseView(boolean isVisibilityBaseView){
		this.isVisibilityBaseView=isVisibilityBaseView;
	}

	public void initTitlebarView(){
		//基础Titlebar的View
		toolbarRl = (RelativeLayout) rootView.findViewById(R.id.toolbarRl);
		// Layouts without toolbarRl leave the title bar fields null, so the title bar setters
		// below do nothing for them.
		if(toolbarRl!=null){
			// Below KitKat a negative top margin cancels the padding added next: with
			// statusBarHeight 50, margin -50 and padding 50 give a net vertical offset of zero.
			// From KitKat on only the padding applies, pushing the bar's contents down by the
			// status bar height.
			if(Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT) {
				if (toolbarRl.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
					ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) toolbarRl.getLayoutParams();
					params.setMargins(params.leftMargin, -statusBarHeight, params.rightMargin, params.bottomMargin);
					toolbarRl.requestLayout();
				}
			}
			toolbarRl.setPadding(0,statusBarHeight,0,0);

			returnIv = (TextView) rootView.findViewById(R.id.returnIv);
			titleTv = (TextView) rootView.findViewById(R.id.titleTv);
			toolsTv = (TextView) rootView.findViewById(R.id.toolsTv);

			// Default back action; setReturnBtnOnClick can replace it.
			returnIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					appCommonReturn();
				}
			});
		}
	}

	/**
	 * Pull-to-refresh hides both retry prompts, then reloads through commonLoadData.
	 */
	@Override
	public void onRefresh() {
		setRefreshTvEnable(false,null);
		setRefreshCenterEnable(false,null);
		commonLoadData();
	}

	/**
	 * 错误加载刷新;后期子类可以重写;
	 */
	public void onLoadErrorRefresh(){
		commonLoadData();
	}

	/**
	 * The base version only hides the retry prompts; subclasses override it to fetch data, and
	 * onRefresh, the retry clicks and an OK 2018 result all end here.
	 */
	public void commonLoadData(){
		setRefreshTvEnable(false,null);
		setRefreshCenterEnable(false,null);
	}

	/**
	 * Needs the base view, since refreshTv is null otherwise. A null or empty text falls back to
	 * the default retry message.
	 */
	public void setRefreshTvEnable(boolean isEnable,String text){
		if(isEnable){
			refreshTv.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(text)){
				refreshTv.setText(text);
			}else{
				refreshTv.setText("加载失败，点击重试！");
			}
		}else{
			refreshTv.setVisibility(View.GONE);
		}
	}

	public void setRefreshCenterEnable(boolean isEnable,String text){
		if(isEnable){
			refreshCenterLl.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(text)){
				refreshCenterTv.setText(text);
			}else{
				refreshCenterTv.setText("加载失败，点击重试！");
			}
		}else{
			refreshCenterLl.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置内容原View显示;
	 * @param isEnable true:显示原View,false:不显示原View
	 */
	public void setContentViewEnable(boolean isEnable){
		// INVISIBLE keeps the content's layout space; childView is null when the base view is
		// disabled.
		if(isEnable){
			childView.setVisibility(View.VISIBLE);
		}else{
			childView.setVisibility(View.INVISIBLE);
		}
	}

	public View getRootView() {
		return rootView;
	}

	public SwipeRefreshLayout getSrl() {
		return srl;
	}

	public void setSwipeRefreshEnable(boolean enable) {
		srl.setEnabled(enable);
	}

	/**
	 * 公共的跳转动画;
	 * @param intent
	 */
	public void animStartActivity(Intent intent){
		super.startActivity(intent);
		// The slide transition is set right after the start call, which is when
		// overridePendingTransition takes effect.
		getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * 公共的跳转动画;待返回值
	 * @param intent
	 */
	public void animStartActivityForResult(Intent intent,int code){
		super.startActivityForResult(intent,code);
		getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}


	/**
	 * 设置左侧返回按钮是否可见
	 */
	public void setReturnBtnEnabled(boolean isEnabled){
		if(returnIv!=null) {
			if (isEnabled)
				returnIv.setVisibility(View.VISIBLE);
			else
				returnIv.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置左侧返回按钮的背景；
	 * @param id
	 */
	public void setReturnBtnSrc(int id){
		if(returnIv!=null){
			Drawable drawable = ContextCompat.getDrawable(getActivity(), id);
			// setCompoundDrawables draws nothing without bounds, so bounds are set to the
			// drawable's minimum size first.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			returnIv.setCompoundDrawables(drawable,null,null,null);
		}
	}

	/**
	 * 设置右侧Tools是否可见
	 */
	public void setToolsTvEnabled(boolean isEnabled){
		if(toolsTv!=null) {
			if (isEnabled)
				toolsTv.setVisibility(View.VISIBLE);
			else
				toolsTv.setVisibility(View.GONE);
		}
	}

	public void setToolsTvText(int text){
		if(toolsTv!=null) {
			toolsTv.setText(text);
		}
	}

	public void setToolsTvText(String text){
		if(toolsTv!=null) {
			toolsTv.setText(text);
		}
	}

	/**
	 * 设置左侧Return的点击事件
	 */
	public void setReturnBtnOnClick(View.OnClickListener listener){
		// A null listener is ignored, leaving the default return action in place, whereas
		// setToolsTvOnClick below accepts null.
		if(returnIv!=null&&listener!=null){
			returnIv.setOnClickListener(listener);
		}
	}

	/**
	 * 设置右侧Tools的点击事件
	 */
	public void setToolsTvOnClick(View.OnClickListener listener){
		if(toolsTv!=null){
			toolsTv.setOnClickListener(listener);
		}
	}

	/**
	 * 设置右侧Tools中位于右侧的图标;设置-1为删除;
	 */
	public void setToolsTvRightDrawable(int id){
		if(toolsTv!=null){
			// Zero or negative ids, such as -1, clear all four compound drawables, not only the
			// right one.
			if(id<=0){
				toolsTv.setCompoundDrawables( null,null,null,null);
			}else {
				Drawable drawable = ContextCompat.getDrawable(getActivity(),
						id);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				toolsTv.setCompoundDrawables( null,null,drawable,null);
			}
		}
	}

	/**
	 * 设置页面的中间Title是否可见
	 */
	public void setTitleTvEnabled(boolean isEnabled) {
		if(titleTv!=null) {
			if (isEnabled)
				titleTv.setVisibility(View.VISIBLE);
			else
				titleTv.setVisibility(View.GONE);
		}
	}

	/**
	 * @param: enabled
	 * @return: void
	 * @description: 设置顶部Title是否可见;
	 */
	public void setMytoolEnabled(boolean enabled) {
		if(toolbarRl!=null) {
			if (enabled)
				toolbarRl.setVisibility(View.VISIBLE);
			else
				toolbarRl.setVisibility(View.GONE);
		}
	}

	public void setMytoolBackground(int id) {
		if(toolbarRl!=null) {
			toolbarRl.setBackgroundResource(id);
		}
	}

	public void setMytoolBackgroundAlaha(int alaha) {
		if(toolbarRl!=null) {
			// Alpha runs from 0 to 255 and applies to the current background drawable.
			toolbarRl.getBackground().setAlpha(alaha);
		}
	}

	/**
	 * 设置页面的中间Title文字;
	 */
	public void setTitle(String text){
		if(titleTv!=null) {
			titleTv.setText(text);
		}
	}

	/**
	 * 设置页面的中间Title文字;
	 */
	public void setTitle(int text){
		if(titleTv!=null) {
			titleTv.setText(text);
		}
	}

	/**
	 * 短暂提示,居中
	 */
	public void toast(String text) {
		Toast toast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 长暂提示,居中
	 */
	public void toastLong(String text) {
		Toast toast = Toast.makeText(getActivity(), text, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}


	/**
	 * 跳转详情等待弹框
	 * @param text
	 */
	public void showProgressDialog(String text, DialogInterface.OnCancelListener onCancelListener, final Callback.Cancelable cancelable){
		// Any earlier dialog is dismissed first so only one is held.
		if(dialog!=null){
			dialog.dismiss();
			dialog =null;
		}

		dialog=new ProgressDialog(getActivity());
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Back cancels the dialog, but touches outside it do not.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		if(text!=null) {
			dialog.setMessage(text);
		}else {
			dialog.setMessage("数据加载中，请稍后...");
		}

		// A given listener replaces the default one, and then the cancelable is not cancelled
		// here.
		if(onCancelListener!=null) {
			dialog.setOnCancelListener(onCancelListener);
		}else {
			// Default cancel stops the pending request, if any, and leaves the screen through
			// appCommonReturn.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if(cancelable!=null) {
						cancelable.cancel();
					}
					appCommonReturn();
				}
			});
		}
		dialog.show();
	}

	public void dismissProgressDialog(){
		// The reference is kept after dismissing, so setDialogMessage still reaches this dialog.
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
		}
	}

	/**
	 * 主要设置等待弹框的文字;
	 * @param message
	 */
	public void setDialogMessage(String message){
		if(dialog!=null&&message!=null){
			dialog.setMessage(message);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only an OK result for request code 2018 reloads; other codes are left to subclasses.
		if (resultCode == Activity.RESULT_OK&&requestCode==2018) {
			commonLoadData();
		}
	}

	/**
	 * 返回的统一
	 */
	public void appCommonReturn(){
		// Pops one fragment while the back stack holds more entries than the activity's
		// exitFragmentNum, otherwise finishes the activity: with exitFragmentNum 1, a count of 2
		// pops and a count of 1 finishes. The host must be a BaseActivity.
		if( getFragmentManager().getBackStackEntryCount()> ((BaseActivity)getActivity()).exitFragmentNum)
			getFragmentManager().popBackStack();
		else
			getActivity().finish();
	}

	/**
	 * 用于向上层fragment返回值；
	 * @param isRefreshData
	 */
	public void upFragmentIsRefresh(boolean isRefreshData){
	    // Does nothing when no upFragment was set.
	    if(upFragment!=null){
            upFragment.onReturnRefreshData(isRefreshData);
        }
	}

	public void setUpFragment(BaseFragment upFragment) {
		this.upFragment = upFragment;
	}

	//Fragment返回刷新
	public boolean isRefreshData = false;

	/**
	 * Stores the flag that the previous screen receives via upFragmentIsRefresh; when that
	 * fragment's view is next created, onViewCreated calls onViewRefreshData if the flag is true.
	 */
	public void onReturnRefreshData(boolean isRefreshData){
		this.isRefreshData = isRefreshData;
	}

}
