/*
 * Drives MainActivity, the home screen, through its first launch, its buttons, the listen-live
 * dialogs and the dialogs it shows when opened from a notification. The first test launches twice
 * to show that registration and the default filter rules happen once, and that GEO and LOC alarms
 * are set. Each button's intent is read with getNextStartedActivity right after its click, so
 * every intent is paired with its button. The dialog checks use the latest AlertDialog that
 * Robolectric recorded, and compare by identity to show that no new dialog appeared.
 */
package com.galnoto.columbusnewsteam;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeScreenTest extends AppTestBase {

	@Test
	public void firstLaunchSeedsRulesOnceSetsAlarmsAndRegisters() throws Exception {
		SharedPreferences prefs = app.getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE);
		Robolectric.buildActivity(MainActivity.class).setup();
		// Registration runs in the background, so the test waits until the REGISTRATION_ID saved
		// in preferences has reached the push server in a REGISTER request.
		until(() -> registered(prefs.getString("REGISTRATION_ID", "")));
		String regId = prefs.getString("REGISTRATION_ID", "");
		// The stored APP_VERSION must equal the installed versionCode. The default of -1 makes a
		// missing value fail.
		assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode,
				prefs.getInt("APP_VERSION", -1));

		// After a second launch the saved id must be unchanged, and the rule counts, 7 for
		// placesDefaultFilter and 2 for localDealsFilter, show that the defaults were not inserted
		// twice.
		Robolectric.buildActivity(MainActivity.class).setup();
		settleFor(1500);
		assertEquals(regId, prefs.getString("REGISTRATION_ID", ""));
		UserDatabaseHelper userDb = UserDatabaseHelper.getInstance(app);
		assertEquals(7, userDb.getFilterRule("placesDefaultFilter").size());
		assertEquals(2, userDb.getFilterRule("localDealsFilter").size());

		// The map keeps one alarm per ALARM_TYPE, so the size of 2 checks that there are two
		// types, GEO and LOC, rather than counting alarms.
		Map<String, ScheduledAlarm> alarms = new HashMap<>();
		for (ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			alarms.put(shadowOf(alarm.operation).getSavedIntent().getStringExtra("ALARM_TYPE"), alarm);
		}
		assertEquals(2, alarms.size());
		ScheduledAlarm geo = alarms.get("GEO");
		// GEO repeats every 15 minutes on wall-clock time, and its first trigger falls on a minute
		// divisible by 15, such as :00 or :45. LOC repeats every 5 minutes.
		assertEquals(AlarmManager.RTC, geo.type);
		assertEquals(15 * 60 * 1000L, geo.interval);
		Calendar start = Calendar.getInstance();
		start.setTimeInMillis(geo.triggerAtTime);
		assertEquals(0, start.get(Calendar.MINUTE) % 15);
		assertEquals(5 * 60 * 1000L, alarms.get("LOC").interval);
	}

	@Test
	public void buttonsOpenTheirScreens() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		int[] buttons = {R.id.home_screen_places_button, R.id.home_screen_events_button, R.id.home_screen_alerts_button,
				R.id.home_screen_local_deals_garage_sales_button, R.id.footer_near_me_button,
				R.id.footer_live_feed_button, R.id.footer_more_news_button};
		// screens[i] is the activity expected for buttons[i]. Places, local deals and near me all
		// open MapActivity and are told apart by the extras checked below.
		Class<?>[] screens = {MapActivity.class, SingleListActivity.class, AlertsActivity.class, MapActivity.class,
				MapActivity.class, VideoWebViewActivity.class, NewsActivity.class};
		Intent[] started = new Intent[buttons.length];
		for (int i = 0; i < buttons.length; i++) {
			activity.findViewById(buttons[i]).performClick();
			started[i] = shadowOf(activity).getNextStartedActivity();
			assertEquals(screens[i].getName(), started[i].getComponent().getClassName());
		}
		assertEquals("MAP_PLACE", started[0].getStringExtra("map_type"));
		assertEquals("LD_GS_MAP", started[3].getStringExtra("map_type"));
		assertTrue(started[4].getBooleanExtra("near_me", false));
		assertTrue(started[5].getStringExtra("web_url").startsWith("http://"));

		activity.findViewById(R.id.sponsor_logo).performClick();
		Intent sponsor = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sponsor.getAction());
		assertEquals("http://sponsor.example", sponsor.getDataString());

		// Settings is reached through the options menu item, not a button.
		shadowOf(activity).clickMenuItem(R.id.action_settings);
		assertEquals(NewSettingsActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void listenLiveStationThenOptionStartsItsLink() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.footer_listenlive_button).performClick();
		// The station dialog may appear only after the click has been handled, so the test polls
		// for it.
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog stations = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 of the station list is US 92. Choosing it opens a second dialog, detected because
		// the latest dialog is no longer the station list.
		assertEquals("US 92", shadowOf(stations).getItems()[1].toString());
		shadowOf(stations).clickOnItem(1);
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != stations);
		AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Get the station app", shadowOf(options).getItems()[1].toString());
		shadowOf(options).clickOnItem(1);

		Intent link = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		// The link carries the station and the app type as query parameters.
		assertEquals("http://radio.example/apps/listenlive.php?station=KUSO&type=app", link.getDataString());
	}

	@Test
	public void notificationIntentsShowTheirDialogs() throws Exception {
		// COMING_FROM picks the dialog. NOTIFICATION shows the title and message with a negative
		// button; ALERT_NOTIFICATION shows one whose positive button opens AlertsActivity.
		Intent plainIntent = new Intent(app, MainActivity.class).putExtra("COMING_FROM", "NOTIFICATION")
				.putExtra("TITLE", "Road closed").putExtra("MESSAGE", "13th St is closed today");
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, plainIntent).setup();
		AlertDialog plain = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Road closed", shadowOf(plain).getTitle().toString());
		assertEquals("13th St is closed today", shadowOf(plain).getMessage().toString());
		plain.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// After the dialog is dismissed, pausing and resuming must not show it again; the latest
		// dialog is still the same object.
		home.pause().resume();
		assertSame(plain, ShadowAlertDialog.getLatestAlertDialog());

		Intent alertIntent = new Intent(app, MainActivity.class).putExtra("COMING_FROM", "ALERT_NOTIFICATION")
				.putExtra("TITLE", "Tornado warning").putExtra("MESSAGE", "Take shelter now");
		// A second activity is built from the alert intent, and the wait ends once a dialog other
		// than the first is recorded.
		ActivityController<MainActivity> alertHome = Robolectric.buildActivity(MainActivity.class, alertIntent).setup();
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != plain);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Tornado warning", shadowOf(alert).getTitle().toString());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(AlertsActivity.class.getName(),
				shadowOf(alertHome.get()).getNextStartedActivity().getComponent().getClassName());
		// Back from the alerts: Home shows no dialog again
		alertHome.pause().stop().restart().start().resume();
		// settleFor gives any late dialog 300 ms to appear before the identity check.
		settleFor(300);
		assertSame(alert, ShadowAlertDialog.getLatestAlertDialog());
	}

	/** Whether the push server got a REGISTER carrying this registration id. */
	private boolean registered(String regId) {
		// An empty id never counts, so the wait cannot pass before the preference has been
		// written.
		return !regId.isEmpty() && servers.received().stream().anyMatch(r -> r.kind.equals("REGISTER") && r.body.contains(regId));
	}
}
