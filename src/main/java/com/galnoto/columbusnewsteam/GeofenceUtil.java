/*
 * Registers entry geofences with Google Play services location for places in the first geofence
 * category. addGeofences builds one fence per place not yet loaded and, when there is at least
 * one, creates a GeofenceRequest. That object then runs the asynchronous steps in order: connect,
 * add the fences with a broadcast PendingIntent aimed at GeofenceBroadcastReceiver, record them in
 * UserDatabaseHelper on success, and disconnect.
 */
package com.galnoto.columbusnewsteam;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationStatusCodes;

import java.util.ArrayList;
import java.util.List;

public class GeofenceUtil {

    /**
     * Registers a geofence (entry only, request id = place id) for every GEO place that is not
     * loaded yet; GeofenceBroadcastReceiver gets the entries. Run by the 15-minute GEO alarm.
     */
    public static void addGeofences(Context context) {
        UserDatabaseHelper userdbh = UserDatabaseHelper.getInstance(context);
        List<Geofence> geofences = new ArrayList<Geofence>();

        for (Place place : DatabaseHelper.getInstance(context).getPlacesBasedOnCat(Constants.GEOFENCE_CATEGORY[0])) {
            // Places already loaded are skipped, so each run only registers the ones that have
            // been added since.
            if (!userdbh.geofenceAlreadyLoaded(place.getId())) {
                // The radius is parsed from the place's text field in metres; a value that is not
                // a number makes Float.parseFloat throw, which aborts the whole run.
                geofences.add(new Geofence.Builder()
                        .setRequestId(place.getId())
                        .setCircularRegion(place.getLocation().latitude, place.getLocation().longitude,
                                Float.parseFloat(place.getGeoRadius()))
                        .setExpirationDuration(Geofence.NEVER_EXPIRE)
                        .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
                        .build());
            }
        }

        // When every place is already loaded, no client is created and no connection is made.
        if (!geofences.isEmpty()) {
            Intent intent = new Intent(context, GeofenceBroadcastReceiver.class);
            // The intent and request code 0 stay the same on every run, so the same PendingIntent
            // is reused and every fence reports to the one receiver.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // The constructor starts the connection itself; the object needs no reference here
            // because the LocationClient holds it as its callbacks.
            new GeofenceRequest(context, geofences, pendingIntent, userdbh);
        }
    }

    /**
     * Connects a LocationClient, adds the geofences, records them once added and disconnects.
     */
    private static class GeofenceRequest implements GooglePlayServicesClient.ConnectionCallbacks,
            GooglePlayServicesClient.OnConnectionFailedListener, LocationClient.OnAddGeofencesResultListener {

        private final List<Geofence> geofences;
        private final PendingIntent pendingIntent;
        private final UserDatabaseHelper userdbh;
        private final LocationClient locationClient;

        GeofenceRequest(Context context, List<Geofence> geofences, PendingIntent pendingIntent,
                        UserDatabaseHelper userdbh) {
            this.geofences = geofences;
            this.pendingIntent = pendingIntent;
            this.userdbh = userdbh;
            // The request passes itself as both the connection and the failure callback.
            locationClient = new LocationClient(context, this, this);
            locationClient.connect();
        }

        @Override
        public void onConnected(Bundle connectionHint) {
            // addGeofences needs a connected client, which is why it is called here and not in the
            // constructor.
            locationClient.addGeofences(geofences, pendingIntent, this);
        }

        @Override
        public void onAddGeofencesResult(int statusCode, String[] geofenceRequestIds) {
            if (statusCode == LocationStatusCodes.SUCCESS) {
                // The rows are inserted only after the service confirms the fences; when adding
                // fails nothing is inserted.
                userdbh.insertCurrGeofences(geofences);
                Log.d(Constants.LOG_GEOFENCE_UTIL, "Geofences added: " + geofenceRequestIds.length);
            } else {
                Log.e(Constants.LOG_GEOFENCE_UTIL, "Adding geofences failed: " + statusCode);
            }
            // The client disconnects after either result, because this request has no further use
            // for it.
            locationClient.disconnect();
        }

        @Override
        public void onDisconnected() {
        }

        @Override
        public void onConnectionFailed(ConnectionResult result) {
            // After a failed connection, nothing is added or recorded for this run.
            Log.e(Constants.LOG_GEOFENCE_UTIL, "Location client connection failed");
        }
    }
}
