package com.galnoto.columbusnewsteam;

import android.content.Intent;

import org.junit.Test;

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
		DatabaseHelper dbh = DatabaseHelper.getInstance(app);
		// an alert the server no longer lists
		dbh.updateOrInsertPlaces(Parser.parsePlacesString("599|Old alert|ALE|0|0|||gone||||||x|x|0|2015-01-01 00:00:00"));

		app.sendBroadcast(new Intent(PREFIX + "FEED_DL_FINISHED"));
		until(() -> broadcasts().contains(PREFIX + "IMAGES_DL_FINISHED"));

		assertTrue(broadcasts().indexOf(PREFIX + "PLACES_DL_FINISHED") < broadcasts().indexOf(PREFIX + "IMAGES_DL_FINISHED"));
		assertEquals("Starlite Bowl", dbh.getPlaceBasedOnId("101").get(0).getName());
		assertEquals(2, dbh.getPlaceImages("101").size());
		assertTrue(dbh.getPlaceBasedOnId("599").isEmpty());
	}
}
