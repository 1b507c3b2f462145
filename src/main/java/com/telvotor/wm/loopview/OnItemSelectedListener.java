package com.telvotor.wm.loopview;

/**
 * Told the index of the item a LoopView settled on.
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
