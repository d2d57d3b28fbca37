// Replacement written for this project (com.yd.mgstar) for the Android-PickerView library
// (com.contrarywind wheel view part). Written from the app's callers only.
package com.contrarywind.listener;

/** Told the index a wheel settles on after the user scrolls or taps it. */
public interface OnItemSelectedListener {

    void onItemSelected(int index);
}
