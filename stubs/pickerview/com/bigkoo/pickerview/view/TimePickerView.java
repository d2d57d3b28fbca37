// Replacement written for this project (com.yd.mgstar) for the Android-PickerView library.
// Written from the app's callers only.
package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Wheels for the fields the builder's type asks for (year, month, day, hour, minute, second).
 * "确定" hands the chosen date to the OnTimeSelectListener; fields without a wheel keep the value
 * of the date the picker opened on (the day cut down to the chosen month's length).
 */
public class TimePickerView extends BasePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] SUFFIXES = {"年", "月", "日", "时", "分", "秒"};
    private static final int YEAR = 0;
    private static final int MONTH = 1;
    private static final int DAY = 2;

    private final WheelView[] wheels = new WheelView[FIELDS.length];
    private final int startYear;
    private Calendar date;

    public TimePickerView(PickerOptions options) {
        super(options);
        startYear = options.startDate != null ? options.startDate.get(Calendar.YEAR) : 1900;
        int endYear = options.endDate != null ? options.endDate.get(Calendar.YEAR) : 2100;
        for (int i = 0; i < FIELDS.length; i++) {
            if (options.type == null || i >= options.type.length || !options.type[i]) {
                continue;
            }
            WheelView wheel = addWheel();
            wheel.setTranslationX(dp(options.textXOffset[i]));
            switch (i) {
                case YEAR:
                    wheel.setAdapter(new ArrayWheelAdapter<>(labels(startYear, endYear, i)));
                    break;
                case MONTH:
                    wheel.setAdapter(new ArrayWheelAdapter<>(labels(1, 12, i)));
                    break;
                case DAY:
                    break; // filled by refreshDays(), as its length follows year and month
                default:
                    wheel.setAdapter(new ArrayWheelAdapter<>(labels(0, i == 3 ? 23 : 59, i)));
                    break;
            }
            wheels[i] = wheel;
        }
        if (wheels[YEAR] != null) {
            wheels[YEAR].setOnItemSelectedListener(index -> refreshDays());
        }
        if (wheels[MONTH] != null) {
            wheels[MONTH].setOnItemSelectedListener(index -> refreshDays());
        }
        setDate(options.date);
    }

    private static List<String> labels(int from, int to, int field) {
        List<String> labels = new ArrayList<>();
        for (int v = from; v <= to; v++) {
            labels.add((field > DAY && v < 10 ? "0" + v : String.valueOf(v)) + SUFFIXES[field]);
        }
        return labels;
    }

    /** Moves the wheels to the given date; null means now. */
    public void setDate(Calendar date) {
        this.date = clampToRange(date == null ? Calendar.getInstance() : (Calendar) date.clone());
        for (int i = 0; i < FIELDS.length; i++) {
            if (wheels[i] != null && i != DAY) {
                wheels[i].setCurrentItem(this.date.get(FIELDS[i]) - (i == YEAR ? startYear : 0));
            }
        }
        refreshDays();
        if (wheels[DAY] != null) {
            wheels[DAY].setCurrentItem(this.date.get(Calendar.DAY_OF_MONTH) - 1);
        }
    }

    /** The picked date without its day of month, set to day 1. */
    private Calendar pickedMonth() {
        Calendar c = (Calendar) date.clone();
        c.set(Calendar.DAY_OF_MONTH, 1);
        if (wheels[YEAR] != null) {
            c.set(Calendar.YEAR, startYear + wheels[YEAR].getCurrentItem());
        }
        if (wheels[MONTH] != null) {
            c.set(Calendar.MONTH, wheels[MONTH].getCurrentItem());
        }
        return c;
    }

    /** Gives the day wheel as many rows as the picked month has days. */
    private void refreshDays() {
        if (wheels[DAY] != null) {
            int days = pickedMonth().getActualMaximum(Calendar.DAY_OF_MONTH);
            wheels[DAY].setAdapter(new ArrayWheelAdapter<>(labels(1, days, DAY)));
        }
    }

    private Calendar clampToRange(Calendar c) {
        if (options.startDate != null && c.before(options.startDate)) {
            return (Calendar) options.startDate.clone();
        }
        if (options.endDate != null && c.after(options.endDate)) {
            return (Calendar) options.endDate.clone();
        }
        return c;
    }

    @Override
    protected void returnData(View v) {
        Calendar picked = pickedMonth();
        int day = wheels[DAY] != null ? wheels[DAY].getCurrentItem() + 1 : date.get(Calendar.DAY_OF_MONTH);
        picked.set(Calendar.DAY_OF_MONTH, Math.min(day, picked.getActualMaximum(Calendar.DAY_OF_MONTH)));
        for (int i = DAY + 1; i < FIELDS.length; i++) {
            if (wheels[i] != null) {
                picked.set(FIELDS[i], wheels[i].getCurrentItem());
            }
        }
        date = clampToRange(picked);
        if (options.timeSelectListener != null) {
            options.timeSelectListener.onTimeSelect(date.getTime(), v);
        }
    }
}
