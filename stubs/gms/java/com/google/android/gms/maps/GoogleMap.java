/*
 * Stand-in for Google Play services: a map, without rendering. It keeps its markers and camera and
 * has its SupportMapFragment show them again after each change.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.LinkedHashMap;
import java.util.Map;

public final class GoogleMap {

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    final Map<Marker, MarkerOptions> markers = new LinkedHashMap<Marker, MarkerOptions>();
    LatLng target = new LatLng(0, 0);
    float zoom = 2.0f;
    OnInfoWindowClickListener onInfoWindowClickListener;
    private final Runnable onChange;
    private int nextMarkerId;

    GoogleMap(Runnable onChange) {
        this.onChange = onChange;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + nextMarkerId++);
        markers.put(marker, options);
        onChange.run();
        return marker;
    }

    public void clear() {
        markers.clear();
        onChange.run();
    }

    public void moveCamera(CameraUpdate update) {
        target = update.target;
        zoom = update.zoom;
        onChange.run();
    }

    public void animateCamera(CameraUpdate update) {
        // The camera moves at once, unlike Google Maps, which animates the move over time.
        moveCamera(update);
    }

    /** Nothing to draw without rendering. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }
}
