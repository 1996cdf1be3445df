/*
 * Text view that renders with the typeface from the asset fonts/light.otf, whichever constructor
 * creates it.
 */
package com.pelrelix.smart_alarm_clock.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class LightTextPelreLix extends TextView {

    public LightTextPelreLix(Context context) {
        super(context);
        init();
    }

    public LightTextPelreLix(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    public LightTextPelreLix(Context context, AttributeSet attr, int i) {
        super(context, attr, i);
        init();
    }

    private void init() {
        // Each instance reads the asset again, and createFromAsset throws if the file is missing,
        // so the view cannot be built without it.
        setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/light.otf"));
    }
}
