/*
 * Checks Filter.filter, which picks the places to show from the stored rows by category, an
 * optional sub-category map and an optional near-me distance. Rows are inserted through the same
 * parser the downloads use, with start and end dates set relative to today, so the date windows
 * hold on any day. names() sorts before comparing, so the tests check which places pass, not their
 * order. The last test covers how FilterDrawerAdapter treats saved rules.
 */
package com.galnoto.columbusnewsteam;

import android.content.Context;
import android.location.LocationManager;

import org.junit.Test;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FilterTest extends AppTestBase {

	@Test
	public void eventsSalesAndDealsKeepTheirOwnDateWindows() {
		insert(row("1", "Event in 20 days", "EVE", "", 20, 20), row("2", "Event in 40 days", "EVE", "", 40, 40),
				row("3", "Event going on", "EVE", "", -10, 1), row("4", "Event ended", "EVE", "", -3, -1),
				row("5", "Sale in 4 days", "GAR", "", 4, 4), row("6", "Sale in 6 days", "GAR", "", 6, 6),
				row("7", "Deal now", "LOC", "", -1, 1), row("8", "Deal to come", "LOC", "", 1, 3),
				row("9", "Deal over", "LOC", "", -3, -1), row("10", "Park", "POI", "", 0, 0));
		// These pass: events 20 days out or still running, the sale 4 days out, the deal running
		// now, and the POI whatever its dates. These are dropped: the event 40 days out, the ended
		// event, the sale 6 days out, and the deals that have not started or are over.
		List<String> expected = Arrays.asList("Deal now", "Event going on", "Event in 20 days", "Park", "Sale in 4 days");

		assertEquals(expected, names(Filter.filter(app, list("EVE", "GAR", "LOC", "POI"), null, false, null)));
		// The sub-category query applies the same windows.
		HashMap<String, String> sub = new HashMap<>();
		sub.put("COC", "Restaurants");
		// A sub-category map that names only COC leaves the results for EVE, GAR, LOC and POI
		// unchanged.
		assertEquals(expected, names(Filter.filter(app, list("EVE", "GAR", "LOC", "POI"), sub, false, null)));
	}

	@Test
	public void chamberPlacesNeedASubCategoryAndSubCategoriesMatchPartly() {
		insert(row("1", "Cafe", "COC", "Restaurants", 0, 0), row("2", "Bowl", "COC", "Entertainment", 0, 0),
				row("3", "Park", "POI", "", 0, 0), row("4", "Market", "EVE", "Community Calendar", 1, 1),
				row("5", "Football", "EVE", "Sports Calendar", 1, 1));

		// With an empty sub-category map, the COC rows are dropped and only the POI row remains.
		assertEquals(Arrays.asList("Park"), names(Filter.filter(app, list("COC", "POI"), new HashMap<>(), false, null)));
		HashMap<String, String> sub = new HashMap<>();
		sub.put("COC", "Restaurants");
		// Community matches the longer Community Calendar, so the partial name selects the market
		// but not the game filed under Sports Calendar.
		sub.put("EVE", "Community");
		assertEquals(Arrays.asList("Cafe", "Market", "Park"), names(Filter.filter(app, list("COC", "POI", "EVE"), sub, false, null)));
		// A null category list yields an empty result.
		assertTrue(Filter.filter(app, null, sub, false, null).isEmpty());
	}

	@Test
	public void nearMeBeforeTheFirstLocationKeepsEveryPlace() {
		insert(row("1", "Park", "POI", "", 0, 0));
		// With near-me on and no location manager, the Park row still passes.
		assertEquals(Arrays.asList("Park"), names(Filter.filter(app, list("POI"), null, true, null)));
		// the same when the location manager has no fix yet
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		assertEquals(Arrays.asList("Park"), names(Filter.filter(app, list("POI"), null, true, manager, LocationManager.GPS_PROVIDER)));
		List<Place> places = DatabaseHelper.getInstance(app).getPlacesBasedOnCat("POI");
		// This overload filters a list it is given instead of reading the database, and must give
		// the same result.
		assertEquals(Arrays.asList("Park"), names(Filter.filter(list("POI"), null, places, true, manager, LocationManager.GPS_PROVIDER)));
	}

	@Test
	public void drawerKeepsEverySavedRuleAndGroupsWithoutSubCategoriesHaveNone() {
		// The sub-category list is empty, yet both categories from the saved rules stay in the
		// drawer, and group 0 has no children.
		FilterDrawerAdapter drawer = new FilterDrawerAdapter(app, list("COC", "POI"), list(),
				Arrays.asList(new FilterRule("COC", "Restaurants", "test"), new FilterRule("POI", "None", "test")));
		assertEquals(list("COC", "POI"), drawer.getFilterList());
		assertEquals(0, drawer.getChildrenCount(0));
	}

	private void insert(String... rows) {
		DatabaseHelper.getInstance(app).updateOrInsertPlaces(Parser.parsePlacesString(String.join("~~", rows)));
	}

	private static String row(String id, String name, String category, String sub, int startDays, int endDays) {
		// Fills in the id, name, category, a fixed latitude and longitude, the sub-category, the
		// info text and a street address. Start is 08:00 and end is 20:00 on the given day
		// offsets, followed by 0 and a fixed modified date.
		return String.join("|", id, name, category, "41.4300", "-97.3600", sub, "", "info", "", "", "",
				"2500 13th St", "", LocalDate.now().plusDays(startDays) + " 08:00:00",
				LocalDate.now().plusDays(endDays) + " 20:00:00", "0", "2015-04-16 08:00:00");
	}

	private static List<String> list(String... categories) {
		return new ArrayList<>(Arrays.asList(categories));
	}

	private static List<String> names(List<Place> places) {
		List<String> names = new ArrayList<>();
		for (Place place : places) {
			names.add(place.getName());
		}
		Collections.sort(names);
		return names;
	}
}
