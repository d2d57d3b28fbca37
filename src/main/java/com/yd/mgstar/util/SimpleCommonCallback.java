package com.yd.mgstar.util;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;

/**
 * Callback with empty defaults, so a subclass overrides only what it needs. Used for plain
 * x.http() requests (no login check; callers parse the reply themselves) and for x.image().
 * <p>
 * Declares only the callback methods: anonymous subclasses call methods of their enclosing
 * class (toast, dismissProgressDialog, getActivity ...) unqualified.
 */
public class SimpleCommonCallback<T> implements Callback.CommonCallback<T> {

    public SimpleCommonCallback() {
    }

    @Override
    public void onSuccess(T result) {
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        LogUtil.e("onError", ex);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
