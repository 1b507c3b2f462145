/*
 * Part of the Baidu Map search stand-in (no class of the SDK): finds places with Android's own
 * Geocoder, and hands results to listeners on the main thread as the SDK does.
 */
package com.baidu.mapapi.search.core;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class Places {

    private Places() {
    }

    /** Addresses near a point, or by name when point is null; null when the geocoder fails. */
    public static List<Address> find(LatLng point, String name, int max) {
        Context context = SDKInitializer.getContext();
        if (context == null || !Geocoder.isPresent()) {
            return new ArrayList<>();
        }
        try {
            Geocoder geocoder = new Geocoder(context);
            List<Address> found = point != null ? geocoder.getFromLocation(point.latitude, point.longitude, max)
                    : geocoder.getFromLocationName(name, max);
            return found != null ? found : new ArrayList<Address>();
        } catch (IOException e) {
            return null;
        }
    }

    public static PoiInfo toPoi(Address address, LatLng fallback) {
        PoiInfo poi = new PoiInfo();
        poi.name = address.getFeatureName();
        poi.address = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : poi.name;
        poi.location = address.hasLatitude() && address.hasLongitude()
                ? new LatLng(address.getLatitude(), address.getLongitude()) : fallback;
        return poi;
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
