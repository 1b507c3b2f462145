package com.telvotor.wm.citypicker.adapter;

import com.telvotor.wm.citypicker.model.City;

/**
 * Result of CityPicker: the picked row and city, a request to locate again, or cancel.
 */
public interface OnPickListener {
    void onPick(int position, City data);

    void onLocate();

    void onCancel();
}
