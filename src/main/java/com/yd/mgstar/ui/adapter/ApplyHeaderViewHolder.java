/*
 * Holds a section header row for a sectioned RecyclerView and caches its title TextView, so
 * binding only sets text; render writes the given title into it.
 */
package com.yd.mgstar.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yd.mgstar.R;

public class ApplyHeaderViewHolder extends RecyclerView.ViewHolder {
    public View headerView;
    public TextView titleNameTv;

    public ApplyHeaderViewHolder(View headerView) {
        super(headerView);
        this.headerView = headerView;

        titleNameTv = (TextView) itemView.findViewById(R.id.titleNameTv);
    }

    public void render(String titleName) {
        titleNameTv.setText(titleName);
    }
}
