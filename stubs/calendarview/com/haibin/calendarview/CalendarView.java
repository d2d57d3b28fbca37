// Replacement written for this project (com.yd.mgstar) for the CalendarView library
// (com.haibin.calendarview). Written from the app's callers only.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A month grid (weeks start on Sunday) with one selected day, today at first.
 * A tap on a day selects it; a horizontal swipe, {@link #scrollToNext()} or {@link #scrollToPre()}
 * shows another month, reports it to the {@link OnMonthChangeListener} and selects today in it,
 * or else its first day. Every selection goes to the {@link OnCalendarSelectListener}, which also
 * hears the current selection once when it is set.
 */
public class CalendarView extends View {

    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int ROWS = 6;
    private static final int COLOR_TEXT = 0xFF333333;
    private static final int COLOR_WEEK = 0xFF999999;
    private static final int COLOR_ACCENT = 0xFF2196F3;
    private static final int COLOR_SELECTED_TEXT = 0xFFFFFFFF;

    /** A month's change, with the month 1-based. */
    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnCalendarSelectListener {
        /**
         * This stub never calls this method, because it has no date range; the library calls it
         * when a day outside its set range is chosen.
         */
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float weekRowHeight;
    private final float dayRowHeight;
    private final int swipeDistance;

    private final Calendar today;
    /** Day 1 of the month shown. */
    private final java.util.Calendar shownMonth;
    private Calendar selected;
    private OnMonthChangeListener onMonthChangeListener;
    private OnCalendarSelectListener onCalendarSelectListener;
    private float downX;
    private float downY;

    public CalendarView(Context context) {
        this(context, null);
    }

    /**
     * The attribute set only reaches View here: none of the calendar's own XML attributes are
     * read, so colours and sizes are fixed in this stub, whereas the library takes them from its
     * attributes.
     */
    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        weekRowHeight = dp(32);
        dayRowHeight = dp(44);
        swipeDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 3;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
        circlePaint.setColor(COLOR_ACCENT);
        today = Calendar.of(java.util.Calendar.getInstance());
        selected = today;
        shownMonth = today.toMonthStart();
    }

    private float dp(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        this.onMonthChangeListener = listener;
    }

    /** Sets the listener and reports the current selection to it at once (isClick false). */
    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.onCalendarSelectListener = listener;
        if (listener != null) {
            listener.onCalendarSelect(selected, false);
        }
    }

    /** Today's year. */
    public int getCurYear() {
        return today.year;
    }

    /** Today's month, 1-based. */
    public int getCurMonth() {
        return today.month;
    }

    public Calendar getSelectedCalendar() {
        return selected;
    }

    public void scrollToNext() {
        moveMonth(1);
    }

    public void scrollToPre() {
        moveMonth(-1);
    }

    private void moveMonth(int delta) {
        shownMonth.add(java.util.Calendar.MONTH, delta);
        int year = shownMonth.get(java.util.Calendar.YEAR);
        int month = shownMonth.get(java.util.Calendar.MONTH) + 1;
        if (onMonthChangeListener != null) {
            onMonthChangeListener.onMonthChange(year, month);
        }
        select(today.year == year && today.month == month ? today : new Calendar(year, month, 1), false);
    }

    private void select(Calendar day, boolean isClick) {
        selected = day;
        invalidate();
        if (onCalendarSelectListener != null) {
            onCalendarSelectListener.onCalendarSelect(day, isClick);
        }
    }

    /** Grid cell (0-based, row-major) of day 1 of the shown month. */
    private int firstCell() {
        return shownMonth.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
    }

    private int daysInMonth() {
        return shownMonth.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(getResources().getDisplayMetrics().widthPixels, widthMeasureSpec);
        int height = resolveSize((int) Math.ceil(weekRowHeight + ROWS * dayRowHeight)
                + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 7f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = cellWidth();
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float textCenter = -(fm.ascent + fm.descent) / 2;
        float top = getPaddingTop();
        textPaint.setColor(COLOR_WEEK);
        for (int col = 0; col < 7; col++) {
            canvas.drawText(WEEK_DAYS[col], getPaddingLeft() + (col + 0.5f) * cellWidth,
                    top + weekRowHeight / 2 + textCenter, textPaint);
        }
        int year = shownMonth.get(java.util.Calendar.YEAR);
        int month = shownMonth.get(java.util.Calendar.MONTH) + 1;
        float radius = Math.min(cellWidth, dayRowHeight) * 0.4f;
        for (int day = 1; day <= daysInMonth(); day++) {
            int cell = firstCell() + day - 1;
            float cx = getPaddingLeft() + (cell % 7 + 0.5f) * cellWidth;
            float cy = top + weekRowHeight + (cell / 7 + 0.5f) * dayRowHeight;
            boolean isSelected = selected.year == year && selected.month == month && selected.day == day;
            boolean isToday = today.year == year && today.month == month && today.day == day;
            if (isSelected) {
                canvas.drawCircle(cx, cy, radius, circlePaint);
            }
            textPaint.setColor(isSelected ? COLOR_SELECTED_TEXT : isToday ? COLOR_ACCENT : COLOR_TEXT);
            canvas.drawText(String.valueOf(day), cx, cy + textCenter, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (Math.abs(dx) > swipeDistance && Math.abs(dx) > Math.abs(dy)) {
                    moveMonth(dx < 0 ? 1 : -1);
                } else if (Math.abs(dx) <= swipeDistance && Math.abs(dy) <= swipeDistance) {
                    tapAt(event.getX(), event.getY());
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void tapAt(float x, float y) {
        float gridY = y - getPaddingTop() - weekRowHeight;
        float gridX = x - getPaddingLeft();
        if (gridY < 0 || gridX < 0) {
            return;
        }
        int col = Math.min(6, (int) (gridX / cellWidth()));
        int row = (int) (gridY / dayRowHeight);
        int day = row * 7 + col - firstCell() + 1;
        if (row < ROWS && day >= 1 && day <= daysInMonth()) {
            select(new Calendar(shownMonth.get(java.util.Calendar.YEAR),
                    shownMonth.get(java.util.Calendar.MONTH) + 1, day), true);
        }
    }
}
