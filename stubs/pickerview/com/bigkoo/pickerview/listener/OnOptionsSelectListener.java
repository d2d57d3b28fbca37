// Replacement written for this project (com.yd.mgstar) for the Android-PickerView library.
// Written from the app's callers only.
package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Gets the indexes confirmed in a {@link com.bigkoo.pickerview.view.OptionsPickerView}. A functional
 * interface: the app passes a lambda. Levels the picker does not show are reported as 0.
 */
@FunctionalInterface
public interface OnOptionsSelectListener {

    void onOptionsSelect(int options1, int options2, int options3, View v);
}
