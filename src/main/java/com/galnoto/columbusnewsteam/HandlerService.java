/*
 * Briefly drives high-accuracy location updates. onStartCommand builds the LocationRequest and
 * connects a LocationClient. onConnected starts the updates and schedules a Runnable on the
 * handler that, after LOC_HANDLER_DELAY, removes them, disconnects and stops the service. A failed
 * connection stops the service at once.
 */
package com.galnoto.columbusnewsteam;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

/**
 * Started by the 5-minute LOC alarm: asks for high-accuracy location updates for
 * LOC_HANDLER_DELAY so that the geofences get a fresh fix, then stops itself.
 */
public class HandlerService extends Service implements GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener, LocationListener {

    private static final String TAG = "HandlerService";

    private LocationClient locationClient;
    private LocationRequest locationRequest;
    /**
     * Created with the service, so it posts to the main thread's looper, where the delayed stop
     * runs.
     */
    private final Handler handler = new Handler();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command builds a new request and a new client and replaces the fields.
        // START_NOT_STICKY means the system does not restart the service if it is killed before
        // stopping itself.
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(Constants.LOC_INTERVAL);
        locationRequest.setFastestInterval(Constants.LOC_FASTEST_INTERVAL);
        locationClient = new LocationClient(this, this, this);
        locationClient.connect();
        return START_NOT_STICKY;
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        locationClient.requestLocationUpdates(locationRequest, this);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Updates are removed before disconnecting, since the removal needs the client
                // still connected.
                locationClient.removeLocationUpdates(HandlerService.this);
                locationClient.disconnect();
                stopSelf();
            }
        }, Constants.LOC_HANDLER_DELAY);
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        stopSelf();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Updates are only logged; nothing here stores or uses the location.
        Log.d(TAG, "Location update: " + location.getLatitude() + ", " + location.getLongitude());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and only runs when started.
        return null;
    }
}
