package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.Api;

/** Stand-in for Google Play services' LocationServices: backed by Android's LocationManager. */
public final class LocationServices {
    public static final Api API = new Api();

    /** Returns the newest last known location over the enabled providers, or null. */
    public static final FusedLocationProviderApi FusedLocationApi = client -> {
        LocationManager lm =
                (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return null;
        }
        Location newest = null;
        for (String provider : lm.getProviders(true)) {
            Location location;
            try {
                location = lm.getLastKnownLocation(provider);
            } catch (SecurityException e) {
                continue;
            }
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    };
}
