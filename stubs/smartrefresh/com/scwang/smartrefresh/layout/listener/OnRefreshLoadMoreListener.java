// Replacement written for this project (com.yd.mgstar) for the SmartRefreshLayout 1.x library
// (com.scwang.smartrefresh.layout). Written from the app's callers only.
package com.scwang.smartrefresh.layout.listener;

/** Both callbacks in one listener. */
public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
