/*
 * Plain RecyclerView holder for section footers; it keeps only the item view and adds no bindings.
 */
package com.yd.mgstar.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CountFooterViewHolder extends RecyclerView.ViewHolder {
    public CountFooterViewHolder(View itemView) {
        super(itemView);
    }
}
