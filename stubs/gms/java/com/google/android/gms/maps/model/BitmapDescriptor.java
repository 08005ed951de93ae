/*
 * Stand-in for Google Play services: a marker's icon, here the drawable resource it was made from.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** Not in the real API: lets the stand-in map show the icon. */
    public int getResourceId() {
        return resourceId;
    }
}
