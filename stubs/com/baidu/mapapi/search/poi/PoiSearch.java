/*
 * Stand-in for PoiSearch of the Baidu Map Android SDK, written from the app's calls: a search in a
 * city answers from Android's Geocoder with the places named "city keyword".
 */
package com.baidu.mapapi.search.poi;

import android.location.Address;

import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiSearch {

    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        final PoiResult result = new PoiResult();
        // Unlike the SDK, which queries Baidu's place search, this asks Places.find for at most 10
        // addresses and keeps only those with coordinates.
        List<Address> found = Places.find(null, option.city + " " + option.keyword, 10);
        if (found == null) {
            result.error = SearchResult.ERRORNO.NETWORK_ERROR;
        } else if (found.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            for (Address address : found) {
                if (address.hasLatitude() && address.hasLongitude()) {
                    result.allPoi.add(Places.toPoi(address, null));
                }
            }
        }
        Places.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
