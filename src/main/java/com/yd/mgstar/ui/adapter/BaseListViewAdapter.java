/*
 * Backs an Android ListView with a list of items, reading the item layout ids from a runtime ResId
 * annotation on the concrete subclass. Each row's binding is handed to convert. getView gets a
 * recycled or new BaseViewHolder for the right layout, calls convert with the item and its view
 * type, and returns the holder's root view. Subclasses with several view types use the type number
 * as an index into the annotation's array.
 */
package com.yd.mgstar.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListViewAdapter<T> extends BaseAdapter {

    protected List<T> mData;
    protected Context mContext;
    /**
     * Layout ids in annotation order; empty when the subclass carries no ResId annotation.
     */
    protected int[] resId;

    public BaseListViewAdapter(Context mContext, List<T> mData) {
        // getClass returns the runtime subclass, so the annotation is read from the concrete
        // adapter rather than from this base class.
        Class<?> aClass = getClass();
        if (aClass.isAnnotationPresent(ResId.class)) {
            ResId rId = aClass.getAnnotation(ResId.class);
            resId = rId.value();
        } else {
            resId = new int[]{};
        }
        this.mData = mData;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // With one view type the first layout is used; otherwise getItemViewType's result indexes
        // resId, so type 2 inflates resId[2].
        if (getViewTypeCount() == 1) {
            BaseViewHolder holder = BaseViewHolder.getViewHolder(mContext, convertView, parent, resId[0], position);
            convert(holder, getItem(position), getItemViewType(position));
            return holder.getContentView();
        } else {
            BaseViewHolder holder = BaseViewHolder.getViewHolder(mContext, convertView, parent, resId[getItemViewType(position)], position);
            convert(holder, getItem(position), getItemViewType(position));
            return holder.getContentView();
        }
    }

    public abstract void convert(BaseViewHolder holder, T item, int viewType);

    /**
     * Replaces the list reference and asks the attached view to redraw.
     */
    public void reflushData(ArrayList<T> mData) {
        this.mData = mData;
        super.notifyDataSetChanged();
    }
}
