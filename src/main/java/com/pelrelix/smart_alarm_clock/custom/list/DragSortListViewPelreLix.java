package com.pelrelix.smart_alarm_clock.custom.list;

import android.content.Context;
import android.util.AttributeSet;

import com.mobeta.android.dslv.DragSortListView;

/**
 * The library's drag-sort list under the project's name; its drag handle and drop listener come
 * from the layout and FragmentWorldPelreLix.
 */
public class DragSortListViewPelreLix extends DragSortListView {

    public DragSortListViewPelreLix(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
