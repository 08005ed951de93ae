package com.galnoto.columbusnewsteam;

import android.location.Location;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * Adapter goes between the ViewPager and the List/Map fragment,
 * switches between what tab is selected
 *
 */
public class MapTabsPagerAdapter extends FragmentPagerAdapter {

    // Created lazily in getItem
    PlacesMapFragment placesMapFragment = null;
    /**
     * Held so that results can be pushed into fragments already created; a fragment that getItem
     * builds later starts with the last results kept below.
     */
    ListViewFragment listViewFragment = null;
    private List<Place> places;
    private boolean nearMe;
    private Location location;


    public MapTabsPagerAdapter(FragmentManager fm) {
        super(fm);

    }

    //returns which fragment to display
    @Override
    public Fragment getItem(int arg0) {
        Fragment fragment = null;
        switch (arg0) {
            case 0:
                if (placesMapFragment == null) {
                    placesMapFragment = new PlacesMapFragment();
                    placesMapFragment.setPlaces(places);
                    placesMapFragment.setNearMe(nearMe);
                    placesMapFragment.setLocation(location);
                }
                fragment = placesMapFragment;
                break;
            case 1:
                if (listViewFragment == null) {
                    listViewFragment = new ListViewFragment();
                    listViewFragment.setPlaces(places);
                }
                fragment = listViewFragment;
                break;
        }
        return fragment;
    }

    /**
     * After the activity is recreated the fragment manager hands back the fragments it restored
     * without calling getItem; they are kept here so that later results reach them.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        if (position == 0) {
            placesMapFragment = (PlacesMapFragment) fragment;
        } else {
            listViewFragment = (ListViewFragment) fragment;
        }
        return fragment;
    }

	@Override
	public int getCount() {
		// Fixed at two pages, matching position 0 map and position 1 list in getItem.
		return 2;
	}

    public void sendInPlaces(List<Place> places) {
        // A null result list is ignored, so both fragments keep their previous places.
        if (places != null) {
            this.places = places;
        }
        if (placesMapFragment != null && places != null) {
            placesMapFragment.setPlaces(places);
            placesMapFragment.displayPoints();
        }
        if (listViewFragment != null && places != null) {
            listViewFragment.setPlaces(places);
            listViewFragment.update();
        }
    }

    /**
     * Only the map fragment uses near-me state; the list fragment takes places only.
     */
    public void sendInMapNearMeStuff(boolean nearMe, Location location) {
        this.nearMe = nearMe;
        this.location = location;
        if (placesMapFragment != null) {
            placesMapFragment.setNearMe(nearMe);
            placesMapFragment.setLocation(location);
        }
    }

}
