/*
 * Holds one grid cell's views for a sectioned list: the name label and two divider lines. They are
 * found once at construction, so binding only sets text and visibility.
 */
package com.yd.mgstar.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yd.mgstar.R;

public class CountItemViewHolder extends RecyclerView.ViewHolder {

    public TextView iconNameTv;
    public View lineView1;
    public View lineView2;
    /**
     * Same view as the superclass itemView field, kept under the same name here.
     */
    public View itemView;

    public CountItemViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;

        lineView1 = itemView.findViewById(R.id.lineView1);
        lineView2 = itemView.findViewById(R.id.lineView2);
        iconNameTv = itemView.findViewById(R.id.iconNameTv);
    }

    public void render(int position, String name) {
        iconNameTv.setText(name);
    }
}
