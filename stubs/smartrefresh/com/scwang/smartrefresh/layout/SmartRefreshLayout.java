// Replacement written for this project (com.yd.mgstar) for the SmartRefreshLayout 1.x library
// (com.scwang.smartrefresh.layout). Written from the app's callers only.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayDeque;

/**
 * Holds one content view (the child given in XML, e.g. a ListView). Pulling down while the
 * content is at its top shows a header and, past the header's height, refreshes: the header stays
 * and onRefresh is called until {@link #finishRefresh()}. Pulling up while the content is at its
 * end does the same with a footer and onLoadMore, until {@link #finishLoadMore()}, unless
 * load-more is disabled. {@link #autoRefresh()} shows the header and calls onRefresh (posted on the view);
 * {@link #autoRefreshAnimationOnly()} only shows the header. Both do nothing while a refresh or
 * load-more is running, and each finish call does nothing unless its own state is running.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private enum State { IDLE, REFRESHING, LOADING }

    private static final float DRAG_RATE = 0.5f;

    private final TextView header;
    private final TextView footer;
    private final int headerHeight;
    private final int footerHeight;
    private final int touchSlop;

    private View content;
    private State state = State.IDLE;
    private boolean enableLoadMore = true;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;

    /** Vertical shift of the content: positive shows the header, negative the footer. */
    private float spinner;
    private ValueAnimator animator;
    private float downX;
    private float downY;
    /** 1 while the user pulls the header down, -1 while pulling the footer up, 0 otherwise. */
    private int pulling;
    private float pullStartY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = dp(60);
        footerHeight = dp(50);
        header = indicator();
        footer = indicator();
        addView(header);
        addView(footer);
    }

    private int dp(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    private TextView indicator() {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(0xFF666666);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return tv;
    }

    // ---- API used by the app ----

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        this.onRefreshListener = listener;
        this.onLoadMoreListener = listener;
        return this;
    }

    /** Whether pulling up at the end calls onLoadMore. */
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        this.enableLoadMore = enabled;
        return this;
    }

    /** Shows the header and calls onRefresh (posted to the main thread). False when busy. */
    public boolean autoRefresh() {
        if (!autoRefreshAnimationOnly()) {
            return false;
        }
        // posted on the view: it waits for the view to be attached and is dropped on detach, so a
        // page destroyed before it runs never loads into a detached fragment
        post(autoRefreshRun);
        return true;
    }

    private final Runnable autoRefreshRun = () -> {
        if (state == State.REFRESHING && onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    };

    /** Shows the header in the refreshing state without calling onRefresh. False when busy. */
    public boolean autoRefreshAnimationOnly() {
        if (state != State.IDLE) {
            return false;
        }
        pulling = 0;
        enter(State.REFRESHING);
        return true;
    }

    /** Ends a refresh and hides the header; nothing happens when no refresh is running. */
    public SmartRefreshLayout finishRefresh() {
        if (state == State.REFRESHING) {
            enter(State.IDLE);
        }
        return this;
    }

    /** Ends a load-more and hides the footer; nothing happens when no load-more is running. */
    public SmartRefreshLayout finishLoadMore() {
        if (state == State.LOADING) {
            enter(State.IDLE);
        }
        return this;
    }

    // ---- states and the spinner ----

    private void enter(State newState) {
        state = newState;
        if (newState == State.REFRESHING) {
            header.setText("正在刷新...");
            setSpinner(headerHeight);
        } else if (newState == State.LOADING) {
            footer.setText("正在加载...");
            setSpinner(-footerHeight);
        } else {
            setSpinner(0);
        }
    }

    private void setSpinner(float value) {
        cancelAnimation();
        applySpinner(value);
    }

    private void applySpinner(float value) {
        spinner = value;
        if (content != null) {
            content.setTranslationY(value);
        }
        header.setTranslationY(value);
        footer.setTranslationY(value);
    }

    private void animateSpinnerTo(float target) {
        cancelAnimation();
        animator = ValueAnimator.ofFloat(spinner, target);
        animator.setDuration(200);
        animator.addUpdateListener(anim -> applySpinner((float) anim.getAnimatedValue()));
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    // ---- touch ----

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                pulling = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pulling == 0 && state == State.IDLE && content != null && isEnabled()) {
                    float dy = event.getY() - downY;
                    View target = scrollTarget(downX, downY);
                    if (dy > touchSlop && !target.canScrollVertically(-1)) {
                        pulling = 1;
                    } else if (dy < -touchSlop && enableLoadMore && !target.canScrollVertically(1)) {
                        pulling = -1;
                    }
                    if (pulling != 0) {
                        pullStartY = event.getY();
                        MotionEvent cancel = MotionEvent.obtain(event);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (pulling != 0) {
                    pullTo((event.getY() - pullStartY) * DRAG_RATE);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling != 0) {
                    release();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * The view whose scroll position decides whether a pull may start: the innermost view under
     * the touch point that can scroll vertically, else the first such view inside the content
     * (e.g. the ListView in a LinearLayout, when the touch lands beside it), else the content.
     */
    private View scrollTarget(float x, float y) {
        View hit = scrollableAt(content, x - content.getLeft() - content.getTranslationX(),
                y - content.getTop() - content.getTranslationY());
        if (hit != null) {
            return hit;
        }
        View first = firstScrollable(content);
        return first != null ? first : content;
    }

    private static boolean scrolls(View v) {
        return v.getVisibility() == VISIBLE && (v.canScrollVertically(-1) || v.canScrollVertically(1));
    }

    /** x, y are in v's coordinates. */
    private static View scrollableAt(View v, float x, float y) {
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                float cx = x + group.getScrollX() - child.getLeft() - child.getTranslationX();
                float cy = y + group.getScrollY() - child.getTop() - child.getTranslationY();
                if (child.getVisibility() == VISIBLE && cx >= 0 && cy >= 0 && cx < child.getWidth() && cy < child.getHeight()) {
                    View inner = scrollableAt(child, cx, cy);
                    if (inner != null) {
                        return inner;
                    }
                    break;
                }
            }
        }
        return scrolls(v) ? v : null;
    }

    private static View firstScrollable(View root) {
        ArrayDeque<View> queue = new ArrayDeque<>();
        queue.add(root);
        while (!queue.isEmpty()) {
            View v = queue.poll();
            if (scrolls(v)) {
                return v;
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    queue.add(((ViewGroup) v).getChildAt(i));
                }
            }
        }
        return null;
    }

    private void pullTo(float offset) {
        if (pulling > 0) {
            float value = Math.max(0, Math.min(offset, headerHeight * 3f));
            header.setText(value >= headerHeight ? "释放立即刷新" : "下拉可以刷新");
            setSpinner(value);
        } else {
            float value = Math.min(0, Math.max(offset, -footerHeight * 3f));
            footer.setText(value <= -footerHeight ? "释放立即加载" : "上拉加载更多");
            setSpinner(value);
        }
    }

    private void release() {
        int direction = pulling;
        pulling = 0;
        if (direction > 0 && spinner >= headerHeight) {
            enter(State.REFRESHING);
            if (onRefreshListener != null) {
                onRefreshListener.onRefresh(this);
            }
        } else if (direction < 0 && spinner <= -footerHeight) {
            enter(State.LOADING);
            if (onLoadMoreListener != null) {
                onLoadMoreListener.onLoadMore(this);
            }
        } else {
            animateSpinnerTo(0);
        }
    }

    // ---- layout ----

    private View findContent() {
        if (content == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != header && child != footer) {
                    content = child;
                    content.setTranslationY(spinner);
                    break;
                }
            }
        }
        return content;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findContent();
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (child == content) {
            content = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View c = findContent();
        int hPad = getPaddingLeft() + getPaddingRight();
        int vPad = getPaddingTop() + getPaddingBottom();
        int width = 0;
        int height = 0;
        if (c != null && c.getVisibility() != GONE) {
            measureChild(c, widthMeasureSpec, heightMeasureSpec);
            width = c.getMeasuredWidth() + hPad;
            height = c.getMeasuredHeight() + vPad;
        }
        width = resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec);
        height = resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec);
        setMeasuredDimension(width, height);
        if (c != null && c.getVisibility() != GONE) {
            LayoutParams lp = c.getLayoutParams();
            if (lp.width == LayoutParams.MATCH_PARENT || lp.height == LayoutParams.MATCH_PARENT) {
                c.measure(lp.width == LayoutParams.MATCH_PARENT
                                ? MeasureSpec.makeMeasureSpec(width - hPad, MeasureSpec.EXACTLY)
                                : MeasureSpec.makeMeasureSpec(c.getMeasuredWidth(), MeasureSpec.EXACTLY),
                        lp.height == LayoutParams.MATCH_PARENT
                                ? MeasureSpec.makeMeasureSpec(height - vPad, MeasureSpec.EXACTLY)
                                : MeasureSpec.makeMeasureSpec(c.getMeasuredHeight(), MeasureSpec.EXACTLY));
            }
        }
        int indicatorWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        header.measure(indicatorWidth, MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));
        footer.measure(indicatorWidth, MeasureSpec.makeMeasureSpec(footerHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        View c = findContent();
        if (c != null && c.getVisibility() != GONE) {
            c.layout(getPaddingLeft(), getPaddingTop(),
                    getPaddingLeft() + c.getMeasuredWidth(), getPaddingTop() + c.getMeasuredHeight());
        }
        header.layout(0, -headerHeight, width, 0);
        footer.layout(0, height, width, height + footerHeight);
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnimation();
        removeCallbacks(autoRefreshRun);
        super.onDetachedFromWindow();
    }
}
