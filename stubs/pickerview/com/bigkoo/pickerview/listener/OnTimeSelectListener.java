// Replacement written for this project (com.yd.mgstar) for the Android-PickerView library.
// Written from the app's callers only.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/** Gets the date confirmed in a {@link com.bigkoo.pickerview.view.TimePickerView}. */
public interface OnTimeSelectListener {

    void onTimeSelect(Date date, View v);
}
