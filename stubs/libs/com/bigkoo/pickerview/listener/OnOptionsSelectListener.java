/*
 * Stand-in written for this project. It replaces OnOptionsSelectListener of Android-PickerView
 * (com.bigkoo.pickerview.listener), which no registry serves. It is not that library's code: the
 * one interface the app's own picker (home.place_order.picker) reports a choice through.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    /** The chosen row of each of up to three columns, and the view that confirmed the choice. */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
