/*
 * Renders a filter screen as a sectioned RecyclerView. Each GroupEvent becomes a section whose
 * header shows its key text and whose items are its flow events; there are no footers. Selection
 * state lives in three caller-owned lists of ids, which the adapter only reads at bind time to
 * choose a highlighted or plain style. Section 0 checks both its header and its items against
 * groups, while every later section checks its header against headerGroups and its items against
 * headerItems. Taps go to the registered listeners with section and item indices, and changing the
 * selection is left to those listeners.
 */
package com.yd.mgstar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.truizlop.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.yd.mgstar.R;
import com.yd.mgstar.beans.GroupEvent;

import java.util.ArrayList;

/**
 * 申请记录筛选
 */
public class ApplyScreeningAdapter extends SectionedRecyclerViewAdapter<ApplyHeaderViewHolder, ApplytemViewHolder, CountFooterViewHolder> {

    private LayoutInflater inflater;
    private ArrayList<GroupEvent> groupEvents;
    /**
     * Ids selected in section 0, compared with both the header's DicEventsID and the items'
     * FlowEventID there.
     */
    private ArrayList<String> groups;
    /**
     * DicEventsIDs of the selected headers in sections after the first.
     */
    private ArrayList<String> headerGroups;
    /**
     * FlowEventIDs of the selected items in sections after the first.
     */
    private ArrayList<String> headerItems;

    /**
     * Resolved once in the constructor so binding does not look the colours up for every row.
     */
    private int text_black_1;
    private int text_white;

    private OnItemClickListener onItemClickListener;//点击事件
    private OnHeaderItemClickListener onHeaderItemClickListener;

    public ApplyScreeningAdapter(Context context, ArrayList<GroupEvent> groupEvents, ArrayList<String> groups, ArrayList<String> headerGroups, ArrayList<String> headerItems) {
        inflater = LayoutInflater.from(context);
        this.groupEvents = groupEvents;
        this.groups = groups;
        this.headerGroups = headerGroups;
        this.headerItems = headerItems;

        text_black_1 = ContextCompat.getColor(context, R.color.text_black_1);
        text_white = ContextCompat.getColor(context, R.color.text_white);
    }

    @Override
    protected int getSectionCount() {
        return groupEvents.size();
    }

    @Override
    protected int getItemCountForSection(int section) {
        return groupEvents.get(section).getFlowEventsList().size();
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        // Every section returns false here, which is why the footer factory below can return null
        // and its binder is empty.
        return false;
    }

    @Override
    protected ApplyHeaderViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.listview_view_apply_header, parent, false);
        return new ApplyHeaderViewHolder(view);
    }

    @Override
    protected CountFooterViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected ApplytemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.listview_view_apply_item, parent, false);
        return new ApplytemViewHolder(view);
    }

    @Override
    protected void onBindSectionHeaderViewHolder(ApplyHeaderViewHolder holder, final int section) {
        holder.titleNameTv.setText(groupEvents.get(section).getDickey());

        // Example: if the first GroupEvent's DicEventsID is in groups, its header shows white text
        // on the gray background. The same id only in headerGroups would not highlight it, because
        // only later sections read headerGroups.
        if (section == 0) {
            if (groups.contains(groupEvents.get(section).getDicEventsID())) {
                holder.titleNameTv.setTextColor(text_white);
                holder.titleNameTv.setBackgroundResource(R.drawable.cb_gray_bg);
            } else {
                holder.titleNameTv.setTextColor(text_black_1);
                holder.titleNameTv.setBackgroundResource(R.drawable.cb_white_bordor_bg);
            }
        } else {
            if (headerGroups.contains(groupEvents.get(section).getDicEventsID())) {
                holder.titleNameTv.setTextColor(text_white);
                holder.titleNameTv.setBackgroundResource(R.drawable.cb_gray_bg);
            } else {
                holder.titleNameTv.setTextColor(text_black_1);
                holder.titleNameTv.setBackgroundResource(R.drawable.cb_white_bordor_bg);
            }
        }

        // A new listener is set on every bind, replacing the one from the holder's earlier use, so
        // a recycled header reports its current section.
        holder.titleNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onHeaderItemClickListener != null) {
                    onHeaderItemClickListener.onHeaderItemClick(section);
                }
            }
        });
    }

    @Override
    protected void onBindSectionFooterViewHolder(CountFooterViewHolder holder, int section) {

    }

    @Override
    protected void onBindItemViewHolder(ApplytemViewHolder holder, final int section, final int position) {

        // position indexes this section's flow events list, not the whole adapter, and is passed
        // on unchanged as childPosition.
        holder.iconNameTv.setText(groupEvents.get(section).getFlowEventsList().get(position).getEventName());

        if (section == 0) {
            if (groups.contains(groupEvents.get(section).getFlowEventsList().get(position).getFlowEventID())) {
                holder.iconNameTv.setTextColor(text_white);
                holder.iconNameTv.setBackgroundResource(R.drawable.cb_gray_bg);
            } else {
                holder.iconNameTv.setTextColor(text_black_1);
                holder.iconNameTv.setBackgroundResource(R.drawable.cb_white_bordor_bg);
            }
        } else {
            if (headerItems.contains(groupEvents.get(section).getFlowEventsList().get(position).getFlowEventID())) {
                holder.iconNameTv.setTextColor(text_white);
                holder.iconNameTv.setBackgroundResource(R.drawable.cb_gray_bg);
            } else {
                holder.iconNameTv.setTextColor(text_black_1);
                holder.iconNameTv.setBackgroundResource(R.drawable.cb_white_bordor_bg);
            }
        }

        holder.iconNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored when no listener is registered. The adapter never edits the
                // selection lists itself, so highlights change only after the caller edits the
                // lists and the rows are bound again.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(section, position);
                }
            }
        });
    }

    /**
     * 条目点击事件
     */
    public interface OnItemClickListener {
        void onItemClick(int rootPosition, int childPosition);
    }

    /**
     * 条目点击事件
     *
     * @param onItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Receives the section index of the tapped header, despite the parameter name.
     */
    public interface OnHeaderItemClickListener {
        void onHeaderItemClick(int childPosition);
    }

    /**
     * 分组标题点击事件
     *
     * @param onHeaderItemClickListener
     */
    public void setOnHeaderItemClickListener(OnHeaderItemClickListener onHeaderItemClickListener) {
        this.onHeaderItemClickListener = onHeaderItemClickListener;
    }
}
