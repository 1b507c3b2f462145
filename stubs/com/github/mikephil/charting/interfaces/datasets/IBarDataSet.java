/*
 * Stand-in for IBarDataSet of MPAndroidChart (PhilJay): a set of bars with their colours.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet {

    int getEntryCount();

    BarEntry getEntryForIndex(int index);

    /** The bars' colour, at their top when they have a gradient. */
    int getColor();

    /** The colour at the bars' bottom. */
    int getGradientEndColor();

    int getValueTextColor();

    void setValueTextColor(int color);
}
