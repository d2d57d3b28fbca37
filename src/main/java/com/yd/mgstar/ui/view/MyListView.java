package com.yd.mgstar.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Description : listview高度自适应
 */

public class MyListView extends ListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The height spec becomes AT_MOST with a huge size, so the list measures every row and can sit
	 * inside a scrolling parent or a list row, as MyGridView does.
	 */
	@Override
	 public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	    {
	        // 高度不受限制，展开显示全部条目
	        int expandSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(Integer.MAX_VALUE >> 2), MeasureSpec.AT_MOST);
	        super.onMeasure(widthMeasureSpec, expandSpec);
	    }

}
