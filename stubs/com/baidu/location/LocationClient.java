/*
 * Stand-in for LocationClient of the Baidu Location Android SDK, written from the app's calls.
 * start() and restart() give the registered listeners one fix, on the main thread: the newest
 * last known location of Android's LocationManager (GPS only when setOpenGps(true)), or else the
 * next one it reports. With setIsNeedAddress(true) the fix carries the address Android's Geocoder
 * gives for it. Without permission or any enabled provider, the fix is TypeServerError.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fixes come from Android's own providers and Geocoder, not from Baidu's positioning service, so
 * only the codes 61, 161 and 167 ever occur, and a pending fix that arrives after stop() is
 * dropped.
 */
public class LocationClient {

    private final Context context;
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener updateListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            locationManager().removeUpdates(this);
            if (started) {
                deliver(toBDLocation(location));
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        LocationManager lm = locationManager();
        try {
            Location best = null;
            String provider = null;
            for (String p : lm.getProviders(true)) {
                if (LocationManager.GPS_PROVIDER.equals(p) && !option.openGps) {
                    continue;
                }
                Location last = lm.getLastKnownLocation(p);
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
                if (provider == null || LocationManager.NETWORK_PROVIDER.equals(p)) {
                    provider = p;
                }
            }
            if (best != null) {
                deliver(toBDLocation(best));
            } else if (provider != null) {
                lm.requestLocationUpdates(provider, 0, 0, updateListener, Looper.getMainLooper());
            } else {
                deliver(new BDLocation());
            }
        } catch (SecurityException e) {
            deliver(new BDLocation());
        }
    }

    public void stop() {
        started = false;
        locationManager().removeUpdates(updateListener);
    }

    public void restart() {
        stop();
        start();
    }

    private LocationManager locationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private BDLocation toBDLocation(Location location) {
        BDLocation bd = new BDLocation();
        bd.locType = LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        // Coordinates stay as Android reports them, with no shift into the GCJ-02 or BD-09 frames
        // the SDK returns, so they need not line up with real Baidu map data.
        bd.latitude = location.getLatitude();
        bd.longitude = location.getLongitude();
        bd.radius = location.getAccuracy();
        bd.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(location.getTime()));
        if (option.isNeedAddress && Geocoder.isPresent()) {
            try {
                List<android.location.Address> found = new Geocoder(context).getFromLocation(bd.latitude, bd.longitude, 1);
                if (found != null && !found.isEmpty()) {
                    android.location.Address a = found.get(0);
                    bd.country = a.getCountryName();
                    bd.countryCode = a.getCountryCode();
                    bd.province = a.getAdminArea();
                    bd.city = a.getLocality();
                    bd.district = a.getSubLocality();
                    bd.street = a.getThoroughfare();
                    bd.addrStr = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
                }
            } catch (Exception e) {
                // No address: the fix goes out without one.
            }
        }
        return bd;
    }

    private void deliver(final BDLocation location) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener listener : listeners) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }
}
