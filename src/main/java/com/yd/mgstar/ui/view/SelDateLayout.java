/*
 * Month selector that inflates layout_sel_date and shows the held Calendar as text formatted with
 * the current pattern. The up and next buttons move the calendar back or forward one month, and
 * tapping the text opens a picker dialog that sets the calendar to the chosen date. After every
 * change the text is reformatted and, if a listener is registered, calendar.getTime() is passed to
 * it.
 */
package com.yd.mgstar.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.yd.mgstar.R;
import com.yd.mgstar.util.AppUtil;

import java.util.Calendar;
import java.util.Date;

public class SelDateLayout extends LinearLayout {
    private TextView selDateTv;
    private Calendar calendar;
    /**
     * Default format, year and month, passed to AppUtil.getTimeToString.
     */
    private String pattern = "yyyy/MM";
    private OnDateChangerListener onDateChangerListener;
    public interface OnDateChangerListener {
        void onDateChanger(Date date);
    }

    public SelDateLayout(Context context) {
        super(context);
        init(context);
    }

    public SelDateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.layout_sel_date, this);

        selDateTv = findViewById(R.id.selDateTv);
        findViewById(R.id.upIv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calendar.add carries across year boundaries, so stepping back from January gives
                // December of the previous year.
                calendar.add(Calendar.MONTH, -1);
                formatDateText();

                if(onDateChangerListener != null) {
                    onDateChangerListener.onDateChanger(calendar.getTime());
                }
            }
        });
        findViewById(R.id.nextIv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar.add(Calendar.MONTH, +1);
                formatDateText();

                if(onDateChangerListener != null) {
                    onDateChangerListener.onDateChanger(calendar.getTime());
                }
            }
        });
        selDateTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.showCommTimeDialog(getContext(), calendar, null, null
                        , new boolean[]{true, true, false, false, false, false}, false, new OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View v) {
                                // The chosen date replaces the calendar's time, then the text and
                                // the listener are updated the same way as for the arrow buttons.
                                calendar.setTime(date);
                                formatDateText();

                                if(onDateChangerListener != null) {
                                    onDateChangerListener.onDateChanger(calendar.getTime());
                                }
                            }
                        });
            }
        });

        // The calendar must be created before formatDateText, which reads it. The click handlers
        // only use it later, so attaching them first is harmless.
        calendar = Calendar.getInstance();
        formatDateText();
    }

    private void formatDateText() {
        selDateTv.setText(AppUtil.getTimeToString(calendar.getTimeInMillis(), pattern));
    }

    public Date getNowDate() {
        return calendar.getTime();
    }

    /**
     * Changing the pattern reformats the shown text immediately, but it does not notify the
     * listener.
     */
    public void setPattern(String pattern) {
        this.pattern = pattern;

        formatDateText();
    }

    /**
     * The reference is kept, not copied, so later arrow clicks and picks change the caller's
     * Calendar object. The listener is not notified here.
     */
    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;

        formatDateText();
    }

    public void setOnDateChangerListener(OnDateChangerListener onDateChangerListener) {
        this.onDateChangerListener = onDateChangerListener;
    }
}
