/*
 * Holds the title text view of a section header, looked up once when the holder is built. render
 * writes the section name into that view.
 */
package com.yd.mgstar.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yd.mgstar.R;

public class CountHeaderViewHolder extends RecyclerView.ViewHolder {

    public TextView titleNameTv;

    public CountHeaderViewHolder(View itemView) {
        super(itemView);
        titleNameTv = itemView.findViewById(R.id.titleNameTv);
    }

    public void render(String name) {
        titleNameTv.setText(name);
    }
}
