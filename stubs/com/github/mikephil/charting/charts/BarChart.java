/*
 * Stand-in for BarChart of MPAndroidChart (PhilJay), written from the app's calls: draws its bar
 * sets over the x axis and the left y axis, with the axes' grid lines and labels, the bars' values
 * and the description. It takes no touch gestures and draws no legend, bar shadows or grid
 * background. Without data it shows the no-data text.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.text.DecimalFormat;

public class BarChart extends View {

    /** Room left above the highest bar, as a share of the y range. */
    private static final float SPACE_TOP = 0.1f;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(true);
    private final YAxis axisRight = new YAxis(false);
    private final Legend legend = new Legend();
    private Description description = new Description();
    private BarData data;
    private boolean fitBars;
    private String noDataText = "No chart data available.";
    private int noDataTextColor = Color.GRAY;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Pinch zoom, touch, drag and scale settings are ignored, because this stub takes no gestures,
     * while MPAndroidChart's BarChart handles them.
     */
    public void setPinchZoom(boolean enabled) {
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    /**
     * Bar shadows and the grid background are never drawn here, whatever these are given.
     */
    public void setDrawBarShadow(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /**
     * The legend can be set up, but onDraw never draws it, whereas MPAndroidChart draws the legend
     * by default.
     */
    public Legend getLegend() {
        return legend;
    }

    public void setDescription(Description description) {
        this.description = description;
        invalidate();
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    /** Widens the x range by half a bar on each side, so the outer bars show whole. */
    public void setFitBars(boolean enabled) {
        fitBars = enabled;
        invalidate();
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setNoDataTextColor(int color) {
        noDataTextColor = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = 0, yMax = -Float.MAX_VALUE;
        if (data != null) {
            for (IBarDataSet set : data.getDataSets()) {
                for (int i = 0; i < set.getEntryCount(); i++) {
                    BarEntry e = set.getEntryForIndex(i);
                    xMin = Math.min(xMin, e.getX());
                    xMax = Math.max(xMax, e.getX());
                    yMin = Math.min(yMin, e.getY());
                    yMax = Math.max(yMax, e.getY());
                }
            }
        }
        if (xMax < xMin) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(noDataTextColor);
            paint.setTextSize(12 * density);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        float halfBar = data.getBarWidth() / 2;
        xMin = xAxis.minimum(fitBars ? xMin - halfBar : xMin);
        xMax = fitBars ? xMax + halfBar : xMax;
        yMin = axisLeft.minimum(yMin);
        yMax = yMax + (yMax - yMin) * SPACE_TOP;
        if (yMax <= yMin) {
            yMax = yMin + 1;
        }
        if (xMax <= xMin) {
            xMax = xMin + 1;
        }

        float pad = 15 * density;
        RectF content = new RectF(Math.max(pad, axisLeft.labelSpace(yMin, yMax, density)), pad,
                getWidth() - Math.max(pad, axisRight.labelSpace(yMin, yMax, density)),
                getHeight() - Math.max(pad, xAxis.isAtBottom() ? xAxis.labelSpace(density) : 0));
        axisLeft.render(canvas, content, yMin, yMax, density);
        axisRight.render(canvas, content, yMin, yMax, density);

        Paint bar = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint value = new Paint(Paint.ANTI_ALIAS_FLAG);
        value.setTextSize(9 * density);
        value.setTextAlign(Paint.Align.CENTER);
        DecimalFormat format = new DecimalFormat("0.0");
        float toX = content.width() / (xMax - xMin);
        float toY = content.height() / (yMax - yMin);
        for (IBarDataSet set : data.getDataSets()) {
            value.setColor(set.getValueTextColor());
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                RectF r = new RectF(content.left + (e.getX() - halfBar - xMin) * toX, content.bottom - (e.getY() - yMin) * toY,
                        content.left + (e.getX() + halfBar - xMin) * toX, content.bottom - (Math.min(0, e.getY()) - yMin) * toY);
                bar.setShader(new LinearGradient(0, r.top, 0, r.bottom, set.getColor(), set.getGradientEndColor(), Shader.TileMode.CLAMP));
                canvas.drawRect(r, bar);
                if (data.isDrawValuesEnabled()) {
                    // Every value is printed with one decimal through DecimalFormat("0.0"), not
                    // through a value formatter as in MPAndroidChart.
                    canvas.drawText(format.format(e.getY()), r.centerX(), r.top - 3 * density, value);
                }
            }
        }
        xAxis.render(canvas, content, xMin, xMax, density);
        description.render(canvas, getWidth(), getHeight(), density);
    }
}
