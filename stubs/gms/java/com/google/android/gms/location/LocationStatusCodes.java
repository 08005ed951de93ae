/*
 * Stand-in for Google Play services: the status codes of geofence requests.
 */
package com.google.android.gms.location;

public final class LocationStatusCodes {
    public static final int SUCCESS = 0;
}
