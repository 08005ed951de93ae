/*
 * Checks the events list that SingleListActivity shows after a places download. The list must hold
 * only events starting within the next 30 days, ordered by start time, and choosing a calendar in
 * the header spinner must narrow it to that calendar's events.
 */
package com.galnoto.columbusnewsteam;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class EventsTest extends AppTestBase {

	@Test
	public void eventsAreSortedByStartAndTheCalendarNarrowsThem() throws Exception {
		// The download must finish before the screen opens, so the test waits for the
		// PLACES_DL_FINISHED broadcast.
		ServerUtil.updateTable(app, "places", true);
		until(() -> {
			for (Intent sent : shadowOf(app).getBroadcastIntents()) {
				if ("com.galnoto.columbusnewsteam.PLACES_DL_FINISHED".equals(sent.getAction())) {
					return true;
				}
			}
			return false;
		});
		SingleListActivity activity = Robolectric.buildActivity(SingleListActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.single_list_view);
		until(() -> list.getAdapter().getCount() > 0);

		// The Fall Harvest Festival is more than 30 days away.
		assertEquals(Arrays.asList("Spring Art Walk", "Library Story Hour", "Downtown Farmers Market",
				"Discoverers vs. Lakers Football"), names(list.getAdapter()));

		Spinner calendars = (Spinner) activity.findViewById(R.id.single_list_header_spinner);
		// Position 2 of the spinner is Community Calendar. The narrowed list keeps the two events
		// filed under it, still in start order.
		assertEquals("Community Calendar", calendars.getItemAtPosition(2));
		calendars.setSelection(2);
		until(() -> list.getAdapter().getCount() == 2);
		assertEquals(Arrays.asList("Library Story Hour", "Downtown Farmers Market"), names(list.getAdapter()));
	}

	private static List<String> names(ListAdapter adapter) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// The adapter's items are Place objects, read in list order so the sort can be
			// checked.
			names.add(((Place) adapter.getItem(i)).getName());
		}
		return names;
	}
}
