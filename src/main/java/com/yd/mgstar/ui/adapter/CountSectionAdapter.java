/*
 * Shows grouped flow events in a sectioned RecyclerView: one header per GroupEvent titled with its
 * key, then that group's FlowEvents as items, and no footers. Binding treats items as rows of four
 * columns and toggles the divider lines per cell from the position within the section. Cells with
 * an empty FlowEventID render blank and ignore clicks. Clicks on the other cells are reported
 * through the listener as section plus position within the section.
 */
package com.yd.mgstar.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.truizlop.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.yd.mgstar.R;
import com.yd.mgstar.beans.FlowEvent;
import com.yd.mgstar.beans.GroupEvent;

import java.util.ArrayList;

public class CountSectionAdapter
        extends SectionedRecyclerViewAdapter<
        CountHeaderViewHolder,
        CountItemViewHolder,
        CountFooterViewHolder> {

    /**
     * Optional; while null, item clicks do nothing.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int section, int position);
    }

    private LayoutInflater inflater;
    private ArrayList<GroupEvent> groupEvents;
    /**
     * spacing_4 in pixels, used to inset lineView2 at the outer ends of each row of four.
     */
    private int padding;

    public CountSectionAdapter(Context context, ArrayList<GroupEvent> groupEvents) {
        inflater = LayoutInflater.from(context);
        this.groupEvents = groupEvents;
        padding = context.getResources().getDimensionPixelSize(R.dimen.spacing_4);
    }

    @Override
    protected int getSectionCount() {
        return groupEvents.size();
    }

    @Override
    protected int getItemCountForSection(int section) {
        // A section's item count is its flow-event list size, so a group with an empty list shows
        // only its header.
        return groupEvents.get(section).getFlowEventsList().size();
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        // No section has a footer, which is why the footer factory can return null.
        return false;
    }

    @Override
    protected CountHeaderViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent,
                                                                    int viewType) {
        View view = inflater.inflate(R.layout.listview_view_count_header, parent, false);
        return new CountHeaderViewHolder(view);
    }

    @Override
    protected CountFooterViewHolder onCreateSectionFooterViewHolder(ViewGroup parent,
                                                                    int viewType) {
        return null;
    }

    @Override
    protected CountItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.listview_view_count_item, parent, false);
        return new CountItemViewHolder(view);
    }

    @Override
    protected void onBindSectionHeaderViewHolder(CountHeaderViewHolder holder, int section) {
        holder.render(groupEvents.get(section).getDickey());
    }

    @Override
    protected void onBindSectionFooterViewHolder(CountFooterViewHolder holder, int section) {

    }

    @Override
    protected void onBindItemViewHolder(CountItemViewHolder holder, final int section, final int position) {
        // List elements are cast to FlowEvent here.
        FlowEvent flowEvent = (FlowEvent) groupEvents.get(section).getFlowEventsList().get(position);
        // lineView1 is hidden on the first cell of a section and on blank cells.
        if (position == 0 || TextUtils.isEmpty(flowEvent.getFlowEventID())) {
            holder.lineView1.setVisibility(View.INVISIBLE);
        } else {
            holder.lineView1.setVisibility(View.VISIBLE);
        }
        // Margins are reset to zero first because a recycled holder keeps the margins of its
        // earlier binding.
        ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) holder.lineView2.getLayoutParams();
        if (layoutParams1 != null) {
            layoutParams1.leftMargin = 0;
            layoutParams1.rightMargin = 0;
            // Only cells before the last four of the section show lineView2; with 10 events,
            // positions 0–5 show it and 6–9 hide it.
            if (position < groupEvents.get(section).getFlowEventsList().size() - 4) {
                holder.lineView2.setVisibility(View.VISIBLE);
                // Column 0 gets a left inset and column 3 a right inset, e.g. position 4 is column
                // 0 and position 7 is column 3; columns 1 and 2 keep zero margins.
                if (position % 4 == 0) {
                    layoutParams1.leftMargin = padding;
                    layoutParams1.rightMargin = 0;
                } else if (position % 4 == 3) {
                    layoutParams1.leftMargin = 0;
                    layoutParams1.rightMargin = padding;
                }
            } else {
                holder.lineView2.setVisibility(View.INVISIBLE);
            }
            // Edited margin fields take effect only after a new layout pass.
            holder.lineView2.requestLayout();
        }

        if (TextUtils.isEmpty(flowEvent.getFlowEventID())) {
            holder.iconNameTv.setText("");
            // Clearing the listener stops a recycled holder from keeping a click handler from an
            // earlier real event.
            holder.itemView.setOnClickListener(null);
        } else {
            holder.iconNameTv.setText(flowEvent.getEventName());
            // The listener captures the final section and position of this bind; the next bind
            // replaces it.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is read at click time, so it may be set after the items are
                    // bound.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(section, position);
                    }
                }
            });
        }
    }
}
