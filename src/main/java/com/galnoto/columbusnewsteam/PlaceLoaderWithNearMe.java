/*
 * Caches and redelivers results the same way as the category-only loader, except that a single
 * Filter.filter call takes the categories, the subcategory map, the near-me flag and a location.
 * The constructor used decides which of these are set. The first two leave nearMe false and
 * location null. The deprecated one keeps a location manager and provider but no location, so
 * Filter.filter receives null for it. onStartLoading redelivers the cache and reloads when needed.
 */
package com.galnoto.columbusnewsteam;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.AsyncTaskLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlaceLoaderWithNearMe extends AsyncTaskLoader<List<Place>> {

	private List<Place> places;
	private List<String> categories;
	private boolean nearMe;
	private Location location;
	private Context context;
	private DatabaseHelper dbh;
	private HashMap<String, String> catToSubCat;
	private LocationManager locationManager;
	private String locationProvider;

	public PlaceLoaderWithNearMe(Context context) {
		super(context);
		this.context = context;
		categories = null;
		catToSubCat = null;
	}
	
	public PlaceLoaderWithNearMe(Context context, List<String> categories) {
		super(context);
		this.context = context;
		this.categories = categories;
		catToSubCat = null;
	}
	
	@Deprecated
	public PlaceLoaderWithNearMe(Context context, List<String> categories, HashMap<String, String> catToSubCat,
			boolean nearMe, LocationManager locationManager, String locationProvider) {
		super(context);
		this.context = context;
		this.categories = categories;
		this.catToSubCat = catToSubCat;
		this.locationManager = locationManager;
		this.locationProvider = locationProvider;
		this.nearMe = nearMe;
	}
	

	public PlaceLoaderWithNearMe(Context context, List<String> categories, HashMap<String, String> catToSubCat, 
									boolean nearMe, Location location) {
		super(context);
		this.context = context;
		this.categories = categories;
		this.catToSubCat = catToSubCat;
		this.nearMe = nearMe;
		this.location = location;
	}
	
	@Override
	public List<Place> loadInBackground() {
		// Works on a local copy of the reference; only deliverResult, on the main thread, sets the field.
		List<Place> places = this.places;
		if(places == null) {
			places = new ArrayList<Place>();
		}
		
		// With a null or empty category list no filtering happens; the cached list or a new empty
		// list is returned, whatever nearMe says.
		if(categories != null && !categories.isEmpty()) {
			places = Filter.filter(context, categories, catToSubCat, nearMe, location);
		}
		
		return places;
	}

	@Override
	public void deliverResult(List<Place> places) {
		// Results arriving after reset are dropped instead of cached.
		if(isReset() && places != null) {
			releaseResources(places);
		}
		else {
			// The cache is replaced before delivery so onStartLoading can later redeliver this
			// list.
			List<Place> oldPlaces = this.places;
			this.places = places;
			
			if(isStarted()) {
				super.deliverResult(places);
			}
			
			if(oldPlaces != null && oldPlaces != places){
				releaseResources(oldPlaces);
			}
		}
	}
	
	@Override
	protected void onStartLoading() {
		
		if(places != null) {
			deliverResult(places);
		}
		
		// Reload on a pending content change even when a cache exists; with no cache, this is the
		// first load.
		if(takeContentChanged()) {
			forceLoad();
		}
		else if(places == null) {
			forceLoad();
		}
	}
	
	@Override
	protected void onStopLoading() {
		cancelLoad();
	}
	
	@Override
	protected void onReset() {
		onStopLoading();
		
		if(places !=null) {
			releaseResources(places);
			places = null;
		}
	}
	
	@Override
	public void onCanceled(List<Place> places) {
		super.onCanceled(places);
		releaseResources(places);
	}
	
	@Override
	public void forceLoad() {
		super.forceLoad();
	}
	
	private void releaseResources(List<Place> places) {
		
	}
}
