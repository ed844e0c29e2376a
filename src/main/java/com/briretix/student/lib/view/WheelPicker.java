/*
 * Wraps NumberPicker so that its value is an index into a list of labels. setData resets the range
 * to 0..size-1 and installs the labels. All three position getters and setters just read or write
 * the picker's value.
 */
package com.briretix.student.lib.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling wheel of strings (the platform's NumberPicker), read and set by item position. The
 * indicator is the pair of lines around the selected item.
 */
public class WheelPicker extends NumberPicker {
    private List<String> data = new ArrayList<>();
    private boolean indicator = true;

    public WheelPicker(Context context) {
        super(context);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
        // Clearing the old labels before changing the range keeps the old array from being checked
        // or read against the new bounds.
        setDisplayedValues(null);
        setMinValue(0);
        // An empty list leaves a single position, 0, with no labels.
        setMaxValue(Math.max(0, data.size() - 1));
        setDisplayedValues(data.isEmpty() ? null : data.toArray(new String[0]));
        // Wrapping is turned off last, because changing the range resets it.
        setWrapSelectorWheel(false);
    }

    public boolean isIndicator() {
        return indicator;
    }

    public void setIndicator(boolean indicator) {
        this.indicator = indicator;
        // The divider height can only be set on Android 10 and later. On older versions only the
        // flag changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !indicator) {
            setSelectionDividerHeight(0);
        }
    }

    public int getSelectedItemPosition() {
        return getValue();
    }

    public void setSelectedItemPosition(int position) {
        setValue(position);
    }

    public int getCurrentItemPosition() {
        return getValue();
    }
}
