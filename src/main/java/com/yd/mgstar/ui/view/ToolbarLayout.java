/*
 * LinearLayout that reads one boolean styled attribute, defaulting to true, and when it is true
 * inflates toolbar_layout into itself at construction time.
 */
package com.yd.mgstar.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.yd.mgstar.R;

public class ToolbarLayout extends LinearLayout {

    private boolean isToolbar = true;

    public ToolbarLayout(Context context) {
        super(context);
        init(null, 0);
    }

    public ToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public ToolbarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.ToolbarLayout, defStyle, 0);
        // Index 0 is the first ToolbarLayout styleable attribute. Without attrs, as in the
        // code-only constructor, the default of true applies.
        isToolbar = a.getBoolean(0, true);
        a.recycle();

        if (isToolbar) {
            // Inflating with this view as the root attaches the toolbar's views directly as
            // children of this layout.
            View.inflate(getContext(), R.layout.toolbar_layout, this);
        }
    }
}
