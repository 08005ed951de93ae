/*
 * Simulates push messages by broadcasting a RECEIVE intent straight to GcmBroadcastReceiver and
 * checks the notifications it posts. Messages are |-separated fields: kind, category, type, text
 * and an optional news category. Helpers count notifications through the shadow
 * NotificationManager and find one by its text to read the intent its tap would send.
 */
package com.galnoto.columbusnewsteam;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTestBase {

	private void push(String message) {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
		intent.setClassName(app, GcmBroadcastReceiver.class.getName());
		intent.putExtra("message", message);
		app.sendBroadcast(intent);
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private void pushAndWait(String message, int expectedCount) throws Exception {
		push(message);
		until(() -> notifications().size() == expectedCount);
	}

	private Intent opens(String text) {
		for (Notification notification : notifications()) {
			if (text.equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
				// The saved intent of the content PendingIntent is what tapping the notification
				// would start.
				return shadowOf(notification.contentIntent).getSavedIntent();
			}
		}
		throw new AssertionError("no notification " + text);
	}

	@Test
	public void eachCategoryNotifiesAndOpensItsScreen() throws Exception {
		// Each row gives the message, the activity it opens, the COMING_FROM extra and news_cat;
		// only NEWS with a fifth field opens NewsActivity.
		String[][] cases = {
				// message, activity opened, COMING_FROM, news_cat
				{"PUSH|COMMUNITY|alert|Water main break", "MainActivity", "ALERT_NOTIFICATION", null},
				{"PUSH|WEATHER|warning|Tornado warning", "MainActivity", "ALERT_NOTIFICATION", null},
				{"PUSH|COMMUNITY|general|Parade on Saturday", "MainActivity", "NOTIFICATION", null},
				{"PUSH|DEAL|deal|Half-price pizza", "MainActivity", "NOTIFICATION", null},
				{"PUSH|GENERAL|general|New app version", "MainActivity", "NOTIFICATION", null},
				{"PUSH|NEWS|breaking|Storm update|Local News", "NewsActivity", "NOTIFICATION", "Local News"},
				{"PUSH|NEWS|breaking|Headline without category", "MainActivity", "NOTIFICATION", null},
		};
		for (int i = 0; i < cases.length; i++) {
			// Each case adds one notification, so the count to wait for is the case index plus
			// one.
			pushAndWait(cases[i][0], i + 1);
			// Field 3 of the message is the notification text; for example,
			// "PUSH|COMMUNITY|alert|Water main break" gives "Water main break".
			Intent intent = opens(cases[i][0].split("\\|")[3]);
			assertEquals(cases[i][0], "com.galnoto.columbusnewsteam." + cases[i][1], intent.getComponent().getClassName());
			assertEquals(cases[i][0], cases[i][2], intent.getStringExtra("COMING_FROM"));
			assertEquals(cases[i][0], cases[i][3], intent.getStringExtra("news_cat"));
		}
	}

	@Test
	public void repeatedMessageWithinWindowIsDropped() throws Exception {
		pushAndWait("PUSH|GENERAL|general|Road closed", 1);
		push("PUSH|GENERAL|general|Road closed");
		// After this wait the identical second push has still posted nothing.
		settleFor(1000);
		assertEquals(1, notifications().size());

		// past the window the same message is shown again
		app.getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE).edit().putLong("LAST_NOTIF_TIME", 0).commit();
		pushAndWait("PUSH|GENERAL|general|Road closed", 2);
	}

	@Test
	public void silentUpdateStartsPlacesUpdate() throws Exception {
		push("SILENT|UPDATE|places|now");
		until(() -> shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> "com.galnoto.columbusnewsteam.PLACES_DL_FINISHED".equals(i.getAction())));
		assertEquals("Starlite Bowl", DatabaseHelper.getInstance(app).getPlaceBasedOnId("101").get(0).getName());
		// The silent update starts the places download but posts no notification.
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void malformedUnknownAndSwitchedOffMessagesAreDropped() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putBoolean("pref_key_community_notif", false).putBoolean("pref_key_deal_notif", false).commit();
		// The messages cover empty, too short, an unknown category, a silent non-update, and the
		// two categories switched off above.
		for (String message : new String[]{"", "PUSH", "PUSH|GENERAL|general", "PUSH|SPORTS|general|Score",
				"SILENT|GENERAL|general|Quiet", "PUSH|COMMUNITY|alert|Community off", "PUSH|DEAL|deal|Deal off"}) {
			push(message);
			settleFor(200);
		}
		assertTrue(notifications().isEmpty());
		// A valid news push still notifies afterwards, so each message was dropped on its own
		// merits and the receiver still works.
		pushAndWait("PUSH|NEWS|local|News still shown|Local News", 1);
	}
}
