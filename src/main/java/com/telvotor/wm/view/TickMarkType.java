/*
 * Integer codes for tick mark styles, numbered 0 (none) to 3.
 */
package com.telvotor.wm.view;

public interface TickMarkType {
    int NONE = 0;
    int OVAL = 1;
    int SQUARE = 2;
    int DIVIDER = 3;
}
