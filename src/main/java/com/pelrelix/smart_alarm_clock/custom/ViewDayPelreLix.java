/*
 * Shows a row of seven tappable day circles, Sunday through Saturday, and toggles which weekdays
 * are selected. The selection lives in arr as Calendar day constants 1 to 7, where dayViews index
 * i stands for day i + 1. A tap adds or removes a day, redraws every background through update,
 * then notifies the optional DayResult listener. setArr replaces the whole selection without
 * notifying anyone.
 */
package com.pelrelix.smart_alarm_clock.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelrelix.smart_alarm_clock.R;

import java.util.ArrayList;
import java.util.Calendar;

public class ViewDayPelreLix extends LinearLayout implements View.OnClickListener {

    /**
     * Callback that receives the Calendar day constant a tap has just selected or deselected.
     */
    public interface DayResult {
        void onAdd(Integer day);

        void onRemove(Integer day);
    }

    private ArrayList<Integer> arr;
    private DayResult dayResult;

    private MediumTextPelreLix[] dayViews;

    public ViewDayPelreLix(Context context) {
        super(context);
        init();
    }

    public ViewDayPelreLix(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    public ViewDayPelreLix(Context context, AttributeSet attr, int i) {
        super(context, attr, i);
        init();
    }

    /**
     * Maps a Calendar day constant to a one-letter label; any value outside SUNDAY to SATURDAY
     * gives an empty string.
     */
    private String getDay(int day) {
        switch (day) {
            case Calendar.MONDAY:
                return "M";
            case Calendar.TUESDAY:
                return "T";
            case Calendar.WEDNESDAY:
                return "W";
            case Calendar.THURSDAY:
                return "T";
            case Calendar.FRIDAY:
                return "F";
            case Calendar.SATURDAY:
                return "S";
            case Calendar.SUNDAY:
                return "S";
        }
        return "";
    }

    private void init() {
        arr = new ArrayList<>();
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        dayViews = new MediumTextPelreLix[7];
        // Spacers weighted 1.5 at both ends and 1 between circles share the leftover width, so the
        // fixed-size circles stay evenly spread and centred.
        addView(new View(getContext()), new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.5f));
        int w = (int) getResources().getDimension(R.dimen.size_tv_day);
        // Calendar.SUNDAY is 1 and the loop increments it, so the seven views cover constants 1 to
        // 7 in order and index i matches day i + 1.
        int day = Calendar.SUNDAY;
        for (int i = 0; i < dayViews.length; i++) {
            dayViews[i] = new MediumTextPelreLix(getContext());
            dayViews[i].setBackgroundResource(R.drawable.bg_day_not_choose);
            dayViews[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            dayViews[i].setGravity(Gravity.CENTER);
            dayViews[i].setTextColor(Color.BLACK);
            dayViews[i].setText(getDay(day));
            dayViews[i].setOnClickListener(this);
            addView(dayViews[i], new LayoutParams(w, w));
            if (i == dayViews.length - 1)
                addView(new View(getContext()), new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.5f));
            else
                addView(new View(getContext()), new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            day++;
        }
    }

    /**
     * Resets every circle to unselected, then marks each one whose day i + 1 appears in arr;
     * duplicate values just mark the same circle again.
     */
    private void update() {
        for (int i = 0; i < dayViews.length; i++) {
            dayViews[i].setBackgroundResource(R.drawable.bg_day_not_choose);
            for (Integer in : arr) {
                if (i + 1 == in) {
                    dayViews[i].setBackgroundResource(R.drawable.bg_day_choose);
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        boolean isAdd = true;
        for (int i = 0; i < dayViews.length; i++) {
            if (dayViews[i] == v) {
                for (Integer in : arr) {
                    if ((i + 1) == in) {
                        // Because in is an Integer, this calls remove(Object) and drops the
                        // matching value, not the element at that index; the break below leaves
                        // the loop before the iterator advances past the change.
                        arr.remove(in);
                        update();
                        isAdd = false;
                        if (dayResult != null)
                            dayResult.onRemove(i + 1);
                        break;
                    }
                }
                // Reached only when the tapped day was not already in arr, so it is appended and
                // the outer loop stops.
                if (isAdd) {
                    arr.add(i + 1);
                    update();
                    if (dayResult != null)
                        dayResult.onAdd(i + 1);
                    break;
                }
            }
        }
    }

    /**
     * Copies the given days into the internal list, so later changes to _arr do not alter the
     * selection; the listener is not called.
     */
    public void setArr(ArrayList<Integer> _arr) {
        arr.clear();
        arr.addAll(_arr);
        update();
    }

    public void setDayResult(DayResult _dayResult) {
        dayResult = _dayResult;
    }
}
