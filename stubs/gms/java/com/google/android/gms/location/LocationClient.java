/*
 * Stand-in for Google Play services: the location client, on Android's own LocationManager.
 * A fix is the device's last known location (gps, then network), then each location its providers
 * report, delivered to the listener on the main thread. Each fix is checked against the registered
 * geofences; entering one sends the PendingIntent given at registration, with the geofence's id,
 * which getTriggeringGeofences reads back.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LocationClient {
    private static final String EXTRA_TRIGGERING_IDS = "com.google.android.gms.location.TRIGGERING_IDS";
    private static final String EXTRA_TRANSITION = "com.google.android.gms.location.TRANSITION";
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    public interface OnAddGeofencesResultListener {
        void onAddGeofencesResult(int statusCode, String[] geofenceRequestIds);
    }

    // Geofences belong to the application, not to one client; a new application starts with none.
    private static Context geofenceOwner;
    private static final Map<String, CircularGeofence> geofences = new LinkedHashMap<String, CircularGeofence>();
    private static final Map<String, PendingIntent> geofenceIntents = new HashMap<String, PendingIntent>();
    private static final Set<String> insideGeofences = new HashSet<String>();

    private final Context context;
    private final GooglePlayServicesClient.ConnectionCallbacks connectionCallbacks;
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<LocationListener, android.location.LocationListener> listeners =
            new HashMap<LocationListener, android.location.LocationListener>();
    private boolean connected;

    public LocationClient(Context context, GooglePlayServicesClient.ConnectionCallbacks connectionCallbacks,
                          GooglePlayServicesClient.OnConnectionFailedListener connectionFailedListener) {
        this.context = context.getApplicationContext();
        this.connectionCallbacks = connectionCallbacks;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (geofenceOwner != this.context) {
            geofenceOwner = this.context;
            geofences.clear();
            geofenceIntents.clear();
            insideGeofences.clear();
        }
    }

    public void connect() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                connected = true;
                connectionCallbacks.onConnected(null);
            }
        });
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * There is no connection check here, unlike Play services, which throws IllegalStateException
     * when the client is not connected; updates start at once.
     */
    public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
        android.location.LocationListener deviceListener = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                deliver(listener, location);
            }
        };
        listeners.put(listener, deviceListener);
        for (String provider : PROVIDERS) {
            locationManager.requestLocationUpdates(provider, 0, 0, deviceListener, Looper.getMainLooper());
        }
        Location lastKnown = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (lastKnown == null) {
            lastKnown = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        final Location fix = lastKnown;
        if (fix != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(listener, fix);
                }
            });
        }
    }

    public void removeLocationUpdates(LocationListener listener) {
        android.location.LocationListener deviceListener = listeners.remove(listener);
        if (deviceListener != null) {
            locationManager.removeUpdates(deviceListener);
        }
    }

    public void addGeofences(List<Geofence> newGeofences, PendingIntent pendingIntent,
                             final OnAddGeofencesResultListener resultListener) {
        final String[] ids = new String[newGeofences.size()];
        for (int i = 0; i < ids.length; i++) {
            CircularGeofence geofence = (CircularGeofence) newGeofences.get(i);
            ids[i] = geofence.requestId;
            geofences.put(geofence.requestId, geofence);
            geofenceIntents.put(geofence.requestId, pendingIntent);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                resultListener.onAddGeofencesResult(LocationStatusCodes.SUCCESS, ids);
            }
        });
    }

    /** The geofences whose entry the intent reports, or null when it reports none. */
    public static List<Geofence> getTriggeringGeofences(Intent intent) {
        String[] ids = intent.getStringArrayExtra(EXTRA_TRIGGERING_IDS);
        if (ids == null) {
            return null;
        }
        List<Geofence> triggering = new ArrayList<Geofence>();
        for (String id : ids) {
            triggering.add(new Geofence.Builder().setRequestId(id).build());
        }
        return triggering;
    }

    /** Geofence.GEOFENCE_TRANSITION_ENTER for an entry, -1 for an intent that is not a geofence's. */
    public static int getGeofenceTransition(Intent intent) {
        return intent.getIntExtra(EXTRA_TRANSITION, -1);
    }

    /**
     * Geofences are checked only against fixes delivered to a listener of this client; Play
     * services watches them without any location request from the app.
     */
    private void deliver(LocationListener listener, Location location) {
        if (!listeners.containsKey(listener)) {
            return;
        }
        listener.onLocationChanged(location);
        float[] distance = new float[1];
        for (CircularGeofence geofence : new ArrayList<CircularGeofence>(geofences.values())) {
            Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                    geofence.latitude, geofence.longitude, distance);
            if (distance[0] > geofence.radius) {
                insideGeofences.remove(geofence.requestId);
            } else if (insideGeofences.add(geofence.requestId)) {
                Intent entry = new Intent()
                        .putExtra(EXTRA_TRIGGERING_IDS, new String[]{geofence.requestId})
                        .putExtra(EXTRA_TRANSITION, Geofence.GEOFENCE_TRANSITION_ENTER);
                try {
                    geofenceIntents.get(geofence.requestId).send(context, 0, entry);
                } catch (PendingIntent.CanceledException e) {
                    geofences.remove(geofence.requestId);
                }
            }
        }
    }
}
