/*
 * Reads the location once, inside the constructor. It checks every enabled provider, keeps the
 * last known fix with the newest timestamp, and calls back synchronously with longitude and
 * latitude as decimal strings. When there is no fix or no location permission, the callback is
 * never called.
 */
package com.galvitia.nanchuanfacecard.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Hands the device's last known location (longitude, latitude) to the callback, when there is one.
 */
public class Cloation {

    public interface CurrentLoactionCallBack {
        void onGetCurrentloation(String jd, String wd);
    }

    public Cloation(Context context, CurrentLoactionCallBack callBack) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        try {
            // getProviders(true) lists only the providers that are enabled.
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                // The newest fix wins by getTime; with fixes stamped 1000 ms and 2000 ms, the 2000
                // ms one is kept.
                if (last != null && (location == null || last.getTime() > location.getTime())) {
                    location = last;
                }
            }
        } catch (SecurityException e) {
            // no location permission: nothing to hand on
        }
        if (location != null) {
            // Longitude goes first as jd, then latitude as wd.
            callBack.onGetCurrentloation(String.valueOf(location.getLongitude()),
                    String.valueOf(location.getLatitude()));
        }
    }
}
