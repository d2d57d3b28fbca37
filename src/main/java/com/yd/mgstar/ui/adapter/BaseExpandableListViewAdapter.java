/*
 * Base for expandable-list adapters whose row layouts are declared by annotations on the subclass.
 * The constructor reads the GroupResId and ChildResId annotations into arrays of layout ids
 * indexed by view type. Counts and items come from the abstract getGroupSource and
 * getChildSourceForGroup. Each row view is obtained through BaseViewHolder or BaseChildViewHolder
 * and then passed to convertGroup or convertChild to be filled in. Subclasses supply the data and
 * the binding, and override the type-count and type methods when they use several row types.
 */
package com.yd.mgstar.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.List;

public abstract class BaseExpandableListViewAdapter<T, U> extends BaseExpandableListAdapter {

    private Context mContext;
    private int[] groupResId;
    private int[] childResId;

    public BaseExpandableListViewAdapter(Context context) {
        mContext = context;
        // getClass() returns the concrete subclass, so the annotations are read from it and not
        // from this base class.
        Class<?> clazz = this.getClass();
        if (clazz.isAnnotationPresent(GroupResId.class)) {
            groupResId = clazz.getAnnotation(GroupResId.class).value();
        } else {
            // Without the annotation the array is empty, so a subclass that shows any group must
            // declare GroupResId with at least one layout id; ChildResId works the same way for
            // children.
            groupResId = new int[]{};
        }

        if (clazz.isAnnotationPresent(ChildResId.class)) {
            childResId = clazz.getAnnotation(ChildResId.class).value();
        } else {
            childResId = new int[]{};
        }
    }

    @Override
    public int getGroupCount() {
        return getGroupSource().size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return getChildSourceForGroup(groupPosition).size();
    }

    @Override
    public T getGroup(int groupPosition) {
        return getGroupSource().get(groupPosition);
    }

    @Override
    public U getChild(int groupPosition, int childPosition) {
        return getChildSourceForGroup(groupPosition).get(childPosition);
    }

    /**
     * Every group and child reports id 0 and ids are declared unstable, so the list cannot use ids
     * to track rows across data changes.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        BaseViewHolder viewHolder;
        // With one type, the first id is used; otherwise the type picks the index. Example: with a
        // group type count of 2 and annotation ids {a, b}, a group of type 1 inflates b.
        if (this.getGroupTypeCount() == 1){
            viewHolder = BaseViewHolder.getViewHolder(mContext,convertView,parent,
                    groupResId[0],groupPosition);
            convertGroup(viewHolder,getGroup(groupPosition),isExpanded,getGroupType(groupPosition));
            return viewHolder.getContentView();
        }
        viewHolder = BaseViewHolder.getViewHolder(mContext,convertView,parent,
                groupResId[getGroupType(groupPosition)],groupPosition);
        convertGroup(viewHolder,getGroup(groupPosition),isExpanded,getGroupType(groupPosition));
        return viewHolder.getContentView();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        BaseChildViewHolder viewHolder;
        // Same choice as for groups, using childResId with the child's type as the index.
        if (this.getChildTypeCount() == 1){
            viewHolder = BaseChildViewHolder.getViewHolder(mContext,convertView,parent,
                    childResId[0],groupPosition,childPosition);
            convertChild(viewHolder,getChild(groupPosition,childPosition),isLastChild,getChildType(groupPosition,childPosition));
            return viewHolder.getContentView();
        }
        viewHolder = BaseChildViewHolder.getViewHolder(mContext,convertView,parent,
                childResId[getChildType(groupPosition,childPosition)],groupPosition,childPosition);
        convertChild(viewHolder,getChild(groupPosition,childPosition),isLastChild,
                getChildType(groupPosition,childPosition));
        return viewHolder.getContentView();
    }

    /**
     * Returning false for every child means the list treats no child row as selectable.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    public abstract List<T> getGroupSource();

    public abstract List<U> getChildSourceForGroup(int groupPosition);

    public abstract void convertGroup(BaseViewHolder viewHolder, T group, boolean isExpanded, int groupType);

    public abstract void convertChild(BaseChildViewHolder viewHolder, U child, boolean isLastChild, int childType);

}
