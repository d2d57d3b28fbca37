// Replacement written for this project (com.yd.mgstar) for the SmartRefreshLayout 1.x library
// (com.scwang.smartrefresh.layout). Written from the app's callers only.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/** Called when the user pulls up far enough at the end of the content. */
@FunctionalInterface
public interface OnLoadMoreListener {

    void onLoadMore(RefreshLayout refreshLayout);
}
