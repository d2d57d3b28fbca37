package com.yd.mgstar.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * Description : expandablelistview高度自适应
 */

public class MyExpandableListView extends ExpandableListView {

	public MyExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public MyExpandableListView(Context context) {
		super(context);
	}

	public MyExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The height spec becomes AT_MOST with a huge size, so every group and child row is measured
	 * and the list can sit inside a scrolling parent, as MyGridView does.
	 */
	@Override
	 public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	    {
	        // 高度不受限制，展开显示全部条目
	        int expandSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(Integer.MAX_VALUE >> 2), MeasureSpec.AT_MOST);
	        super.onMeasure(widthMeasureSpec, expandSpec);
	    }

}
