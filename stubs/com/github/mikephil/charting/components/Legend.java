/*
 * Stand-in for Legend of MPAndroidChart (PhilJay). The app switches the legend off, and the
 * stand-in draws none.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
