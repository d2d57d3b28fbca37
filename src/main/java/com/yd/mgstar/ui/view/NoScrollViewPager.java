/*
 * ViewPager with swiping turned off. While noScroll is true, both touch handlers return false, so
 * the pager never takes touches for paging.
 */
package com.yd.mgstar.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {
	//禁止滑动
	private boolean noScroll = true;

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(noScroll) return false;
		else return super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false here leaves touch events to the child views.
		if(noScroll) return false;
		else  return super.onInterceptTouchEvent(ev);
	}

}
