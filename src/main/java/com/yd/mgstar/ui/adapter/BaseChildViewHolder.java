/*
 * Supports convertView reuse for expandable-list child rows. The factory either inflates a new row
 * and tags it with its holder, or takes the holder back from a recycled row's tag and updates its
 * group and child positions. getView caches findViewById results by id, so repeated binds skip the
 * lookup.
 */
package com.yd.mgstar.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseChildViewHolder {
    private Context mContext;
    private View mContentView;
    public int mGroupPosition;
    public int mChildPosition;
    private SparseArray<View> views;

    /**
     * The row is inflated with the parent for layout parameters but not attached; the list
     * attaches the returned view itself.
     */
    private BaseChildViewHolder(Context context, int layoutId, ViewGroup parent, int mGroupPosition, int mChildPosition) {
        mContext = context;
        mContentView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        mContentView.setTag(this);
        this.mGroupPosition = mGroupPosition;
        this.mChildPosition = mChildPosition;
        views = new SparseArray<>();
    }

    public static BaseChildViewHolder getViewHolder(Context context, View convertView, ViewGroup parent, int layoutId, int groupPosition, int childPosition) {
        if (convertView == null) {
            return new BaseChildViewHolder(context, layoutId, parent, groupPosition, childPosition);
        }
        // A recycled view must have come from this factory, because its tag is cast back to
        // BaseChildViewHolder. layoutId is ignored on reuse, so the row keeps the layout it was
        // first inflated with.
        BaseChildViewHolder holder = (BaseChildViewHolder) convertView.getTag();
        holder.mGroupPosition = groupPosition;
        holder.mChildPosition = childPosition;
        return holder;
    }

    public <T extends View> T getView(int id) {
        View v = views.get(id);
        // A missing id stores null, so that id is looked up again on every call.
        if (v == null) {
            v = mContentView.findViewById(id);
            views.put(id, v);
        }
        return (T) v;
    }

    public View getContentView() {
        return mContentView;
    }

}
