/*
 * Drives MapActivity in its place-map and local-deals modes and checks which place titles become
 * map markers and which groups the list tab shows. Every map is opened through mapController,
 * which first runs MainActivity and waits for the places-download-finished broadcast, so the
 * database holds places before the map reads them. Helpers find fragments by class, gather every
 * TextView's text depth-first through texts, and take the marker titles from that list; row uses
 * the same text search to pick a child to click. The near-me tests feed a location into the shadow
 * LocationManager before the map opens.
 */
package com.galnoto.columbusnewsteam;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.android.gms.location.LocationClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MapTest extends AppTestBase {

	@Test
	public void placesBecomeMarkersAndListGroupsThatOpenDetails() throws Exception {
		MapActivity activity = openMap(new Intent().putExtra("map_type", "MAP_PLACE"));
		View map = fragment(activity, PlacesMapFragment.class).getView();
		// Markers are compared only once the list is nonempty, because the places reach the map
		// after it opens.
		until(() -> !markers(map).isEmpty());

		// The chamber's default sub-filter keeps only its Entertainment place; events past 30 days are left out.
		assertEquals(Arrays.asList("Starlite Bowl", "Lakeside Park", "Prairie Heritage Museum", "Downtown Farmers Market",
				"Discoverers vs. Lakers Football", "Spring Art Walk", "Library Story Hour", "Multi-family garage sale",
				"$189,900", "$124,500", "Water main repair on 23rd Street", "20% off any large pizza"), markers(map));
		// Group order is the order the list adapter reports, which makes index 4 below Real Estate
		// Listings.
		assertEquals(Arrays.asList("Chamber of Commerce", "Places of Interest", "Events", "Garage Sales",
				"Real Estate Listings", "Alerts", "Local Deals"), groups(activity));
		assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.filter_action_button).isVisible());

		// Marker rows are searched among the children of the map view's first child; clicking the
		// row that shows the name starts the details screen for that place.
		row((ViewGroup) ((ViewGroup) map).getChildAt(0), "Lakeside Park").performClick();
		assertEquals("Lakeside Park", detailsStarted(activity).getName());
		ExpandableListView listView = listView(activity);
		// Child 1 of group 4 is expected to be the $124,500 listing, whose place name is 124500
		// while its marker reads $124,500.
		listView.expandGroup(4);
		// A packed group/child position is turned into a flat one because performItemClick counts
		// every visible row, and child rows exist only inside expanded groups.
		listView.performItemClick(null, listView.getFlatListPosition(ExpandableListView.getPackedPositionForChild(4, 1)), 0);
		assertEquals("124500", detailsStarted(activity).getName());
	}

	@Test
	public void aRecreatedMapStillGetsItsPlaces() throws Exception {
		ActivityController<MapActivity> controller = mapController(new Intent().putExtra("map_type", "LD_GS_MAP"));
		until(() -> !markers(fragment(controller.get(), PlacesMapFragment.class).getView()).isEmpty());

		// recreate replaces the activity with a new instance, so this checks that places still
		// reach the new map fragment and not only the first one.
		controller.recreate();
		View map = fragment(controller.get(), PlacesMapFragment.class).getView();
		until(() -> !markers(map).isEmpty());
		assertEquals(Arrays.asList("Multi-family garage sale", "20% off any large pizza"), markers(map));
	}

	@Test
	public void drawerCategoryToggleAndEventSubFilterApplyWhenItCloses() throws Exception {
		MapActivity activity = openMap(new Intent().putExtra("map_type", "MAP_PLACE"));
		View map = fragment(activity, PlacesMapFragment.class).getView();
		until(() -> !markers(map).isEmpty());
		// Kept so the test can show that the drawer choices below change nothing until the drawer
		// closes.
		List<String> before = markers(map);

		// The drawer opens by itself on the first visit.
		ExpandableListView drawer = (ExpandableListView) activity.findViewById(R.id.filter_drawer);
		// Turns the Places of Interest category off with its toggle; later both the markers and
		// the groups no longer include it.
		row(drawer, "Places of Interest").findViewById(R.id.cat_toggle).performClick();
		View events = row(drawer, "Events");
		// Clicking the Events group opens its sub-filters, and the test waits for the Sports
		// Calendar row to appear before clicking it.
		drawer.performItemClick(events, drawer.getPositionForView(events), 0);
		until(() -> texts(drawer).contains("Sports Calendar"));
		View sports = row(drawer, "Sports Calendar");
		drawer.performItemClick(sports, drawer.getPositionForView(sports), 0);
		// After this pause the markers still match the old list, which shows that nothing is
		// applied while the drawer is open.
		settleFor(300);
		assertEquals(before, markers(map));

		// The filter button closes the drawer, and drawFrames runs enough frames for the close to
		// finish so the new filter takes effect.
		shadowOf(activity).clickMenuItem(R.id.filter_action_button);
		drawFrames(activity);
		until(() -> !markers(map).equals(before));
		// Five markers are gone compared with before: Lakeside Park, Prairie Heritage Museum,
		// Downtown Farmers Market, Spring Art Walk and Library Story Hour.
		assertEquals(Arrays.asList("Starlite Bowl", "Discoverers vs. Lakers Football", "Multi-family garage sale",
				"$189,900", "$124,500", "Water main repair on 23rd Street", "20% off any large pizza"), markers(map));
		assertEquals(Arrays.asList("Chamber of Commerce", "Events", "Garage Sales", "Real Estate Listings", "Alerts",
				"Local Deals"), groups(activity));
	}

	@Test
	public void localDealsMapShowsDealsAndSalesWithoutFilterButton() throws Exception {
		MapActivity activity = openMap(new Intent().putExtra("map_type", "LD_GS_MAP"));
		View map = fragment(activity, PlacesMapFragment.class).getView();
		until(() -> !markers(map).isEmpty());

		assertEquals(Arrays.asList("Multi-family garage sale", "20% off any large pizza"), markers(map));
		// In this mode the filter button is hidden, unlike the place map.
		assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.filter_action_button).isVisible());
	}

	@Test
	public void nearMeShowsOnlyPlacesWithin200Metres() throws Exception {
		LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// A GPS fix at 41.4302, -97.3575, stamped with the current time, is simulated before the
		// activity starts, so near-me has a position to centre on.
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(41.4302);
		here.setLongitude(-97.3575);
		here.setTime(System.currentTimeMillis());
		shadowOf(locationManager).simulateLocation(here);

		ActivityController<MapActivity> controller = mapController(new Intent().putExtra("map_type", "MAP_PLACE").putExtra("near_me", true));
		MapActivity activity = controller.get();
		View map = fragment(activity, PlacesMapFragment.class).getView();
		// The map view shows the camera as a line of text; the test waits until it shows the
		// simulated position at zoom 16.
		until(() -> texts(map).contains("Camera: 41.4302, -97.3575 zoom 16.0"));

		// The Fall Harvest Festival is as near, but more than 30 days away.
		assertEquals(Arrays.asList("Downtown Farmers Market", "Spring Art Walk"), markers(map));
		// With GPS enabled, the dialog asking to turn on location must not appear.
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("EnableLocationServicesDialog"));

		// A pause lets go of the location client's connection.
		Field clientField = MapActivity.class.getDeclaredField("locationClient");
		clientField.setAccessible(true);
		LocationClient client = (LocationClient) clientField.get(activity);
		assertTrue(client.isConnected());
		controller.pause();
		assertFalse(client.isConnected());
	}

	@Test
	public void nearMeWithoutLocationAsksToTurnItOn() throws Exception {
		LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// With both GPS and network off, the near-me map is expected to show the dialog under the
		// EnableLocationServicesDialog tag.
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

		MapActivity activity = openMap(new Intent().putExtra("map_type", "MAP_PLACE").putExtra("near_me", true));
		assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("EnableLocationServicesDialog"));
	}

	private MapActivity openMap(Intent intent) throws Exception {
		return mapController(intent).get();
	}

	private ActivityController<MapActivity> mapController(Intent intent) throws Exception {
		// The home screen's first launch seeds the filter rules, and its feed download leads to the places.
		Robolectric.buildActivity(MainActivity.class).setup();
		// Scans every broadcast sent so far for the places-finished action; returning true ends
		// the wait.
		until(() -> {
			for (Intent sent : shadowOf(app).getBroadcastIntents()) {
				if ("com.galnoto.columbusnewsteam.PLACES_DL_FINISHED".equals(sent.getAction())) {
					return true;
				}
			}
			return false;
		});
		// setClass points the intent at MapActivity whatever the caller built, and setup takes the
		// activity through create, start and resume.
		return Robolectric.buildActivity(MapActivity.class, intent.setClass(app, MapActivity.class)).setup();
	}

	private Place detailsStarted(MapActivity activity) {
		// getNextStartedActivity removes the intent it returns from the queue, so each call sees
		// the next start.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlaceDetailsActivity.class.getName(), next.getComponent().getClassName());
		return next.getParcelableExtra("place");
	}

	/** Draws frames as the screen would, so the drawer slides shut. */
	private static void drawFrames(MapActivity activity) {
		// An offscreen 480 by 800 canvas to draw into; 50 steps of 20 ms give one second of
		// frames.
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			activity.getWindow().getDecorView().draw(canvas);
		}
	}

	/** The list tab's group headers. */
	private static List<String> groups(MapActivity activity) {
		// The cast to String holds only while the adapter's groups are strings.
		ExpandableListAdapter adapter = listView(activity).getExpandableListAdapter();
		List<String> groups = new ArrayList<>();
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			groups.add((String) adapter.getGroup(i));
		}
		return groups;
	}

	private static ExpandableListView listView(MapActivity activity) {
		return (ExpandableListView) fragment(activity, ListViewFragment.class).getView();
	}

	private static <T extends Fragment> T fragment(MapActivity activity, Class<T> type) {
		// Returns the first fragment of the given class; if there is none, it throws an
		// AssertionError that names the class.
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError(type.getSimpleName());
	}

	/** The marker titles in the stand-in map's view (each row: title, then snippet). */
	private static List<String> markers(View map) {
		List<String> texts = texts(map);
		List<String> titles = new ArrayList<>();
		// Index 0 is the camera line and the rest come in title/snippet pairs, so the titles sit
		// at odd indexes; for example "[Camera: ..., $124,500, ]" gives [$124,500].
		for (int i = 1; i < texts.size(); i += 2) {
			titles.add(texts.get(i));
		}
		return titles;
	}

	/** The row of a list that shows the given text. */
	private static View row(ViewGroup list, String text) {
		// Only direct children are tried, each matched against all the text beneath it, and the
		// first match wins.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError(text);
	}

	/**
	 * Collects text depth-first; any TextView, including an EditText or Button, counts as text and
	 * is not searched further, and other views add nothing.
	 */
	static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}
}
