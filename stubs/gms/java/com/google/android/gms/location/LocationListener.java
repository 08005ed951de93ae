/*
 * Stand-in for Google Play services: the listener of a LocationClient's location updates.
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
