/*
 * Lets the user pick a start and an end date on two sets of year, month and day wheels, then turns
 * them into Unix times and opens FlowMonitorFilterResultActivity with the PointItem and both
 * times. Both year wheels list the current year and the 30 years before it, newest first, so a
 * year is computed as startYear minus the wheel index. A month index is the Calendar month (0 =
 * January), and a day index is the day minus 1. When a year or month changes, setDaysSize resizes
 * that side's day list to the month's length and the day index is clamped. One Calendar is shared
 * between the day-count arithmetic and building the chosen dates.
 */
package com.yd.mgstar.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.yd.mgstar.R;
import com.yd.mgstar.beans.PointItem;
import com.yd.mgstar.util.AppUtil;

import java.util.ArrayList;
import java.util.Calendar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 流动监测-筛选
 */
@ContentView(R.layout.activity_flow_monitor_filter)
public class FlowMonitorFilterActivity extends BaseActivity {

    private PointItem pointItem;

    /**
     * Shared and moved by setDaysSize, so the confirm handler sets year, month and day each time
     * before reading it.
     */
    private Calendar calendar;

    @ViewInject(R.id.startYearWv)
    private WheelView startYearWv;
    @ViewInject(R.id.startMonthWv)
    private WheelView startMonthWv;
    @ViewInject(R.id.startDayWv)
    private WheelView startDayWv;
    @ViewInject(R.id.endYearWv)
    private WheelView endYearWv;
    @ViewInject(R.id.endMonthWv)
    private WheelView endMonthWv;
    @ViewInject(R.id.endDayWv)
    private WheelView endDayWv;

    private ArrayList<String> startYears;
    private ArrayList<String> startMonths;
    private ArrayList<String> startDays;

    private ArrayList<String> endYears;
    private ArrayList<String> endMonths;
    private ArrayList<String> endDays;

    /**
     * The current year when the screen opens, not the chosen start year; both year lists count
     * back from it.
     */
    private int startYear;
    /**
     * Each index mirrors a wheel position; month and day indices are set from today's date in
     * onCreate, and year index 0 means the current year.
     */
    private int startYearIndex = 0;
    private int startMonthIndex = 0;
    private int startDayIndex = 0;

    private int endYearIndex = 0;
    private int endMonthIndex = 0;
    private int endDayIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pointItem = getIntent().getExtras().getParcelable("PointItem");

        setTitle("流动监测-筛选");
        setToolsTvEnabled(true);
        setToolsTvText("确定");
        setToolsTvOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // For example, in 2024 with year index 2, month index 1 and day index 27, this
                // gives 28 February 2022. The end date also uses startYear as its base, because
                // both year wheels list the same years.
                calendar.set(startYear - startYearIndex, startMonthIndex, startDayIndex + 1);
                long startTime = AppUtil.getUnixTime(AppUtil.weeHours(calendar.getTime(), 0).getTime());
                calendar.set(startYear - endYearIndex, endMonthIndex, endDayIndex + 1);
                long endTime = AppUtil.getUnixTime(AppUtil.weeHours(calendar.getTime(), 1).getTime());

                // Equal times pass; only an end earlier than the start is rejected, and the screen
                // stays open.
                if (endTime < startTime) {
                    toast("请选择正确的时间段！");
                    return;
                }

                Intent intent = new Intent(FlowMonitorFilterActivity.this, FlowMonitorFilterResultActivity.class);
                intent.putExtra("PointItem", pointItem);
                // Sent as long extras, which the result screen reads back with getLong.
                intent.putExtra("startTime", startTime);
                intent.putExtra("endTime", endTime);
                animStartActivity(intent);
            }
        });

        // Non-cyclic wheels stop at their ends, so the year list ends 30 years back and the lists
        // do not wrap around.
        startYearWv.setCyclic(false);
        startMonthWv.setCyclic(false);
        startDayWv.setCyclic(false);


        endYearWv.setCyclic(false);
        endMonthWv.setCyclic(false);
        endDayWv.setCyclic(false);


        calendar = Calendar.getInstance();

        startYears = new ArrayList<>();
        startMonths = new ArrayList<>();
        startDays = new ArrayList<>();

        endYears = new ArrayList<>();
        endMonths = new ArrayList<>();
        endDays = new ArrayList<>();

        startYear = calendar.get(Calendar.YEAR);
        // Both sides default to today's day, month and current year.
        startDayIndex = calendar.get(Calendar.DAY_OF_MONTH) - 1;
        endDayIndex = startDayIndex;
        // Builds 31 years, 12 months (only while i < 12) and 31 days; the day lists are cut to the
        // actual month length just below.
        for (int i = 0; i < 31; i++) {
            startYears.add((startYear - i) + "年");
            endYears.add((startYear - i) + "年");
            if (i < 12) {
                startMonths.add((i + 1) + "月");
                endMonths.add((i + 1) + "月");
            }
            startDays.add((i + 1) + "日");
            endDays.add((i + 1) + "日");
        }

        startMonthIndex = calendar.get(Calendar.MONTH);
        // Trims the day list before its adapter is built, so the first display already matches the
        // month; in April, for example, 31 entries become 30.
        setDaysSize(startYear - startYearIndex, startMonthIndex, startDays);

        endMonthIndex = calendar.get(Calendar.MONTH);
        setDaysSize(startYear - endYearIndex, endMonthIndex, endDays);

        // No setCurrentItem here, so the wheel starts at position 0, matching startYearIndex 0,
        // the current year.
        startYearWv.setAdapter(new ArrayWheelAdapter<String>(startYears));
        startYearWv.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                startYearIndex = index;
                // Recomputes the day list for the new year. If the chosen day is now past the end,
                // the index is clamped; for example, day index 28 (the 29th) in February 2024
                // becomes 27 after switching to 2023. A new adapter is then set so the wheel shows
                // the new length.
                setDaysSize(startYear - startYearIndex, startMonthIndex, startDays);
                if (startDayIndex >= startDays.size()) {
                    startDayIndex = startDays.size() - 1;
                    startDayWv.setCurrentItem(startDayIndex);
                }
                startDayWv.setAdapter(new ArrayWheelAdapter<String>(startDays));
            }
        });

        startMonthWv.setAdapter(new ArrayWheelAdapter<String>(startMonths));
        startMonthWv.setCurrentItem(startMonthIndex);
        startMonthWv.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                startMonthIndex = index;
                setDaysSize(startYear - startYearIndex, startMonthIndex, startDays);
                if (startDayIndex >= startDays.size()) {
                    startDayIndex = startDays.size() - 1;
                    startDayWv.setCurrentItem(startDayIndex);
                }
                startDayWv.setAdapter(new ArrayWheelAdapter<String>(startDays));
            }
        });

        startDayWv.setAdapter(new ArrayWheelAdapter<String>(startDays));
        startDayWv.setCurrentItem(startDayIndex);
        startDayWv.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // A day change needs no resizing; only the index is stored.
                startDayIndex = index;
            }
        });


        endYearWv.setAdapter(new ArrayWheelAdapter<String>(endYears));
        endYearWv.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                endYearIndex = index;
                // The end side repeats the start-side logic on its own list and index, so the two
                // ranges never share a day list.
                setDaysSize(startYear - endYearIndex, endMonthIndex, endDays);
                if (endDayIndex >= endDays.size()) {
                    endDayIndex = endDays.size() - 1;
                    endDayWv.setCurrentItem(endDayIndex);
                }
                endDayWv.setAdapter(new ArrayWheelAdapter<String>(endDays));
            }
        });

        endMonthWv.setAdapter(new ArrayWheelAdapter<String>(endMonths));
        endMonthWv.setCurrentItem(endMonthIndex);
        endMonthWv.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                endMonthIndex = index;
                setDaysSize(startYear - endYearIndex, endMonthIndex, endDays);
                if (endDayIndex >= endDays.size()) {
                    endDayIndex = endDays.size() - 1;
                    endDayWv.setCurrentItem(endDayIndex);
                }
                endDayWv.setAdapter(new ArrayWheelAdapter<String>(endDays));
            }
        });

        endDayWv.setAdapter(new ArrayWheelAdapter<String>(endDays));
        endDayWv.setCurrentItem(endDayIndex);
        endDayWv.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                endDayIndex = index;
            }
        });

    }

    /**
     * Gets the month's length by moving to its 1st, adding one month and stepping back one day.
     * For example, year 2024, month 1 goes to 1 March and then to 29 February, giving 29. Starting
     * from the 1st keeps the month step from overflowing when the previous day was, say, the 31st.
     */
    private void setDaysSize(int year, int month, ArrayList<String> days) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, 1);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        // A positive difference means days must be appended and a negative one means days must be
        // dropped from the end, so labels always run 1日 through N日 in order.
        int differ = calendar.get(Calendar.DAY_OF_MONTH) - days.size();
        if (differ < 0) {
            while (differ < 0) {
                days.remove(days.size() - 1);
                differ++;
            }
        } else if (differ > 0) {
            while (differ > 0) {
                days.add((days.size() + 1) + "日");
                differ--;
            }
        }
    }

}
