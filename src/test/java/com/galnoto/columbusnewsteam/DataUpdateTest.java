/*
 * Covers the download chain that refreshes the places and images tables. A FEED_DL_FINISHED
 * broadcast must lead to the places step and then the images step, each ending with its own
 * broadcast, and the places step must drop an alert the server no longer lists. Manual updates run
 * against a copy of the server tables that the test edits between runs. An update with the servers
 * stopped must leave the stored rows as they were. broadcasts() reads every action the app has
 * sent so far, so both counts and order can be checked.
 */
package com.galnoto.columbusnewsteam;

import android.content.Intent;

import org.junit.Test;

import stubs.StationServers;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DataUpdateTest extends AppTestBase {
	private static final String PREFIX = "com.galnoto.columbusnewsteam.";

	private List<String> broadcasts() {
		return shadowOf(app).getBroadcastIntents().stream().map(Intent::getAction).collect(Collectors.toList());
	}

	@Test
	public void feedFinishedLeadsToPlacesThenImagesTable() throws Exception {
		// Place 599 is an ALE row that the server does not list, seeded directly so the test can
		// check that the download removes it.
		DatabaseHelper dbh = DatabaseHelper.getInstance(app);
		// an alert the server no longer lists
		dbh.updateOrInsertPlaces(Parser.parsePlacesString("599|Old alert|ALE|0|0|||gone||||||x|x|0|2015-01-01 00:00:00"));

		app.sendBroadcast(new Intent(PREFIX + "FEED_DL_FINISHED"));
		until(() -> broadcasts().contains(PREFIX + "IMAGES_DL_FINISHED"));

		// Both actions are looked up in the same recorded list, so a smaller index means the
		// places step finished before the images step.
		assertTrue(broadcasts().indexOf(PREFIX + "PLACES_DL_FINISHED") < broadcasts().indexOf(PREFIX + "IMAGES_DL_FINISHED"));
		assertEquals("Starlite Bowl", dbh.getPlaceBasedOnId("101").get(0).getName());
		// Place 101 has two rows in the server's images table.
		assertEquals(2, dbh.getPlaceImages("101").size());
		assertTrue(dbh.getPlaceBasedOnId("599").isEmpty());
	}

	@Test
	public void manualUpdatesEndWhenNothingIsNewAndKeepTheAlerts() throws Exception {
		// The tables are copied to a temporary directory so the test can rewrite them without
		// touching the shared data the other tests read.
		Path data = Files.createTempDirectory("data");
		Files.createDirectories(data.resolve("tables"));
		for (String file : new String[]{"places", "images"}) {
			Files.copy(Paths.get("stubs/servers/data/tables/" + file + ".txt"), data.resolve("tables/" + file + ".txt"));
		}
		Path places = data.resolve("tables/places.txt");
		String allPlaces = Files.readString(places);
		// The servers from AppTestBase are replaced by ones serving the copy, and the app's HTTP
		// is pointed at the new instance.
		servers.stop();
		servers = new StationServers(data).start();
		servers.useAsProxy();
		DatabaseHelper dbh = DatabaseHelper.getInstance(app);

		// The first run loads every place and image from the copied tables.
		manualUpdate(1);
		// nothing new on the places server, one new image
		Files.writeString(places, "");
		// The places answer is now empty. The expected count of 3 shows that the run still goes on
		// to the images step and stores the appended image for 101.
		Files.writeString(data.resolve("tables/images.txt"), "6|Starlite Bowl sign|sign.jpg|The sign|101|2030-01-01 00:00:00\n",
				StandardOpenOption.APPEND);
		manualUpdate(2);
		assertEquals(3, dbh.getPlaceImages("101").size());

		// one new place, and an alert with an old date: the answer holds every alert, so none is lost
		Files.writeString(places, allPlaces + "203|Pawnee Park|POI|0|0|||Ball fields.||||||x|x|0|2030-01-01 00:00:00\n"
				+ "502|Leaf pickup|ALE|0|0|||Bags out by Monday.||||||x|x|0|2015-01-01 00:00:00\n");
		// The answer now repeats every place, including alert 501, plus two new rows. Alert 502
		// must be stored even though its date, 2015, is older than the 2030 date of place 203 in
		// the same answer.
		manualUpdate(3);
		assertEquals("Water main repair on 23rd Street", dbh.getPlaceBasedOnId("501").get(0).getName());
		assertEquals("Leaf pickup", dbh.getPlaceBasedOnId("502").get(0).getName());
	}

	@Test
	public void updateCheckWithoutNetworkKeepsTheListings() throws Exception {
		DatabaseHelper dbh = DatabaseHelper.getInstance(app);
		dbh.updateOrInsertPlaces(Parser.parsePlacesString("301|124500|REA|41.43|-97.35|||A house.||||||x|x|0|2015-01-01 00:00:00"));
		// With the servers stopped, updateDB can reach no server. The seeded row must still be
		// there afterwards.
		servers.stop();

		dbh.updateDB();
		// Success here means that nothing changes, so the app's work is run for a fixed second
		// instead of waiting on a condition.
		settleFor(1000);
		assertEquals("124500", dbh.getPlaceBasedOnId("301").get(0).getName());
	}

	/** Runs the settings' manual update, which ends with the images step and the download flag cleared. */
	private void manualUpdate(int count) throws Exception {
		ServerUtil.updateTable(app, "places", true);
		// Each run adds one IMAGES_DL_FINISHED, so the count-th one marks the end of this run.
		// CURRENTLY_DL defaults to true, so a flag that was never written counts as still
		// downloading.
		until(() -> broadcasts().stream().filter((PREFIX + "IMAGES_DL_FINISHED")::equals).count() == count
				&& !app.getSharedPreferences("sharedPreferences", 0).getBoolean("CURRENTLY_DL", true));
	}
}
