/*
 * Stand-in for GeoCoder of the Baidu Map Android SDK, written from the app's calls: a reverse
 * geocode answers from Android's Geocoder with the addresses at the requested point, keeping the
 * places within the requested radius.
 */
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Location;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * The Geocoder lookup runs on the calling thread, which waits for it before true is returned,
 * unlike the SDK's background search; only the listener call is posted to the main thread.
 */
public class GeoCoder {

    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        List<Address> found = Places.find(option.location, null, 10);
        if (found == null) {
            result.error = SearchResult.ERRORNO.NETWORK_ERROR;
        } else if (found.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.location = option.location;
            for (Address address : found) {
                PoiInfo poi = Places.toPoi(address, option.location);
                float[] distance = new float[1];
                Location.distanceBetween(option.location.latitude, option.location.longitude,
                        poi.getLocation().latitude, poi.getLocation().longitude, distance);
                if (distance[0] <= option.radius) {
                    result.poiList.add(poi);
                }
            }
            result.address = Places.toPoi(found.get(0), option.location).getAddress();
        }
        Places.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
