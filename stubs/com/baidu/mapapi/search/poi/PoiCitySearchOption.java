/*
 * Stand-in for PoiCitySearchOption of the Baidu Map Android SDK: a keyword to look for in a city.
 */
package com.baidu.mapapi.search.poi;

public class PoiCitySearchOption {

    String city = "";
    String keyword = "";

    public PoiCitySearchOption city(String city) {
        this.city = city;
        return this;
    }

    public PoiCitySearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    /** 1 asks for basic, 2 for detailed results; the stand-in's are the same either way. */
    public PoiCitySearchOption scope(int scope) {
        return this;
    }
}
