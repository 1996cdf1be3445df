/*
 * Builds the bottom navigation bar in code and keeps it in step with the page number persisted by
 * MySharePelreLix. init lays out the labels in a row, puts an icon above each, then reads the
 * saved page and colours its tab. A tap on a label or its icon maps the view id to a page. Only
 * when that page differs from the saved one does it notify the BottomMode listener and then call
 * updateView, which saves the page and recolours every tab.
 */
package com.pelrelix.smart_alarm_clock.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelrelix.smart_alarm_clock.R;
import com.pelrelix.smart_alarm_clock.utils.MySharePelreLix;

/**
 * Bottom bar of four tabs, each a label along the bottom with an icon above it. The selected page,
 * 1 to 4, is stored through MySharePelreLix.
 */
public class ViewModePelreLix extends RelativeLayout implements View.OnClickListener{

    /**
     * Listener told the page number, 1 to 4, of a newly tapped tab.
     */
    public interface BottomMode{
        void onPageChange(int page);
    }

    private MediumTextPelreLix tvWorld, tvAlarm, tvTimer, tvStopwatch;
    private ImageView imWorld, imAlarm, imTimer, imStopwatch;

    private BottomMode bottomMode;

    public ViewModePelreLix(Context context) {
        super(context);
        init();
    }

    public ViewModePelreLix(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    public ViewModePelreLix(Context context, AttributeSet attr, int i) {
        super(context, attr, i);
        init();
    }

    private void init(){
        setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        // Labels must exist before the icons, because initImage anchors every icon above tvWorld by
        // its id.
        tvWorld = initText(WORLD);
        tvAlarm = initText(ALARM);
        tvStopwatch = initText(STOPWATCH);
        tvTimer = initText(TIMER);

        imWorld = initImage(WORLD_IM);
        imAlarm = initImage(ALARM_IM);
        imStopwatch = initImage(STOPWATCH_IM);
        imTimer = initImage(TIMER_IM);

        int p = MySharePelreLix.getPage(getContext());
        updateView(p);
    }

    /**
     * Each icon is a quarter of the screen width wide, with padding of w / 14 at the sides and
     * twice that on top; on a 1080-pixel screen w is 270, p is 19 and the top padding 38. Every
     * icon is ABOVE tvWorld, which keeps all of them over the label row, and each after the first
     * sits END_OF the previous icon's id.
     */
    private ImageView initImage(int id){
        int w = getResources().getDisplayMetrics().widthPixels / 4;
        int p = w / 14;
        ImageView imageView = new ImageView(getContext());
        imageView.setOnClickListener(this);
        imageView.setPadding(p, 2 * p, p, 0);
        imageView.setId(id);
        LayoutParams layoutParams = new LayoutParams(w, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(ABOVE, tvWorld.getId());
        if (id == WORLD_IM)
            imageView.setImageResource(R.drawable.ic_world);
        else if (id == ALARM_IM) {
            imageView.setImageResource(R.drawable.ic_clock);
            layoutParams.addRule(END_OF, WORLD_IM);
        } else if (id == STOPWATCH_IM) {
            imageView.setImageResource(R.drawable.ic_stopwatch);
            layoutParams.addRule(END_OF, ALARM_IM);
        } else if (id == TIMER_IM) {
            imageView.setImageResource(R.drawable.ic_timer);
            layoutParams.addRule(END_OF, STOPWATCH_IM);
        }
        addView(imageView, layoutParams);
        return imageView;
    }

    /**
     * Labels are a quarter of the screen width each, pinned to the parent bottom and chained left
     * to right as world, alarm, stopwatch, timer through END_OF; with w 270 the padding is 6 above
     * the text and 27 below.
     */
    private MediumTextPelreLix initText(int id){
        int w = getResources().getDisplayMetrics().widthPixels / 4;
        MediumTextPelreLix text = new MediumTextPelreLix(getContext());
        text.setId(id);
        text.setOnClickListener(this);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8.5f);
        text.setGravity(Gravity.CENTER_HORIZONTAL);
        text.setSingleLine();
        text.setPadding(0, w / 40, 0, w / 10);
        LayoutParams layoutParams = new LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        if (id == WORLD)
            text.setText(getContext().getString(R.string.world_clock));
        else if (id == ALARM){
            text.setText(getContext().getString(R.string.alarm));
            layoutParams.addRule(END_OF, WORLD);
        }else if (id == STOPWATCH){
            text.setText(getContext().getString(R.string.stopwatch));
            layoutParams.addRule(END_OF, ALARM);
        }else if (id == TIMER) {
            text.setText(getContext().getString(R.string.timer));
            layoutParams.addRule(END_OF, STOPWATCH);
        }
        addView(text, layoutParams);
        return text;
    }

    @Override
    public void onClick(View v) {
        // Every view given this listener carries one of the eight ids below, so page always ends
        // between 1 and 4.
        int page = 0;
        switch (v.getId()){
            case WORLD:
            case WORLD_IM:
                page = 1;
                break;
            case ALARM:
            case ALARM_IM:
                page = 2;
                break;
            case STOPWATCH:
            case STOPWATCH_IM:
                page = 3;
                break;
            case TIMER:
            case TIMER_IM:
                page = 4;
                break;
        }

        // Tapping the tab that is already saved does nothing; on a change the listener runs before
        // updateView stores the new page.
        if (page != MySharePelreLix.getPage(getContext())) {
            if (bottomMode != null)
                bottomMode.onPageChange(page);
            updateView(page);
        }
    }

    public void setBottomMode(BottomMode bottomMode) {
        this.bottomMode = bottomMode;
    }

    /**
     * Public so a caller can switch tabs without a tap. It saves the page first, resets every icon
     * and label to the default colour, then highlights the pair for page; a value outside 1 to 4
     * is still saved but leaves every tab unselected.
     */
    public void updateView(int page){
        MySharePelreLix.putPage(getContext(), page);

        int cDefault = getResources().getColor(R.color.c_default);
        int cSelect = getResources().getColor(R.color.c_selected);

        imWorld.setColorFilter(cDefault);
        imAlarm.setColorFilter(cDefault);
        imStopwatch.setColorFilter(cDefault);
        imTimer.setColorFilter(cDefault);

        tvWorld.setTextColor(cDefault);
        tvAlarm.setTextColor(cDefault);
        tvStopwatch.setTextColor(cDefault);
        tvTimer.setTextColor(cDefault);

        if (page == 1){
            imWorld.setColorFilter(cSelect);
            tvWorld.setTextColor(cSelect);
        }else if (page == 2){
            imAlarm.setColorFilter(cSelect);
            tvAlarm.setTextColor(cSelect);
        }else if (page == 3){
            imStopwatch.setColorFilter(cSelect);
            tvStopwatch.setTextColor(cSelect);
        }else if (page == 4){
            imTimer.setColorFilter(cSelect);
            tvTimer.setTextColor(cSelect);
        }
    }

    // View ids of the tab labels and their icons
    private static final int WORLD = 1, ALARM = 2, STOPWATCH = 4, TIMER = 5;
    /**
     * These ids feed the RelativeLayout rules END_OF and ABOVE, so each must be unique among this
     * layout's children and the label and icon sets must not overlap.
     */
    private static final int WORLD_IM = 6, ALARM_IM = 7, STOPWATCH_IM = 9, TIMER_IM = 10;
}
