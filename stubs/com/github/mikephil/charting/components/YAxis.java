/*
 * Stand-in for YAxis of MPAndroidChart (PhilJay): a vertical axis, on the left or right of the
 * chart's content area.
 */
package com.github.mikephil.charting.components;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class YAxis extends AxisBase {

    private final boolean left;

    /** A left (true) or right axis (the stand-in's own constructor). */
    public YAxis(boolean left) {
        this.left = left;
    }

    /** Width the labels for min to max take beside the content area (the stand-in's own). */
    public float labelSpace(float min, float max, float density) {
        if (!enabled) {
            return 0;
        }
        float[] values = labelValues(min, max);
        float step = values.length > 1 ? values[1] - values[0] : max - min;
        Paint text = textPaint(density);
        float widest = 0;
        for (float value : values) {
            widest = Math.max(widest, text.measureText(label(value, step)));
        }
        return widest + 2 * xOffset * density;
    }

    /** Draws grid lines, axis line and labels for y from min to max over content (the stand-in's own). */
    public void render(Canvas canvas, RectF content, float min, float max, float density) {
        if (!enabled || max <= min) {
            return;
        }
        float[] values = labelValues(min, max);
        float step = values.length > 1 ? values[1] - values[0] : max - min;
        Paint text = textPaint(density);
        text.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        Paint grid = linePaint(gridColor, 1f, density);
        grid.setPathEffect(gridDashPathEffect);
        float textX = left ? content.left - xOffset * density : content.right + xOffset * density;
        for (float value : values) {
            float y = content.bottom - (value - min) / (max - min) * content.height();
            if (drawGridLines) {
                canvas.drawLine(content.left, y, content.right, y, grid);
            }
            canvas.drawText(label(value, step), textX, y + textSize * density / 3, text);
        }
        if (drawAxisLine) {
            float x = left ? content.left : content.right;
            canvas.drawLine(x, content.top, x, content.bottom, linePaint(axisLineColor, axisLineWidth, density));
        }
    }
}
