/*
 * setProgress clamps and stores the percentage, then calls postInvalidate, so it can be called off
 * the UI thread. onDraw draws a faint full ring, then a white arc clockwise from the top for the
 * progress, then the centred percentage text.
 */
package com.telvotor.wm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring progress (0 to 100) with the percentage in its centre, e.g. for the offline map download.
 */
public class RoundProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Values outside 0..100 are clamped.
     */
    public synchronized void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float stroke = 4 * density;
        // Leaves one stroke width of margin: a 100 px square view at density 2 has an 8 px stroke
        // and a 42 px radius.
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(0x33FFFFFF);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(Color.WHITE);
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // Starts at -90 degrees, which is 12 o'clock. 25 percent sweeps 90 degrees.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(14 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        // Shifting the baseline by half of descent plus ascent centres the text vertically on cy.
        canvas.drawText(progress + "%", cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
