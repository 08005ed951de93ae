/*
 * Handles the geofence broadcasts registered by GeofenceUtil: onReceive keeps only entry
 * transitions, gathers the triggering request ids, looks the places up in DatabaseHelper and, for
 * each one whose kind is switched on, records it with UserDatabaseHelper and then calls
 * sendNotification. The two preference flags are read once per broadcast, so a change applies from
 * the next entry on. Each place is notified at most once for as long as geofenceAlreadyActivated
 * stays true for its id.
 */
package com.galnoto.columbusnewsteam;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationClient;

import java.util.List;
import java.util.Random;

/**
 * Gets the geofence entries registered by GeofenceUtil and posts each entered place once, when
 * the notification preference for its kind (community or deal) is on.
 */
public class GeofenceBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only entries are registered by GeofenceUtil, so any other transition value ends the
        // broadcast with nothing shown.
        if (LocationClient.getGeofenceTransition(intent) != Geofence.GEOFENCE_TRANSITION_ENTER) {
            return;
        }

        // The request ids are the place ids that GeofenceUtil set with setRequestId, so they can
        // be used as database keys unchanged.
        List<Geofence> triggering = LocationClient.getTriggeringGeofences(intent);
        String[] ids = new String[triggering.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = triggering.get(i).getRequestId();
        }
        Log.d(Constants.LOG_GEOFENCE_BR, "Entered: " + TextUtils.join(Constants.GEOFENCE_ID_DELIMITER, ids));

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Both preferences default to true, so on a fresh install community and deal places both
        // notify until the user turns them off.
        boolean showCommunityNotif = preferences.getBoolean("pref_key_community_notif", true);
        boolean showDealNotif = preferences.getBoolean("pref_key_deal_notif", true);
        UserDatabaseHelper userdbh = UserDatabaseHelper.getInstance(context);

        for (Place place : DatabaseHelper.getInstance(context).getGeofencesFromId(ids)) {
            // A place whose sub-category is neither GEO_TYPE_COMMUNITY nor GEO_TYPE_DEAL never
            // gets a notification, whatever the preferences say.
            boolean show = (Constants.GEO_TYPE_COMMUNITY.equals(place.getSubCat()) && showCommunityNotif)
                    || (Constants.GEO_TYPE_DEAL.equals(place.getSubCat()) && showDealNotif);
            if (show && !userdbh.geofenceAlreadyActivated(place.getId())) {
                // The place is recorded before the notification is posted, so a second entry into
                // the same fence, or the same id in a later broadcast, is skipped by the check
                // above.
                userdbh.activateCurrGeofence(place.getId());
                sendNotification(context, place);
            }
        }
    }

    /**
     * Shows the place's name and information; tapping it opens MainActivity, which shows them in
     * a dialog.
     */
    private void sendNotification(Context context, Place place) {
        // nextInt(899999) returns 0 to 899998, so the id lies between 100000 and 999998; it serves
        // as both the PendingIntent request code and the notification id.
        int id = new Random().nextInt(899999) + 100000;

        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("COMING_FROM", "NOTIFICATION");
        intent.putExtra("TITLE", place.getName());
        intent.putExtra("MESSAGE", place.getInformation());
        // With CLEAR_TOP and SINGLE_TOP, a MainActivity already on top gets this intent through
        // onNewIntent instead of a new instance being started.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The random request code keeps each notification's PendingIntent separate, so
        // FLAG_UPDATE_CURRENT does not overwrite the title and message extras of one still
        // showing.
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(place.getInformation()));
        builder.setContentText(place.getInformation());
        builder.setContentTitle(place.getName());
        builder.setSmallIcon(R.drawable.cnews_noticon);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                R.drawable.cnews_icon));
        builder.setContentIntent(contentIntent);
        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        // Auto-cancel removes the notification once it has been tapped.
        builder.setAutoCancel(true);

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, builder.build());
    }
}
