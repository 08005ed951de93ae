/*
 * Checks the geofence path driven by the two repeating alarms. Firing the GEO alarm loads the
 * stored GEO place as geofence 801. Firing the LOC alarm checks the current fix against the loaded
 * geofences, sends an entry broadcast to GeofenceBroadcastReceiver and posts a notification. Each
 * test starts with no stored geofences, GEO row 801 and both alarms set. moveTo gives the same fix
 * to the GPS and network providers, so either provider reports that position.
 */
package com.galnoto.columbusnewsteam;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GeofenceTest extends AppTestBase {
	private static final String SQUARE = "801|Welcome to Frankfort Square|GEO|41.4300|-97.3580|community||"
			+ "Free Wi-Fi and summer concerts on Thursday nights.|||http://columbus-city.example/square|"
			+ "2500 13th St, Columbus, NE 68601||0000-00-00 00:00:00|0000-00-00 00:00:00|200|2015-04-16 08:00:00";

	@Before
	public void geoPlaceAndSchedule() {
		UserDatabaseHelper.getInstance(app).removeAllCurrGeofences();
		DatabaseHelper.getInstance(app).updateOrInsertPlaces(Parser.parsePlacesString(SQUARE));
		AlarmUtil.calibrateFifteenMinInterval(app);
		// Both alarms are set here so that fireAlarm can find them by their ALARM_TYPE extra.
		AlarmUtil.setLocationAlarm(app);
	}

	private void moveTo(double lat, double lng) {
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
			Location fix = new Location(provider);
			fix.setLatitude(lat);
			fix.setLongitude(lng);
			fix.setTime(System.currentTimeMillis());
			shadowOf(manager).setProviderEnabled(provider, true);
			shadowOf(manager).simulateLocation(fix);
		}
	}

	private void fireAlarm(String type) {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			// Alarms are told apart by the ALARM_TYPE extra of the intent saved in their pending
			// intent.
			if (type.equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("ALARM_TYPE"))) {
				alarms.fireAlarm(alarm);
			}
		}
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private boolean geofenceEntered() {
		// An entry shows up as a broadcast addressed to the receiver's component. Intents with no
		// component are skipped.
		return shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> i.getComponent() != null
				&& GeofenceBroadcastReceiver.class.getName().equals(i.getComponent().getClassName()));
	}

	@Test
	public void geoPlaceNotifiesOnceOnEntry() throws Exception {
		// The fix is about 0.0001 degrees from place 801's point on each axis.
		moveTo(41.4301, -97.3581);
		fireAlarm("GEO");
		// Waiting until id 801 is loaded keeps the LOC check from running before the geofence
		// exists.
		until(() -> UserDatabaseHelper.getInstance(app).geofenceAlreadyLoaded("801"));
		fireAlarm("LOC");
		until(() -> notifications().size() == 1);
		assertEquals("Welcome to Frankfort Square", notifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());

		// Clearing the recorded broadcasts lets geofenceEntered see only the second entry.
		shadowOf(app).clearBroadcastIntents();
		// The device leaves to a point about 0.02 degrees north and 0.06 degrees east, then
		// returns, so a new entry is made. The receiver gets it, but the notification count must
		// stay at 1.
		moveTo(41.4500, -97.3000);
		moveTo(41.4301, -97.3581);
		fireAlarm("LOC");
		until(this::geofenceEntered);
		assertEquals(1, notifications().size());
	}

	@Test
	public void aCancelledAlarmCountsAsUnset() {
		// Cancelling the GEO alarm must leave the LOC alarm set.
		AlarmUtil.cancelAlarm(app, Constants.GEO_REQUESTCODE);
		assertFalse(AlarmUtil.checkIfGeoAlarmSet(app));
		assertTrue(AlarmUtil.checkIfLocAlarmSet(app));
		// cancelling an alarm that is no longer set changes nothing
		AlarmUtil.cancelAlarm(app, Constants.GEO_REQUESTCODE);
		assertTrue(AlarmUtil.checkIfLocAlarmSet(app));
	}

	@Test
	public void noNotificationWithPreferenceOff() throws Exception {
		// commit writes the preference synchronously, so it is in place before the alarms fire.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_key_community_notif", false).commit();
		moveTo(41.4301, -97.3581);
		fireAlarm("GEO");
		until(() -> UserDatabaseHelper.getInstance(app).geofenceAlreadyLoaded("801"));
		fireAlarm("LOC");
		until(this::geofenceEntered);
		// The entry broadcast still arrives; only the notification is held back.
		assertTrue(notifications().isEmpty());
	}
}
