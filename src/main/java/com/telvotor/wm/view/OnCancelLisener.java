/*
 * A single-method callback for a cancel event, with no arguments.
 */
package com.telvotor.wm.view;

public interface OnCancelLisener {
    void onCancel();
}
