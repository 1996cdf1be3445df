/*
 * Text view that always uses the typeface from an asset .otf font; ViewDayPelreLix and
 * ViewModePelreLix build their labels from it.
 */
package com.pelrelix.smart_alarm_clock.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MediumTextPelreLix extends TextView {

    public MediumTextPelreLix(Context context) {
        super(context);
        init();
    }

    public MediumTextPelreLix(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    public MediumTextPelreLix(Context context, AttributeSet attr, int i) {
        super(context, attr, i);
        init();
    }

    private void init() {
        // The typeface is loaded anew for every instance, so each day circle and each tab label
        // reads this asset.
        setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/sf-ui-display-light-58646b33e0551.otf"));
    }
}
