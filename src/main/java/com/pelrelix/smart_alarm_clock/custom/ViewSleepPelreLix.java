/*
 * Draws a 24-hour sleep dial: a numeral image, a background ring, a gradient arc running clockwise
 * from the sleep time to the wakeup time, and a sleep icon and a wakeup icon on the ring at those
 * times. setTime only stores the two timestamps and invalidates. onDraw creates the ring bounds
 * once the view has a width and then calls update, which turns hours and minutes into angles and
 * icon positions. A full day maps to 360 degrees, so each hour is 15 degrees and midnight sits at
 * the top.
 */
package com.pelrelix.smart_alarm_clock.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.pelrelix.smart_alarm_clock.R;

import java.util.Calendar;

public class ViewSleepPelreLix extends View {

    private Paint pBg, pSleep;
    private Path pArt;
    private Bitmap bmNum, bmSleep, bmWakeup;
    private RectF rectF;
    private Rect rNum, rSleep, rWakeup;

    /**
     * Epoch milliseconds; only their hour of day and minute are read, in the default time zone.
     */
    private long sleep, wakeup;

    /**
     * Stroke width of the ring and side length of each icon: 13.3 percent of screen width, 143
     * pixels on a 1080-pixel screen.
     */
    private int size;

    public ViewSleepPelreLix(Context context) {
        super(context);
        init();
    }

    public ViewSleepPelreLix(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public ViewSleepPelreLix(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init();
    }

    private void init() {
        int width = getResources().getDisplayMetrics().widthPixels;
        size = (int) (width * 13.3 / 100);
        pBg = new Paint(Paint.ANTI_ALIAS_FLAG);
        pBg.setStyle(Paint.Style.STROKE);
        pBg.setColor(Color.parseColor("#1c1c1e"));
        pBg.setStrokeWidth(size);

        pSleep = new Paint(Paint.ANTI_ALIAS_FLAG);
        // getHeight() is still 0 during construction, which is why update rebuilds this shader
        // with the laid-out height before each draw.
        pSleep.setShader(new LinearGradient(0, 0, 0, getHeight(), Color.parseColor("#f2a93d"),
                Color.parseColor("#f8d64a"), Shader.TileMode.MIRROR));
        pSleep.setStyle(Paint.Style.STROKE);
        pSleep.setStrokeJoin(Paint.Join.ROUND);
        pSleep.setStrokeCap(Paint.Cap.ROUND);
        pSleep.setStrokeWidth(size);

        pArt = new Path();

        bmNum = BitmapFactory.decodeResource(getResources(), R.drawable.num);
        bmSleep = BitmapFactory.decodeResource(getResources(), R.drawable.ic_sleep_c);
        bmWakeup = BitmapFactory.decodeResource(getResources(), R.drawable.ic_wakeup_c);
        rSleep = new Rect();
        rWakeup = new Rect();

        // Starts with a 22:00 sleep and a 06:00 wakeup so the dial has something to draw before a
        // caller sets times.
        Calendar cal = Calendar.getInstance();
        Calendar cWa = Calendar.getInstance();
        cal.set(2020, 6, 24, 22, 0);
        cWa.set(2020, 6, 24, 6, 0);
        setTime(cal.getTimeInMillis(), cWa.getTimeInMillis());
    }

    private void update() {
        pArt.reset();
        pSleep.setShader(new LinearGradient(0, 0, 0, getHeight(), Color.parseColor("#f2a93d"),
                Color.parseColor("#f8d64a"), Shader.TileMode.MIRROR));

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(sleep);
        int h = cal.get(Calendar.HOUR_OF_DAY);
        int m = cal.get(Calendar.MINUTE);

        cal.setTimeInMillis(wakeup);
        int h1 = cal.get(Calendar.HOUR_OF_DAY);
        int m1 = cal.get(Calendar.MINUTE);

        // Minutes since midnight. A wakeup earlier than sleep wraps past midnight: 22:00 to 06:00
        // gives sleepMin 1320, wakeMin 360 and minutes 480, a 120-degree sweep starting at 240.
        int sleepMin = h * 60 + m;
        int wakeMin = h1 * 60 + m1;
        if (sleepMin < wakeMin) {
            int minutes = wakeMin - sleepMin;
            int dh = minutes / 60;
            int dm = minutes % 60;
            // The start angle is -90, the top, plus 15 degrees per hour and a quarter degree per
            // minute; integer division truncates, so 30 minutes gives 7 degrees rather than 7.5.
            pArt.arcTo(rectF, -90 + (360 * h / 24 + 6 * m / 24), dh * 360 / 24 + dm * 6 / 24, true);
        } else if (sleepMin > wakeMin) {
            int minutes = 1440 - (sleepMin - wakeMin);
            int dh = minutes / 60;
            int dm = minutes % 60;
            pArt.arcTo(rectF, -90 + (360 * h / 24 + 6 * m / 24), dh * 360 / 24 + dm * 6 / 24, true);
        } else {
            // Equal times get a 0.1-degree sweep so the round cap still draws a dot at that point.
            pArt.arcTo(rectF, -90 + (360 * h / 24 + 6 * m / 24), 0.1F, true);
        }

        // Since sin(360 - a) is -sin a, this is centre + r·sin a, and y below is centre - r·cos a,
        // which puts angle 0 at the top and turns clockwise; r is the ring's centre-line radius,
        // so 06:00 at 90 degrees lands on the ring's right side.
        int x = (int) (getWidth() / 2 - Math.sin(Math.toRadians(360 - (360 * h / 24 + 6 * m / 24))) * ((getWidth() - size) / 2F));
        int y = (int) (getWidth() / 2 - Math.cos(Math.toRadians(360 - (360 * h / 24 + 6 * m / 24))) * ((getWidth() - size) / 2F));
        // The icon's square is size on each side, centred on that ring point.
        rSleep.set(x - (size / 2), y - (size / 2), x + (size / 2), y + (size / 2));

        x = (int) (getWidth() / 2 - Math.sin(Math.toRadians(360 - (360 * h1 / 24 + 6 * m1 / 24))) * ((getWidth() - size) / 2F));
        y = (int) (getWidth() / 2 - Math.cos(Math.toRadians(360 - (360 * h1 / 24 + 6 * m1 / 24))) * ((getWidth() - size) / 2F));
        rWakeup.set(x - (size / 2), y - (size / 2), x + (size / 2), y + (size / 2));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Created on the first draw because the width is unknown at construction; both axes use
        // getWidth, so the dial is square at the top even if the view is taller. The ring bounds
        // are inset by half the stroke, the numeral image by a whole stroke so it sits inside the
        // ring.
        if (rectF == null){
            rectF = new RectF(size / 2, size / 2, getWidth() - size / 2, getWidth() - size / 2);
            rNum = new Rect(size, size, getWidth() - size, getWidth() - size);
        }

        update();
        // Drawn in this order: numerals, track, arc, then both icons last so they cover the ends
        // of the arc.
        canvas.drawBitmap(bmNum, null, rNum, null);
        canvas.drawCircle(getWidth() / 2, getWidth() / 2, (getWidth() - size) / 2, pBg);
        canvas.drawPath(pArt, pSleep);
        canvas.drawBitmap(bmSleep, null, rSleep, null);
        canvas.drawBitmap(bmWakeup, null, rWakeup, null);
    }

    public void setTime(long sleep, long wakeup) {
        this.sleep = sleep;
        this.wakeup = wakeup;
        invalidate();
    }
}
