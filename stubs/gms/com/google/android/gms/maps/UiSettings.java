package com.google.android.gms.maps;

/** Stand-in for Google Play services' UiSettings: the map's user interface settings. */
public class UiSettings {
    private boolean mapToolbarEnabled;

    UiSettings() {
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }
}
