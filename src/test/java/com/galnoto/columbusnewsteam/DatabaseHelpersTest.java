/*
 * Exercises the two database helpers directly, with no screens involved. DatabaseHelper is checked
 * for replacing places by id, the latest modified date, category queries and removal by category.
 * UserDatabaseHelper is checked for geofence ids that are first loaded and then activated, for
 * filter rules stored under a type name, and for the news cache kept per category. Each test
 * starts from empty databases because AppTestBase clears both helper singletons first.
 */
package com.galnoto.columbusnewsteam;

import com.google.android.gms.location.Geofence;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DatabaseHelpersTest extends AppTestBase {

	/**
	 * Builds one pipe-separated places row in which only the id, name, category and the last
	 * field, the modified date, vary. Rows are joined with ~~ to make a batch.
	 */
	private static String row(String id, String name, String category, String modified) {
		return id + "|" + name + "|" + category + "|41.43|-97.35|sub||info||||||x|x|0|" + modified;
	}

	@Test
	public void placesAreUpdatedOrInsertedAndQueriedByCategory() {
		DatabaseHelper dbh = DatabaseHelper.getInstance(app);
		// Row t1 is stored twice with different names. The second batch must replace it, leaving
		// one row that has the newer name.
		dbh.updateOrInsertPlaces(Parser.parsePlacesString(row("t1", "Old name", "TST", "2099-01-01 00:00:00")
				+ "~~" + row("t2", "Chamber", "COC", "2015-01-01 00:00:00")));
		dbh.updateOrInsertPlaces(Parser.parsePlacesString(row("t1", "New name", "TST", "2099-01-02 00:00:00")
				+ "~~" + row("t3", "Third", "TST", "2098-12-31 23:59:59")));

		assertEquals(1, dbh.getPlaceBasedOnId("t1").size());
		assertEquals("New name", dbh.getPlaceBasedOnId("t1").get(0).getName());
		// The latest date is the highest over all rows: t1's second date, 2099-01-02, beats t3's
		// 2098-12-31 even though t3 was inserted with it.
		assertEquals("2099-01-02 00:00:00", dbh.findLatestDateMod("PLACES"));
		// chamber places never come from the category list query
		assertEquals(2, dbh.getPlacesBasedOnCat(new ArrayList<>(Arrays.asList("COC", "TST"))).size());
		// getMainCats lists COC but not TST.
		assertTrue(dbh.getMainCats().contains("COC"));
		assertFalse(dbh.getMainCats().contains("TST"));

		// Moving t2 into TST makes three TST rows: t1, t2 and t3. removeBasedOnCat returns the
		// number of rows it deleted.
		dbh.updateOrInsertPlaces(Parser.parsePlacesString(row("t2", "Chamber", "TST", "2015-01-01 00:00:00")));
		assertEquals(3, dbh.removeBasedOnCat("TST"));
	}

	@Test
	public void geofencesAreLoadedThenActivated() {
		UserDatabaseHelper udbh = UserDatabaseHelper.getInstance(app);
		udbh.insertCurrGeofences(Arrays.asList(new Geofence.Builder().setRequestId("g1").build(),
				new Geofence.Builder().setRequestId("g2").build()));
		// Inserting only loads an id; activating it is a separate step, so g1 is loaded but not
		// yet active.
		assertTrue(udbh.geofenceAlreadyLoaded("g1"));
		assertFalse(udbh.geofenceAlreadyActivated("g1"));
		assertFalse(udbh.geofenceAlreadyLoaded("g9"));
		assertFalse(udbh.geofenceAlreadyActivated("g9"));

		udbh.activateCurrGeofence("g1");
		assertTrue(udbh.geofenceAlreadyActivated("g1"));
		assertFalse(udbh.geofenceAlreadyActivated("g2"));

		// several ids at once
		udbh.insertCurrGeofence(new Geofence.Builder().setRequestId("g3").build());
		udbh.activateCurrGeofence(new String[]{"g2", "g3"});
		assertTrue(udbh.geofenceAlreadyActivated("g2"));
		assertTrue(udbh.geofenceAlreadyActivated("g3"));
		// g2 stays loaded after g1 and g3 are removed, so removal touches only the listed ids.
		udbh.removeCurrGeofence(new String[]{"g1", "g3"});
		assertFalse(udbh.geofenceAlreadyLoaded("g1"));
		assertTrue(udbh.geofenceAlreadyLoaded("g2"));
		assertFalse(udbh.geofenceAlreadyLoaded("g3"));
	}

	@Test
	public void filterRulesAreReadByType() {
		UserDatabaseHelper udbh = UserDatabaseHelper.getInstance(app);
		udbh.insertFilterRule(Arrays.asList(new FilterRule("COC", "Restaurants", "testMap"),
				new FilterRule("EVE", "None", "testOther"), new FilterRule("POI", null, "testMap")));
		// Only the two testMap rules come back, COC first. A null sub-category reads back as null,
		// not as a string.
		List<FilterRule> rules = udbh.getFilterRule("testMap");
		assertEquals(2, rules.size());
		assertEquals("COC", rules.get(0).getCategory());
		assertEquals("Restaurants", rules.get(0).getSubCategory());
		assertEquals(null, rules.get(1).getSubCategory());
		// An unknown type gives an empty list rather than null.
		assertTrue(udbh.getFilterRule("none of these").isEmpty());
	}

	@Test
	public void newsCacheIsKeptPerCategory() {
		UserDatabaseHelper udbh = UserDatabaseHelper.getInstance(app);
		// A category with nothing cached reads as an empty string.
		assertEquals("", udbh.getNewsCache("test-a"));
		udbh.insertNewsCache("test-a", "<a1/>", "2015-01-01 00:00:00");
		udbh.insertNewsCache("test-b", "<b/>", "2015-01-01 00:00:00");
		// Removing the test-a cache leaves test-b untouched, and the new test-a entry is the one
		// read back.
		udbh.removeNewsCache("test-a");
		udbh.insertNewsCache("test-a", "<a2/>", "2015-01-02 00:00:00");
		assertEquals("<a2/>", udbh.getNewsCache("test-a"));
		assertEquals("<b/>", udbh.getNewsCache("test-b"));
	}
}
