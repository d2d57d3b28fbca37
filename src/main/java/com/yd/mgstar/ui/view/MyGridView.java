/*
 * GridView that measures its height to fit all of its rows rather than a fixed or parent-limited
 * height.
 */
package com.yd.mgstar.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Description : gridview高度自适应
 */

public class MyGridView extends GridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Integer.MAX_VALUE >> 2 keeps the size within the bits MeasureSpec reserves for size. Passing
	 * it as an AT_MOST bound lets GridView grow to the full height of its rows.
	 */
	@Override
	 public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	    {
	        // 高度不受限制，展开显示全部条目
	        int expandSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(Integer.MAX_VALUE >> 2), MeasureSpec.AT_MOST);
	        super.onMeasure(widthMeasureSpec, expandSpec);
	    }

}
