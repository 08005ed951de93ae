/*
 * Turns incoming GCM data messages into Android notifications on the IntentService worker thread.
 * onHandleIntent takes the "message" extra, drops it when duplicateNotifTest sees a repeat, and
 * hands the rest to showBasedOnCat. That method parses the pipe-separated text with parseMessage
 * and picks createGeneralNotif, createAlertNotif or createNewsNotif by type, category and
 * subcategory, then displayNotification posts the result. A silent update message refreshes the
 * places table through ServerUtil instead. Settings in the default preferences gate community and
 * deal notifications, and the last message and its time persist in a separate preferences file
 * between intents.
 */
package com.galnoto.columbusnewsteam;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.Random;

public class GcmIntentService extends IntentService {

    //Constants
    public static final int NOTIFICATION_ID = 1;

    //Regex Constants
    private static final String MESSAGE_REGEX = "\\|"; //Need two backslashes for literal '|'

    //Notification Types
    private static final String NOTIF_TYPE_SILENT = "SILENT";
    /**
     * Type, category and subcategory values are matched with equals against the message fields, so
     * case and spelling must agree exactly.
     */
    private static final String NOTIF_TYPE_PUSH = "PUSH";

    //Notification Categories
    private static final String NOTIF_CATEGORY_COMMUNITY = "COMMUNITY";
    private static final String NOTIF_CATEGORY_NEWS = "NEWS";
    private static final String NOTIF_CATEGORY_DEAL = "DEAL";
    private static final String NOTIF_CATEGORY_GENERAL = "GENERAL";
    private static final String NOTIF_CATEGORY_WEATHER = "WEATHER";
    private static final String NOTIF_CATEGORY_UPDATE = "UPDATE";
    private static final String NOTIF_CATEGORY_GEOFENCE = "GEOFENCE";

    //SubCategories
    private static final String NOTIF_SUBCAT_ALERT = "alert";
    private static final String NOTIF_SUBCAT_LOCAL = "local";
    private static final String NOTIF_SUBCAT_GENERAL = "general";
    private static final String NOTIF_SUBCAT_BREAKING = "breaking";
    private static final String NOTIF_SUBCAT_CLOSING = "closing";
    private static final String NOTIF_SUBCAT_LOCATION = "location";

    //Tag
    private static final String TAG = "GcmIntentService";

    /**
     * The name is used for the service's worker thread.
     */
    public GcmIntentService(String name) {
        super(name);
    }

    /**
     * The system creates the service through this no-argument constructor.
     */
    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        if (extras != null && !extras.isEmpty()) { // has effect of unparcelling Bundle

            /*
             * Only regular GCM messages are handled; other message types are ignored.
             */
            if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
                    .equals(messageType)) {
                // The payload is a pipe-separated string; a missing extra gives null, which
                // duplicateNotifTest rejects.
                String message = extras.getString("message");
                //show notification based on Category
                // Dropped when the text repeats the last stored message within the window checked
                // by duplicateNotifTest.
                if (duplicateNotifTest(message)) {
                    showBasedOnCat(message);
                }
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);

    }

    private void checkSettingsAgainstNotifCat(String message, boolean showCommunityNotif, boolean showDealNotif) {

        CNewsNotification notification = parseMessage(message);

        Log.d("GCMIS", "not equal to last message, go ahead and show it");
        if (notification != null && notification.getNotificationType().equals(NOTIF_TYPE_PUSH)) {
            if (notification.getNotificationSubCategory().equals("community") && showCommunityNotif) {
                sendNotification(notification);
            } else if (notification.getNotificationSubCategory().equals("deal") && showDealNotif) {
                sendNotification(notification);
            }
        } else if (notification != null && notification.getNotificationType().equals(NOTIF_TYPE_SILENT) && notification.getNotificationCategory().equals(NOTIF_CATEGORY_UPDATE)) {
            ServerUtil.updateTable(getApplicationContext(), "places", false);
        }
    }


    /**
     * Routes a parsed PUSH message. Community alerts and weather get the alert builder, news with
     * a news category gets the news builder, and other community, deal, news without a category
     * and general messages get the general builder. Community and deal depend on the user's
     * settings; news, weather and general do not, and any other category is dropped. A SILENT
     * message shows nothing and is acted on only for the update category.
     */
    private void showBasedOnCat(String message) {
        Notification androidNotification;


        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A setting that was never saved counts as on.
        boolean showCommunityNotif = preferences.getBoolean("pref_key_community_notif", true);
        boolean showDealNotif = preferences.getBoolean("pref_key_deal_notif", true);

        // Null when the text has too few fields, in which case neither branch below runs.
        CNewsNotification notification = parseMessage(message);

        // nextInt(899999) yields 0 to 899998, so ids run from 100000 to 999998. The same id serves
        // as notification id and PendingIntent request code, so this notification gets its own
        // slot instead of replacing an earlier one.
        int id = new Random().nextInt(899999) + 100000;

        if (notification != null && notification.getNotificationType().equals(NOTIF_TYPE_PUSH)) {
            if (notification.getNotificationCategory().equals(NOTIF_CATEGORY_COMMUNITY) && showCommunityNotif) {
                // E.g. "PUSH|COMMUNITY|alert|Road closed" takes the alert builder, while a
                // community message with subcategory "local" takes the general one.
                if (notification.getNotificationSubCategory().equals(NOTIF_SUBCAT_ALERT)) {
                    androidNotification = createAlertNotif(notification, id);
                    displayNotification(androidNotification, id);
                } else {
                    androidNotification = createGeneralNotif(notification, id);
                    displayNotification(androidNotification, id);
                }
            } else if (notification.getNotificationCategory().equals(NOTIF_CATEGORY_DEAL) && showDealNotif) {
                androidNotification = createGeneralNotif(notification, id);
                displayNotification(androidNotification, id);
            } else if (notification.getNotificationCategory().equals(NOTIF_CATEGORY_NEWS)) {

                // An empty or absent fifth field sends news to the general builder, which opens
                // MainActivity instead of NewsActivity.
                if (notification.getNotificationNewsCategory() != null && !notification.getNotificationNewsCategory().isEmpty()) {
                    androidNotification = createNewsNotif(notification, id);
                    displayNotification(androidNotification, id);
                } else {
                    androidNotification = createGeneralNotif(notification, id);
                    displayNotification(androidNotification, id);
                }

            } else if (notification.getNotificationCategory().equals(NOTIF_CATEGORY_WEATHER)) {
                androidNotification = createAlertNotif(notification, id);
                displayNotification(androidNotification, id);
            } else if (notification.getNotificationCategory().equals(NOTIF_CATEGORY_GENERAL)) {
                androidNotification = createGeneralNotif(notification, id);
                displayNotification(androidNotification, id);
            }
        } else if (notification != null && notification.getNotificationType().equals(NOTIF_TYPE_SILENT) && notification.getNotificationCategory().equals(NOTIF_CATEGORY_UPDATE)) {
            // A silent update shows nothing and asks ServerUtil to refresh the places table.
            ServerUtil.updateTable(getApplicationContext(), "places", false);
        }
    }

    /*
     * Builds and shows a notification directly, opening the NewsActivity for news with a news category
     * and the MainActivity otherwise.
     */
    private void sendNotification(CNewsNotification notification) {

        Intent intent;
        PendingIntent contentIntent;

        if (notification != null) {

            String msg = notification.getNotificationMessage();

            NotificationManager notificationManager = (NotificationManager) this
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            int id = new Random().nextInt(899999) + 100000;

            NotificationCompat.Builder builder = new NotificationCompat.Builder(
                    this);

            if (notification.getNotificationCategory().equals(NOTIF_CATEGORY_NEWS) && (notification.getNotificationNewsCategory() != null && !notification.getNotificationNewsCategory().isEmpty())) {
                intent = new Intent(this, NewsActivity.class);
                intent.putExtra("COMING_FROM", "NOTIFICATION");
                intent.putExtra("news_cat", notification.getNotificationNewsCategory());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                contentIntent = PendingIntent.getActivity(this, id, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

            } else {
                intent = new Intent(this, MainActivity.class);
                intent.putExtra("COMING_FROM", "NOTIFICATION");
                intent.putExtra("TITLE", "Columbus News Team");
                intent.putExtra("MESSAGE", msg);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                contentIntent = PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            }

            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(msg));
            builder.setContentText(msg);
            builder.setContentTitle("Columbus News Team");
            builder.setSmallIcon(R.drawable.cnews_noticon);
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(),
                    R.drawable.cnews_icon));
            builder.setContentIntent(contentIntent);
            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
            builder.setAutoCancel(true);

            notificationManager.notify(id, builder.build());
        }
    }

    /*Creates an android notification (built from a NotificationCompat Builder) of type general (no intent to open something other
     * than the the MainActivity
     */
    private Notification createGeneralNotif(CNewsNotification notification, int notifId) {

        Intent intent;
        PendingIntent contentIntent;

        String msg = notification.getNotificationMessage();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                this);

        // Extras carry the origin tag, the title and the message text to the opened activity.
        intent = new Intent(this, MainActivity.class);
        intent.putExtra("COMING_FROM", "NOTIFICATION");
        intent.putExtra("TITLE", "Columbus News Team");
        intent.putExtra("MESSAGE", msg);
        // With both flags, a MainActivity already in the task has the activities above it cleared
        // and receives this intent through onNewIntent instead of being recreated.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Extras are not part of PendingIntent matching, so a shared request code with
        // FLAG_UPDATE_CURRENT would overwrite the extras of earlier notifications; the
        // per-notification id keeps them apart.
        contentIntent = PendingIntent.getActivity(this, notifId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The big-text style shows the full message when expanded, while the content text is the
        // collapsed one-line view.
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(msg));
        builder.setContentText(msg);
        builder.setContentTitle("Columbus News Team");
        builder.setSmallIcon(R.drawable.cnews_noticon);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(),
                R.drawable.cnews_icon));
        builder.setContentIntent(contentIntent);
        // Uses the system default sound, vibration and light, and auto-cancel removes the
        // notification once it is tapped.
        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        builder.setAutoCancel(true);

        return builder.build();
    }

    /*Creates an android notification (built from a NotificationCompat Builder) of type alert. A notification of type alert
     * opens the MainActivity marked as coming from an alert notification.
     */
    private Notification createAlertNotif(CNewsNotification notification, int notifId) {

        Intent intent;
        PendingIntent contentIntent;

        String msg = notification.getNotificationMessage();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                this);

        intent = new Intent(this, MainActivity.class);
        // Differs from the general builder only in this origin tag and in setting CLEAR_TOP
        // without SINGLE_TOP.
        intent.putExtra("COMING_FROM", "ALERT_NOTIFICATION");
        intent.putExtra("TITLE", "Columbus News Team");
        intent.putExtra("MESSAGE", msg);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        contentIntent = PendingIntent.getActivity(this, notifId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(msg));
        builder.setContentText(msg);
        builder.setContentTitle("Columbus News Team");
        builder.setSmallIcon(R.drawable.cnews_noticon);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(),
                R.drawable.cnews_icon));
        builder.setContentIntent(contentIntent);
        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        builder.setAutoCancel(true);
        return builder.build();
    }

    /**
     * Builds a notification that opens NewsActivity with news_cat set to the message's news
     * category. Unlike the general and alert builders it sends no title or message extras. Like
     * the alert builder it sets CLEAR_TOP alone, and its builder settings match the others.
     */
    private Notification createNewsNotif(CNewsNotification notification, int notifId) {

        Intent intent;
        PendingIntent contentIntent;

        String msg = notification.getNotificationMessage();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                this);
        intent = new Intent(this, NewsActivity.class);
        intent.putExtra("COMING_FROM", "NOTIFICATION");
        intent.putExtra("news_cat", notification.getNotificationNewsCategory());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        contentIntent = PendingIntent.getActivity(this, notifId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(msg));
        builder.setContentText(msg);
        builder.setContentTitle("Columbus News Team");
        builder.setSmallIcon(R.drawable.cnews_noticon);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(),
                R.drawable.cnews_icon));
        builder.setContentIntent(contentIntent);
        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        builder.setAutoCancel(true);

        return builder.build();

    }


    /*Display an android notification that is passed to this method.
     */
    private void displayNotification(Notification androidNotification, int notifId) {
        NotificationManager notificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting under an id already shown replaces that notification, so distinct random ids
        // keep messages side by side.
        notificationManager.notify(notifId, androidNotification);
    }

    /**
     * Splits on the pipe into type, category, subcategory, message and an optional news category:
     * "PUSH|NEWS|breaking|Storm|weather" fills all five. The message must be non-null, and
     * showBasedOnCat is reached only after duplicateNotifTest has rejected null. Text with no pipe
     * gives one field and returns null without building anything.
     */
    private CNewsNotification parseMessage(String message) {

        CNewsNotification notification = null;

        String[] splitMessage = message.split(MESSAGE_REGEX);
        //checking to make sure there is a body in the message. If so, parts the message into a notification object.
        if (splitMessage.length > 1) {
            try {
                CNewsNotification.Builder notificationBuilder = new CNewsNotification.Builder();

                // Two or three fields make one of these indexes throw, which is caught below and
                // returns null. String.split also drops trailing empty fields, so
                // "PUSH|NEWS|breaking|Storm|" yields four fields and no news category.
                notificationBuilder.notificationType(splitMessage[0])
                        .notificationCategory(splitMessage[1])
                        .notificationSubCategory(splitMessage[2])
                        .notificationMessage(splitMessage[3]);

                // Fields past the fifth are ignored.
                if (splitMessage.length > 4) {
                    notificationBuilder.notificationNewsCategory(splitMessage[4]);
                }

                notification = notificationBuilder.build();

            } catch (ArrayIndexOutOfBoundsException e) {
                Log.e(TAG, "ARRAY OUT OF BOUNDS | Notification message string doesn't contain enough parts to create a notification.");
                notification = null;
            }
        }

        return notification;
    }


    /*
    * Guards against duplicate notifications by checking the message against the last message in sharedPrefs.
    * A message different from the last one is stored and shown.
    * A message equal to the last one is shown (and its time updated) only if the last time is at least 200 apart;
    * otherwise it is ignored. Null or empty messages are ignored.
    *
    * return true if show notif.
    */
    private boolean duplicateNotifTest(String message) {
        boolean canShowNotif = true;
        // Kept in a file named "sharedPreferences", apart from the default preferences that hold
        // the notification settings read in showBasedOnCat.
        SharedPreferences prefs = getSharedPreferences("sharedPreferences", MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();

        if (message != null && !message.isEmpty()) {
            // Only the single last message is remembered, so A, B, A shows all three, since each
            // differs from the one before it.
            if (!message.equals(prefs.getString("LAST_NOTIF", ""))) {
                prefsEditor.putString("LAST_NOTIF", message).apply();
                // Each apply writes the edit in the background; the stored time is what the 200
                // check measures against.
                prefsEditor.putLong("LAST_NOTIF_TIME", DateTimeUtil.getCurrentTime()).apply();
            } else {
                if (message.equals(prefs.getString("LAST_NOTIF", "")) &&
                        (DateTimeUtil.downloadDateDifference(prefs.getLong("LAST_NOTIF_TIME", 0)) >= 200)) {
                    prefsEditor.putString("LAST_NOTIF", message).apply();
                    prefsEditor.putLong("LAST_NOTIF_TIME", DateTimeUtil.getCurrentTime()).apply();
                } else {
                    // The stored time is left unchanged, so the window runs from the last time the
                    // message was shown, not the last time it arrived.
                    canShowNotif = false;
                }
            }
        } else {
            canShowNotif = false;
        }

        return canShowNotif;
    }
}
