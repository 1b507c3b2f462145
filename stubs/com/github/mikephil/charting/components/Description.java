/*
 * Stand-in for Description of MPAndroidChart (PhilJay): a text drawn in the chart's bottom right
 * corner, its offsets taken from there.
 */
package com.github.mikephil.charting.components;

import android.graphics.Canvas;
import android.graphics.Paint;

public class Description extends ComponentBase {

    private String text = "Description Label";

    public void setText(String text) {
        this.text = text;
    }

    /** Draws the text in a chart of the given size (the stand-in's own). */
    public void render(Canvas canvas, int width, int height, float density) {
        if (enabled && text != null) {
            Paint paint = textPaint(density);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(text, width - xOffset * density, height - yOffset * density, paint);
        }
    }
}
