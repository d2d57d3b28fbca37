// Replacement written for this project (com.yd.mgstar) for the Android-PickerView library
// (com.contrarywind wheel view part). Written from the app's callers only.
package com.contrarywind.adapter;

/** Supplies the rows a {@link com.contrarywind.view.WheelView} shows; each row is drawn with toString(). */
public interface WheelAdapter<T> {

    int getItemsCount();

    T getItem(int index);
}
