/*
 * Draws a circular progress ring: a solid full-circle track with a gradient arc over it that grows
 * clockwise from the top in proportion to currentTime / time. setTime rebuilds both paths and
 * requests a redraw. onDraw only strokes whatever paths the last setTime left, so nothing appears
 * until setTime is called. All geometry is fixed at construction from the R.dimen.size_clock
 * square, not from the measured view size.
 */
package com.pelrelix.smart_alarm_clock.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.pelrelix.smart_alarm_clock.R;

public class ClockViewPelreLix extends View {
    private Path pathArt, pathArtNot;
    private Paint paintArt, paintArtNot;
    private RectF rectF;

    public ClockViewPelreLix(Context context) {
        super(context);
        init();
    }

    public ClockViewPelreLix(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    public ClockViewPelreLix(Context context, AttributeSet attr, int i) {
        super(context, attr, i);
        init();
    }

    /**
     * Always converts a fixed 7 dp to whole pixels for the current density; the same value serves
     * as stroke width and as the inset of the arc bounds.
     */
    private int dpToPixel(Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, context.getResources().getDisplayMetrics());
    }

    private void init() {
        int w = (int) getResources().getDimension(R.dimen.size_clock);
        pathArt = new Path();
        pathArtNot = new Path();

        paintArt = initPaint();
        paintArt.setShader(new LinearGradient(0, 0, 0, w, Color.parseColor("#f8a211"),
                Color.parseColor("#fe9f03"), Shader.TileMode.MIRROR));
        paintArt.setStrokeWidth(dpToPixel(getContext()));

        paintArtNot = initPaint();
        paintArtNot.setColor(Color.parseColor("#252628"));
        paintArtNot.setStrokeWidth(dpToPixel(getContext()));

        // Inset on every side by the stroke width so the stroked ring stays inside the w by w
        // square.
        rectF = new RectF(dpToPixel(getContext()), dpToPixel(getContext()), w - dpToPixel(getContext()) , w - dpToPixel(getContext()));
    }

    private Paint initPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        return paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The track is drawn first so the progress arc paints over it.
        canvas.drawPath(pathArtNot, paintArtNot);
        canvas.drawPath(pathArt, paintArt);
    }

    public void setTime(long time, long currentTime) {
        pathArt.reset();
        pathArtNot.reset();

        // Degrees swept, scaled to 359 rather than 360; time 60000 and currentTime 15000 give
        // 89.75. time must be nonzero, because float division by zero yields an infinite or NaN
        // sweep.
        float gCurrent = currentTime * 359F / time;
        // Starts at -90, the top of the circle, and forceMoveTo true begins a new contour rather
        // than joining a previous point.
        pathArt.arcTo(rectF, -90, gCurrent, true);
        pathArtNot.arcTo(rectF, 0, 359, true);
        invalidate();
    }
}
