package com.galnoto.columbusnewsteam;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

/**
 * Base of the app's map fragments: the map and whether it is centred on the user.
 */
public class MapFragment extends SupportMapFragment {

	protected GoogleMap map;
	protected boolean nearMe;

	/**
	 * Subclasses call this first; it leaves map set to this fragment's map.
	 */
	public void displayPoints() {
		map = getMap();
	}
}
