/*
 * Shows one list of event places loaded through a support loader and filtered by a calendar
 * category chosen in a header spinner. onCreate builds the views, list adapter and spinner, then
 * attaches listeners. Choosing a spinner entry sets or clears the shared subCat filter and
 * restarts the loader, and onCreateLoader reads categories and subCat to build a PlaceLoader.
 * Results reach onLoadFinished, are sorted by start date and handed to SingleListAdapter, and
 * tapping a row opens place details. Footer buttons go through onButtonClick, where the
 * listen-live button chains two dialogs whose callbacks end in starting an activity.
 */
package com.galnoto.columbusnewsteam;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SingleListActivity extends ActionBarActivity 
	implements LoaderManager.LoaderCallbacks<List<Place>>, 
	ListenLiveDialogFragment.ListenLiveStationCallback, 
	ListenLiveOptDialogFragment.ListenLiveOptionCallback {
	
	/**
	 * Holds a single entry, the first event category, set in setUpForEvents and passed to every
	 * PlaceLoader.
	 */
	private List<String> 		categories;
	private ArrayAdapter<String> adapter;
	/**
	 * Null when "All" is chosen; otherwise maps the first event category to the chosen calendar
	 * category, and onCreateLoader reads it.
	 */
	private HashMap<String, String> subCat;
	/**
	 * Spinner entries are the database calendar categories with "All" inserted at index 0, so
	 * spinner positions index straight into this list.
	 */
	private List<String>		calCats;
	private Spinner 			subCatSpinner;
	private SingleListAdapter	singleListAdapter;
	private DatabaseHelper 	dbh;
	private ListView		  		listView;
	private RelativeLayout		headerLayout;
	private ProgressBar			progressBar;
	private Context				context;
	private ActionBar 			actionBar;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_list);
        // initializeObjects must run first because it creates listView and subCatSpinner, which
        // the two listener setters dereference.
        initializeObjects();
        setListViewClickListener();
        setSpinnerClickListener();
    }
    
    private void initializeObjects(){
    			
    	actionBar = getSupportActionBar();
		SetUpActionBar.homeUpWithLogoNoTitle(actionBar);
		
		dbh 		 = DatabaseHelper.getInstance(getApplicationContext());
		listView     = (ListView) findViewById(R.id.single_list_view);		
		headerLayout = (RelativeLayout) findViewById(R.id.single_list_header_layout);			
		
		categories = new ArrayList<String>();
		
		// Kept so the anonymous listeners, where this is the listener object, can still reach the
		// activity.
		context = this;
		
		progressBar = (ProgressBar) findViewById(R.id.single_list_progress_bar);
			
		setUpForEvents();
					
    }
	
	private void setUpForEvents(){
				
		headerLayout.setVisibility(View.VISIBLE);
										
		//Set the header
		calCats = dbh.getCalCats();
		// "All" at position 0 is the unfiltered choice, and onItemSelected recognises it by its
		// text.
		calCats.add(0, "All");
		categories.clear();
		categories.add(Constants.EVENT_CATEGORY[0]);
		// The adapter starts empty; rows arrive only through setData in the loader callbacks.
		singleListAdapter = new SingleListAdapter(this, R.layout.event_list_child);
		listView.setAdapter(singleListAdapter);
		subCatSpinner = (Spinner) findViewById(R.id.single_list_header_spinner);
		adapter = 
				new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item,calCats);
		subCatSpinner.setAdapter(adapter);
	}
	
	private void setListViewClickListener(){
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		  @Override
		  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    // No header view is added to listView, so the click position maps directly to an
		    // adapter item.
		    startActivity(OnClickUtil.getIntentForPlaceDetailsActivity(context, singleListAdapter.getItem(position)));
		  }
		});
	}
	
	private void setSpinnerClickListener(){
		subCatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {				
					// Example: picking "Music" stores {EVENT_CATEGORY[0] → "Music"} and reloads,
					// while picking "All" clears the filter; both branches restart the loader so
					// the list follows the spinner.
					if(!(calCats.get(position)).equals("All")){
						subCat = new HashMap<String, String>();
						subCat.put(Constants.EVENT_CATEGORY[0], calCats.get(position));					
						startLoader();
					}
					else{
						subCat = null;							
						startLoader();
					}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {/*Don't need*/}
		});
	}
	
	private void startLoader(){
		// Destroying first forces a fresh loader; initLoader alone would reuse the existing loader
		// and ignore the new subCat filter.
		getSupportLoaderManager().destroyLoader(Constants.SINGLE_LIST_LOADER_ID);
		getSupportLoaderManager().initLoader(Constants.SINGLE_LIST_LOADER_ID, null, this);
	}
	
	private void showProgressBar(boolean show){
		if(show){
			progressBar.setVisibility(View.VISIBLE);
		}else{
			progressBar.setVisibility(View.GONE);
		}
	}
	
	public void onButtonClick(View v) {
		switch(v.getId()){
		// The listen-live button opens the station picker, and stationCallback continues from the
		// chosen station.
		case R.id.footer_listenlive_button:			  
			ListenLiveDialogFragment listenLiveDialog = ListenLiveDialogFragment.newInstance();
			listenLiveDialog.show(getSupportFragmentManager(), "ListenLiveDialog");			
			break;			
		default:
			// Every other button id is turned into an intent by OnClickUtil.onClick.
			startActivity(OnClickUtil.onClick(v.getId(), this));
			break;
		}						
	}
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.single_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
        case android.R.id.home:        	  
      	  // The Up arrow behaves exactly like Back.
      	  super.onBackPressed();
      	  return true;

        default:
      	  return super.onOptionsItemSelected(item);
        }       
    }

	@Override
	public Loader<List<Place>> onCreateLoader(int id, Bundle args) {
		// The progress bar is shown when a loader is created and hidden again in onLoadFinished.
		showProgressBar(true);
		// With categories holding its single entry, a null or empty subCat gives a category-only
		// PlaceLoader and any other subCat gives the filtered one; null is returned only when
		// categories is null or empty.
		return categories != null && !categories.isEmpty() &&
				(subCat == null || subCat.isEmpty()) ? 
				new PlaceLoader(this, categories) :
				categories != null && !categories.isEmpty() ?
				new PlaceLoader(this, categories, subCat) :
				null;
	}

	@Override
	public void onLoadFinished(Loader<List<Place>> loader, List<Place> data) {
		// The bar is hidden even for null data, and in that case the previous rows stay in place.
		showProgressBar(false);
		if(data != null)
			singleListAdapter.setData(SortList.byDateAscending(data));			
	}

	@Override
	public void onLoaderReset(Loader<List<Place>> loader) {
		// Clears the rows when the loader is reset, for example when startLoader destroys it
		// before re-creating it.
		singleListAdapter.setData(null);		
	}
	
	@Override
	public void stationCallback(String station) {
		// A chosen station opens the option dialog for that station, whose choice comes back as an
		// intent in optionCallback.
		final ListenLiveOptDialogFragment listenLiveOptDialog = 
				ListenLiveOptDialogFragment.newInstance(station);
		listenLiveOptDialog.show(getSupportFragmentManager(), "ListenLiveOptionDialog");
	}
	@Override
	public void optionCallback(Intent intent) {
		startActivity(intent);		
	}
}
