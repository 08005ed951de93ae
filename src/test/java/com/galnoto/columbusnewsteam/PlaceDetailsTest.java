/*
 * Opens PlaceDetailsActivity for places loaded from the server and checks what each kind of place
 * shows and which intents its buttons, dialogs and menu items start. openDetails asks for a places
 * table update, waits until the id is in the database and passes that Place as the place extra.
 * Ids 301 and 302 are real estate listings, 401 is an event and 201 is a place with a phone and
 * address. The map-it test then builds NoTabsMapActivity from the intent the details screen
 * started.
 */
package com.galnoto.columbusnewsteam;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PlaceDetailsTest extends AppTestBase {

	@Test
	public void realEstateShowsItsPriceAndItsDialogsLeadToTheListing() throws Exception {
		PlaceDetailsActivity activity = openDetails("301");
		// For real estate, the name shown is the price, and the address row is hidden.
		assertEquals("$189,900", text(activity, R.id.place_details_name));
		assertEquals("$189,900", text(activity, R.id.real_estate_price));
		assertEquals("3 bed / 2 bath", text(activity, R.id.real_estate_desc));
		assertEquals(View.GONE, activity.findViewById(R.id.place_details_address).getVisibility());

		activity.findViewById(R.id.place_details_web_button).performClick();
		// The web button opens a list dialog; choosing its first item and confirming starts
		// WebViewActivity with the listing URL.
		ListView items = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.real_estate_dialog_list);
		assertEquals("View this listing", items.getItemAtPosition(0));
		items.performItemClick(null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		Intent next = started(activity);
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://m.realty-listings.example/listing.php?id=301", next.getStringExtra("web_url"));
	}

	@Test
	public void eventShowsItsDatesAndTimes() throws Exception {
		PlaceDetailsActivity activity = openDetails("401");
		// The event is expected two days from today, formatted like "Mar 05" in English; its start
		// and end fall on the same day.
		String date = LocalDate.now().plusDays(2).format(DateTimeFormatter.ofPattern("MMM dd", Locale.ENGLISH));
		assertEquals(date, text(activity, R.id.event_start_date));
		assertEquals("8:00 am", text(activity, R.id.event_start_time));
		assertEquals(date, text(activity, R.id.event_end_date));
		assertEquals("12:00 pm", text(activity, R.id.event_end_time));
		// The description is two parts joined by a blank line.
		assertEquals("Fresh produce, baked goods and crafts\n\nFree parking on 13th Street", text(activity, R.id.place_details_desc));
	}

	@Test
	public void phoneOpensTheCallDialogAndMenuMapsAndNavigates() throws Exception {
		PlaceDetailsActivity activity = openDetails("201");
		activity.findViewById(R.id.place_details_call_it).performClick();
		AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
		// The title shows the number as formatted, while the dial URI keeps only the digits: (402)
		// 555-0201 becomes tel:4025550201.
		assertEquals("Call (402) 555-0201?", shadowOf(call).getTitle());
		call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent dial = started(activity);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4025550201", dial.getDataString());

		shadowOf(activity).clickMenuItem(R.id.place_dets_map);
		Intent mapIt = shadowOf(activity).getNextStartedActivity();
		assertEquals(NoTabsMapActivity.class.getName(), mapIt.getComponent().getClassName());
		assertEquals("Lakeside Park", ((Place) mapIt.getParcelableExtra("place")).getName());

		shadowOf(activity).clickMenuItem(R.id.place_dets_nav);
		Intent navigate = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, navigate.getAction());
		// The address is URL-encoded into daddr, with spaces as %20 and the comma as %2C.
		assertEquals("http://maps.google.com/maps?daddr=1900%20E%208th%20St%2C%20Columbus%2C%20NE%2068601", navigate.getDataString());
	}

	@Test
	public void mapItShowsOneMarkerWithTheCameraOnIt() throws Exception {
		PlaceDetailsActivity details = openDetails("302");
		shadowOf(details).clickMenuItem(R.id.place_dets_map);
		NoTabsMapActivity activity = Robolectric.buildActivity(NoTabsMapActivity.class,
				shadowOf(details).getNextStartedActivity()).setup().get();

		View map = activity.getSupportFragmentManager().findFragmentById(R.id.single_place_map).getView();
		// The texts give the camera line, then the one marker's title and its empty snippet; the
		// camera is on the listing at zoom 13.
		assertEquals("[Camera: 41.427, -97.3515 zoom 13.0, $124,500, ]", MapTest.texts(map).toString());
	}

	private PlaceDetailsActivity openDetails(String id) throws Exception {
		// Each openDetails call requests the update and then waits, because the row is read from
		// the database only once it exists.
		ServerUtil.updateTable(app, "places", true);
		until(() -> !DatabaseHelper.getInstance(app).getPlaceBasedOnId(id).isEmpty());
		Intent intent = new Intent(app, PlaceDetailsActivity.class)
				.putExtra("place", DatabaseHelper.getInstance(app).getPlaceBasedOnId(id).get(0));
		return Robolectric.buildActivity(PlaceDetailsActivity.class, intent).setup().get();
	}

	/** The next activity started, once the dialog's button message has run. */
	private Intent started(PlaceDetailsActivity activity) throws Exception {
		// peekNextStartedActivity leaves the intent queued, so the get that follows still returns
		// it.
		until(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	private static String text(PlaceDetailsActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
