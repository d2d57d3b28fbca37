// Replacement written for this project (com.yd.mgstar) for the SmartRefreshLayout 1.x library
// (com.scwang.smartrefresh.layout). Written from the app's callers only.
package com.scwang.smartrefresh.layout.api;

/** The layout handed to refresh and load-more listeners; the app calls nothing on it. */
public interface RefreshLayout {
}
