/*
 * Stand-in for BarDataSet of MPAndroidChart (PhilJay), written from the app's calls.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/**
 * A bar set over the given entries, with its own colours.
 */
public class BarDataSet implements IBarDataSet {

    private final List<BarEntry> entries;
    private int color = Color.rgb(140, 234, 255);
    private int gradientEndColor = color;
    private int valueTextColor = Color.BLACK;

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries;
    }

    /** Bars shade from startColor at the top to endColor at the bottom. */
    public void setGradientColor(int startColor, int endColor) {
        // Here getColor() then returns startColor, whereas the library keeps the set's colour
        // apart from its gradient.
        color = startColor;
        gradientEndColor = endColor;
    }

    @Override
    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public BarEntry getEntryForIndex(int index) {
        return entries.get(index);
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public int getGradientEndColor() {
        return gradientEndColor;
    }

    @Override
    public int getValueTextColor() {
        return valueTextColor;
    }
}
