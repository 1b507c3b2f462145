package com.telvotor.wm.citypicker.model;

/**
 * The city of the current location, shown first in CityPicker.
 */
public class LocatedCity extends City {

    public LocatedCity(String name, String province, String code) {
        super(name, province, code);
    }
}
