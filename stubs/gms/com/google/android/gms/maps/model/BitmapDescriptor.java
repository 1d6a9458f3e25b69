package com.google.android.gms.maps.model;

/** Stand-in for Google Play services' BitmapDescriptor: names a marker image resource. */
public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
