/*
 * Holds one item row of the filter list and caches its iconNameTv TextView, which
 * ApplyScreeningAdapter fills with the event name and highlight style.
 */
package com.yd.mgstar.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yd.mgstar.R;

public class ApplytemViewHolder extends RecyclerView.ViewHolder {

    public View itemView;
    public TextView iconNameTv;

    public ApplytemViewHolder(View itemViewV) {
        super(itemViewV);
        itemView = itemViewV;

        iconNameTv = (TextView) itemView.findViewById(R.id.iconNameTv);
    }
}
