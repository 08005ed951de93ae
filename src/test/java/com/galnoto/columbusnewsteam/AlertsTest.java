/*
 * Checks the alerts screen from download to tap. It downloads the places table, waits for the
 * broadcast that ends that download, then opens AlertsActivity and reads its sticky-header list.
 * The list must hold two rows: an alert under an ALERTS header and a news item under a NEWS
 * header. Tapping the alert must start PlaceDetailsActivity with the parcelled place. Tapping the
 * news item must show a preview dialog whose positive button opens the story link.
 */
package com.galnoto.columbusnewsteam;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AlertsTest extends AppTestBase {

	/**
	 * Builds the header view for a row through the list's adapter, passing no view to reuse, then
	 * reads the text of the header TextView found by its id.
	 */
	private String header(StickyListHeadersListView list, int position) {
		return ((TextView) list.getAdapter().getHeaderView(position, null, list)
				.findViewById(R.id.news_alert_list_header_text)).getText().toString();
	}

	@Test
	public void alertsAndNewsUnderHeadersOpenDetailsAndPreview() throws Exception {
		// The list is built from downloaded rows, so the screen is started only after
		// PLACES_DL_FINISHED has been broadcast.
		ServerUtil.updateTable(app, "places", false);
		until(() -> shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> "com.galnoto.columbusnewsteam.PLACES_DL_FINISHED".equals(i.getAction())));

		AlertsActivity activity = Robolectric.buildActivity(AlertsActivity.class).setup().get();
		StickyListHeadersListView list = (StickyListHeadersListView) activity.findViewById(R.id.news_alert_listview);
		// The adapter may be set or filled after setup, so the count of 2 is polled rather than
		// read once.
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("ALERTS", header(list, 0));
		assertEquals("NEWS", header(list, 1));

		// Clicks go to the wrapped ListView inside the sticky list. Position 0 is the alert row,
		// place 501.
		list.getWrappedList().performItemClick(null, 0, 0);
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlaceDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("501", ((Place) details.getParcelableExtra("place")).getId());

		// Position 1 is the news row, which opens a dialog rather than an activity, so the dialog
		// is read as the latest AlertDialog.
		list.getWrappedList().performItemClick(null, 1, 1);
		AlertDialog preview = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Council approves longer library hours", shadowOf(preview).getTitle().toString());
		assertEquals("The public library will stay open until 8 pm on weekdays starting next month.",
				((TextView) preview.findViewById(R.id.news_message)).getText().toString());
		preview.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs any work the button click posted before the started activity
		// is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://townwire.example/story/library-hours",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
