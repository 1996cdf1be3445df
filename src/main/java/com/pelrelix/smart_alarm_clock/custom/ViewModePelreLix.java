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

    public interface BottomMode{
        void onPageChange(int page);
    }

    private MediumTextPelreLix tvFar, tvHis, tvSet, tvPad;
    private ImageView imFar, imHis, imSet, imPad;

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

        // Labels must exist before the icons, because initImage anchors every icon above tvFar by
        // its id.
        tvFar = initText(FAR);
        tvHis = initText(HIS);
        tvPad = initText(PAD);
        tvSet = initText(SET);

        imFar = initImage(FAR_IM);
        imHis = initImage(HIS_IM);
        imPad = initImage(PAD_IM);
        imSet = initImage(SET_IM);

        // Restores the stored page. No listener is set yet, so nothing is notified.
        int p = MySharePelreLix.getPage(getContext());
        updateView(p);
    }

    private ImageView initImage(int id){
        // A quarter of the screen width, not of this view. At 1080px, w is 270 and p is 19, giving
        // padding 19, 38, 19, 0.
        int w = getResources().getDisplayMetrics().widthPixels / 4;
        int p = w / 14;
        ImageView imageView = new ImageView(getContext());
        imageView.setOnClickListener(this);
        imageView.setPadding(p, 2 * p, p, 0);
        imageView.setId(id);
        LayoutParams layoutParams = new LayoutParams(w, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(ABOVE, tvFar.getId());
        if (id == FAR_IM)
            imageView.setImageResource(R.drawable.ic_world);
        else if (id == HIS_IM) {
            imageView.setImageResource(R.drawable.ic_clock);
            // Each icon and label is placed after the previous tab by id. The chain starts from
            // the first tab at the parent's start.
            layoutParams.addRule(END_OF, FAR_IM);
        } else if (id == PAD_IM) {
            imageView.setImageResource(R.drawable.ic_stopwatch);
            layoutParams.addRule(END_OF, HIS_IM);
        } else if (id == SET_IM) {
            imageView.setImageResource(R.drawable.ic_timer);
            layoutParams.addRule(END_OF, PAD_IM);
        }
        addView(imageView, layoutParams);
        return imageView;
    }

    private MediumTextPelreLix initText(int id){
        int w = getResources().getDisplayMetrics().widthPixels / 4;
        MediumTextPelreLix text = new MediumTextPelreLix(getContext());
        text.setId(id);
        text.setOnClickListener(this);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8.5f);
        text.setGravity(Gravity.CENTER_HORIZONTAL);
        text.setSingleLine();
        // At w 270 this gives 6px of top padding and 27px of bottom padding.
        text.setPadding(0, w / 40, 0, w / 10);
        LayoutParams layoutParams = new LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        if (id == FAR)
            text.setText(getContext().getString(R.string.world_clock));
        else if (id == HIS){
            text.setText(getContext().getString(R.string.alarm));
            layoutParams.addRule(END_OF, FAR);
        }else if (id == PAD){
            text.setText(getContext().getString(R.string.stopwatch));
            layoutParams.addRule(END_OF, HIS);
        }else if (id == SET) {
            text.setText(getContext().getString(R.string.timer));
            layoutParams.addRule(END_OF, PAD);
        }
        addView(text, layoutParams);
        return text;
    }

    @Override
    public void onClick(View v) {
        // Stays 0 if the id matches no tab.
        int page = 0;
        switch (v.getId()){
            case FAR:
            case FAR_IM:
                page = 1;
                break;
            case HIS:
            case HIS_IM:
                page = 2;
                break;
            case PAD:
            case PAD_IM:
                page = 3;
                break;
            case SET:
            case SET_IM:
                page = 4;
                break;
        }

        // Compares with the stored page, so tapping the current tab does nothing. The listener
        // runs before updateView stores the new page, so inside onPageChange getPage still returns
        // the old one.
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
     * Stores the page, resets all tabs to the default colour, then highlights the matching one. A
     * page outside 1 to 4 is still stored but leaves every tab unhighlighted.
     */
    public void updateView(int page){
        MySharePelreLix.putPage(getContext(), page);

        int cDefault = getResources().getColor(R.color.c_default);
        int cSelect = getResources().getColor(R.color.c_selected);

        imFar.setColorFilter(cDefault);
        imHis.setColorFilter(cDefault);
        imPad.setColorFilter(cDefault);
        imSet.setColorFilter(cDefault);

        tvFar.setTextColor(cDefault);
        tvHis.setTextColor(cDefault);
        tvPad.setTextColor(cDefault);
        tvSet.setTextColor(cDefault);

        if (page == 1){
            imFar.setColorFilter(cSelect);
            tvFar.setTextColor(cSelect);
        }else if (page == 2){
            imHis.setColorFilter(cSelect);
            tvHis.setTextColor(cSelect);
        }else if (page == 3){
            imPad.setColorFilter(cSelect);
            tvPad.setTextColor(cSelect);
        }else if (page == 4){
            imSet.setColorFilter(cSelect);
            tvSet.setTextColor(cSelect);
        }
    }

    // View ids of the tab labels and their icons
    private static final int FAR = 1, HIS = 2, PAD = 4, SET = 5;
    /**
     * These ids are used by setId, by the END_OF and ABOVE rules and by the onClick switch, so
     * they must stay distinct.
     */
    private static final int FAR_IM = 6, HIS_IM = 7, PAD_IM = 9, SET_IM = 10;
}
