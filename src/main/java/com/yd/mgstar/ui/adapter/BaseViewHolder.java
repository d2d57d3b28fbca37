/*
 * Caches the views of one inflated list row, so repeated lookups by id skip findViewById. The
 * holder is stored as the row's tag, which is how getViewHolder finds it again when the list hands
 * back a recycled row. On reuse it also updates mPosition to the row now shown.
 */
package com.yd.mgstar.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseViewHolder {
    private SparseArray<View> views;
    private View mContentView;
    private Context mContext;
    /**
     * Position of the item the row currently displays; rewritten on each reuse.
     */
    public int mPosition;

    private BaseViewHolder(Context context, int resId, ViewGroup parent, int position) {
        this.mContext = context;
        // attachToRoot is false because the list adds the row to the parent itself.
        mContentView = LayoutInflater.from(mContext).inflate(resId, parent, false);
        mContentView.setTag(this);
        this.mPosition = position;
        views = new SparseArray<View>();
    }

    public static BaseViewHolder getViewHolder(Context context, View contentView, ViewGroup parent, int resId, int position) {
        if (contentView == null) {
            return new BaseViewHolder(context, resId, parent, position);
        }
        // The tag set in the constructor; the recycled view must have been created by this class.
        BaseViewHolder holder = (BaseViewHolder) contentView.getTag();
        holder.mPosition = position;
        return holder;
    }

    /**
     * Returns the view cast to the caller's requested type; the first lookup for an id searches
     * the row, later ones come from the views cache.
     */
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = mContentView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public View getContentView() {
        return mContentView;
    }
}
