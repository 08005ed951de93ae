/*
 * Loads places off the main thread, filtered by a category list and optionally a
 * category-to-subcategory map, and caches the last result for redelivery. loadInBackground chooses
 * between the two Filter.basedOnCat overloads. deliverResult stores the new list and hands it to
 * the host only while the loader is started. onStartLoading redelivers the cache and reloads when
 * content changed or nothing is cached, and onReset cancels work and drops the cache so the next
 * start loads again.
 */
package com.galnoto.columbusnewsteam;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlaceLoader extends AsyncTaskLoader<List<Place>> {

	private List<Place> places;
	private List<String> categories;
	private Context context;
	private DatabaseHelper dbh;
	private HashMap<String, String> catToSubCat;

	public PlaceLoader(Context context) {
		super(context);
		this.context = context;
		categories = null;
		catToSubCat = null;
		dbh = DatabaseHelper.getInstance(context.getApplicationContext());
	}
	
	public PlaceLoader(Context context, List<String> categories) {
		super(context);
		this.context = context;
		this.categories = categories;
		catToSubCat = null;
		dbh = DatabaseHelper.getInstance(context.getApplicationContext());
	}
	
	public PlaceLoader(Context context, List<String> categories, HashMap<String, String> catToSubCat) {
		super(context);
		this.context = context;
		this.categories = categories;
		this.catToSubCat = catToSubCat;
		dbh = DatabaseHelper.getInstance(context.getApplicationContext());
	}
	
	@Override
	public List<Place> loadInBackground() {
		// Works on a local copy of the reference; only deliverResult, on the main thread, sets the field.
		List<Place> places = this.places;
		if(places == null) {
			places = new ArrayList<Place>();
		}
		
		// The two-argument filter runs when there is no subcategory map; with no categories
		// neither branch runs and the cached list, or a new empty list, is returned.
		if(categories != null && !categories.isEmpty()
						&& (catToSubCat == null || catToSubCat.isEmpty())) {
			places = Filter.basedOnCat(context, categories);
		}
		
		else if(categories != null && !categories.isEmpty()){
			places = Filter.basedOnCat(context, categories, catToSubCat);
		}
		
		return places;
	}

	@Override
	public void deliverResult(List<Place> places) {
		// A result arriving after reset is neither kept nor delivered.
		if(isReset() && places != null) {
			releaseResources(places);
		}
		else {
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
		
		// Cached results reach the host immediately, before any reload finishes.
		if(places != null) {
			deliverResult(places);
		}
		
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
