package com.pelrelix.smart_alarm_clock.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.shawnlin.numberpicker.NumberPicker;

/**
 * The library's wheel picker, reporting changes with itself as the picker. The range comes from
 * the layout (np_min, np_max).
 */
public class NumberPickerPelreLix extends NumberPicker {

    public interface OnValueChangeListener {
        void onValueChange(NumberPickerPelreLix picker, int oldVal, int newVal);
    }

    public NumberPickerPelreLix(Context context) {
        super(context);
    }

    public NumberPickerPelreLix(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberPickerPelreLix(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnValueChangedListener(final OnValueChangeListener listener) {
        setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                listener.onValueChange(NumberPickerPelreLix.this, oldVal, newVal);
            }
        });
    }
}
