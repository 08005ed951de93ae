/*
 * Exercises the preference rows of NewSettingsActivity. A manual update fills the places table
 * while a progress bar and two toasts report it. After the admin code dialog saves credentials,
 * the submit-story row starts StorySubmitActivity with them. Every tap goes through click, which
 * finds the preference's row in the list adapter, scrolls it into view and clicks the child view
 * at that position.
 */
package com.galnoto.columbusnewsteam;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.preference.Preference;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewSettingsTest extends AppTestBase {

	@Test
	public void manualUpdateFillsPlacesWhileTheProgressBarShows() throws Exception {
		NewSettingsActivity activity = Robolectric.buildActivity(NewSettingsActivity.class).setup().get();
		// Place 101 is absent before the update, so finding it afterwards proves that the update
		// filled the table.
		assertTrue(DatabaseHelper.getInstance(app).getPlaceBasedOnId("101").isEmpty());
		click(activity, "pref_key_manual_update");
		View bar = activity.findViewById(R.id.preference_progress_bar);
		// each toast comes with the bar's change: shown on DL_STARTED, hidden on IMAGES_DL_FINISHED
		until(() -> ShadowToast.showedToast("Update finished."));
		assertTrue(ShadowToast.showedToast("Update started."));
		// Once the finished toast has shown, the bar must be hidden again.
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals("Starlite Bowl", DatabaseHelper.getInstance(app).getPlaceBasedOnId("101").get(0).getName());

		// a toggled checkbox binds the update row again with a new bar; the next update, with nothing
		// new on the server, shows that bar, toasts once and ends
		click(activity, "pref_key_community_notif");
		// Clears the toasts so the count below covers only the second update.
		ShadowToast.reset();
		// A one-element array lets the lambda write the result; -1 means the receiver never ran.
		int[] barAtStart = {-1};
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// looks once every receiver of DL_STARTED has run
				new Handler(Looper.getMainLooper()).post(() ->
						barAtStart[0] = activity.findViewById(R.id.preference_progress_bar).getVisibility());
			}
		}, new IntentFilter("com.galnoto.columbusnewsteam.DL_STARTED"));
		click(activity, "pref_key_manual_update");
		until(() -> ShadowToast.showedToast("Update finished."));
		// The bar was visible when the download started and is gone at the end, with exactly two
		// toasts: started and finished.
		assertEquals(View.VISIBLE, barAtStart[0]);
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(View.GONE, activity.findViewById(R.id.preference_progress_bar).getVisibility());
		// The default of true makes the wait last until CURRENTLY_DL is actually written as false.
		until(() -> !app.getSharedPreferences("sharedPreferences", 0).getBoolean("CURRENTLY_DL", true));
	}

	@Test
	public void adminCredentialsOpenStorySubmitAndBlankOnesWarn() throws Exception {
		NewSettingsActivity activity = Robolectric.buildActivity(NewSettingsActivity.class).setup().get();
		click(activity, "pref_key_admin_submit_story");
		assertEquals("Admin Credentials", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// Without stored credentials, the row opens the credentials dialog instead of starting an
		// activity.
		assertNull(shadowOf(activity).getNextStartedActivity());

		click(activity, "pref_key_admin_code");
		AlertDialog code = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) code.findViewById(R.id.admin_username_et)).setText("editor");
		((EditText) code.findViewById(R.id.admin_password_et)).setText("s3cret");
		code.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the queued main-looper work so the dialog's save completes before the next tap.
		shadowOf(Looper.getMainLooper()).idle();

		click(activity, "pref_key_admin_submit_story");
		Intent submit = shadowOf(activity).getNextStartedActivity();
		assertEquals(StorySubmitActivity.class.getName(), submit.getComponent().getClassName());
		assertEquals("editor", submit.getStringExtra("username"));
		assertEquals("s3cret", submit.getStringExtra("user_pass"));
	}

	/** Scrolls to the preference's row in the settings list and taps it. */
	private void click(NewSettingsActivity activity, String key) throws Exception {
		Preference preference = activity.findPreference(key);
		ListView list = activity.getListView();
		int row = 0;
		// The key must name a preference shown in the list; items are compared by identity, not by
		// equals.
		while (list.getAdapter().getItem(row) != preference) {
			row++;
		}
		final int position = row;
		list.setSelection(position);
		until(() -> list.getFirstVisiblePosition() <= position && position <= list.getLastVisiblePosition());
		// The child index is the position minus the first visible position, because the list holds
		// views only for rows on screen; for example, row 12 with row 9 first visible is child 3.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
	}
}
