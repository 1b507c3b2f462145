/*
 * Stand-in for XAxis of MPAndroidChart (PhilJay): the horizontal axis, at the bottom or top of the
 * chart's content area.
 */
package com.github.mikephil.charting.components;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition position = XAxisPosition.TOP;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    /** Height the labels take beside the content area (the stand-in's own). */
    public float labelSpace(float density) {
        return enabled ? textSize * density + 2 * yOffset * density : 0;
    }

    public boolean isAtBottom() {
        return position == XAxisPosition.BOTTOM;
    }

    /** Draws grid lines, axis line and labels for x from min to max over content (the stand-in's own). */
    public void render(Canvas canvas, RectF content, float min, float max, float density) {
        if (!enabled || max <= min) {
            return;
        }
        float[] values = labelValues(min, max);
        float step = values.length > 1 ? values[1] - values[0] : max - min;
        Paint text = textPaint(density);
        text.setTextAlign(Paint.Align.CENTER);
        Paint grid = linePaint(gridColor, 1f, density);
        grid.setPathEffect(gridDashPathEffect);
        float lineY = isAtBottom() ? content.bottom : content.top;
        float textY = isAtBottom() ? content.bottom + yOffset * density + textSize * density : content.top - yOffset * density;
        for (float value : values) {
            float x = content.left + (value - min) / (max - min) * content.width();
            if (drawGridLines) {
                canvas.drawLine(x, content.top, x, content.bottom, grid);
            }
            canvas.drawText(label(value, step), x, textY, text);
        }
        if (drawAxisLine) {
            canvas.drawLine(content.left, lineY, content.right, lineY, linePaint(axisLineColor, axisLineWidth, density));
        }
    }
}
