// Replacement written for this project (com.yd.mgstar) for the Android-PickerView library.
// Written from the app's callers only.
package com.bigkoo.pickerview.configure;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/** What a picker builder collected; read by the picker views when they are built. */
public class PickerOptions {

    public final Context context;
    public OnTimeSelectListener timeSelectListener;
    public OnOptionsSelectListener optionsSelectListener;

    public String titleText = "";
    public int titleColor = 0xFF000000;
    public int submitColor = 0xFF057DFF;
    public int cancelColor = 0xFF057DFF;
    public int titleBgColor = 0xFFF5F5F5;
    /** Row text size in sp. */
    public int contentTextSize = 18;
    public float lineSpacingMultiplier = 2f;
    /** Shown as a centred dialog (true) or as a sheet along the bottom of the screen (false). */
    public boolean isDialog;

    /** Time picker: which of year, month, day, hour, minute, second get a wheel. */
    public boolean[] type = {true, true, true, false, false, false};
    /** Time picker: the date shown first; null means now. */
    public Calendar date;
    /** Time picker: the bounds of the pickable dates; null means open. */
    public Calendar startDate;
    public Calendar endDate;
    /** Time picker: horizontal shift of each of the six wheels, in dp. */
    public int[] textXOffset = new int[6];

    /** Options picker: the row selected first. */
    public int option1;

    public PickerOptions(Context context) {
        this.context = context;
    }
}
