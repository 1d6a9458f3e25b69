package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Stand-in for Google Play services' GoogleMap: renders its state as text into a TextView. */
public class GoogleMap {

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final TextView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private LatLng target;
    private float zoom = 2.0f;
    private float tilt;

    GoogleMap(TextView view) {
        this.view = view;
        render();
    }

    /**
     * Moves the camera at once, with no animation, unlike the real map.
     */
    public void animateCamera(CameraUpdate update) {
        if (update.position != null) {
            target = update.position.target;
            tilt = update.position.tilt;
        }
        zoom = update.zoom;
        render();
    }

    /**
     * The duration is ignored and onFinish runs before this returns; the real map calls it after
     * animating.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        animateCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, this::render);
        markers.add(marker);
        render();
        return marker;
    }

    private void render() {
        StringBuilder text = new StringBuilder("Camera: ");
        if (target == null) {
            text.append("no target");
        } else {
            text.append(String.format(Locale.US, "%.6f, %.6f", target.latitude, target.longitude));
        }
        text.append(", zoom ").append(zoom);
        for (Marker marker : markers) {
            if (marker.isInfoWindowShown()) {
                appendLine(text, marker.getTitle());
                appendLine(text, marker.getSnippet());
            }
        }
        view.setText(text.toString());
    }

    private static void appendLine(StringBuilder text, String line) {
        if (line != null) {
            text.append('\n').append(line);
        }
    }
}
