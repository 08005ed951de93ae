package com.galnoto.columbusnewsteam;

//Looks up the map marker icon for a place's category
public class MapMarkerUtil {
	public static int getMarkerForPlace(Place place) {

		// Throws when the category has no icon entry, because unboxing a null map result fails.
		return Constants.categoryToIconHash().get(place.getCategory());
	}

}
