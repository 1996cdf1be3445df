/*
 * Creates its only child at construction and sizes it to match this layout in both directions, so
 * the dial exists and can take times as soon as the layout is built.
 */
package com.pelrelix.smart_alarm_clock.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Holds one ViewSleepPelreLix that fills this layout and passes the times on to it.
 */
public class ViewSquarePelreLix extends RelativeLayout {

    private ViewSleepPelreLix viewSleep;

    public ViewSquarePelreLix(Context context) {
        super(context);
        init();
    }

    public ViewSquarePelreLix(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    public ViewSquarePelreLix(Context context, AttributeSet attr, int i) {
        super(context, attr, i);
        init();
    }

    private void init() {
        viewSleep = new ViewSleepPelreLix(getContext());

        addView(viewSleep, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Passes the timestamps on unchanged; the dial invalidates and redraws itself.
     */
    public void setTime(long sleep, long wakeup) {
        viewSleep.setTime(sleep, wakeup);
    }
}
