/*
 * Shows places on a map tab and a list tab, filtered from a right-side drawer of main categories
 * and their subcategories. The intent extras pick a map type, which selects a stored set of
 * default filter rules, and a near-me flag that turns on location tracking. The drawer's
 * selections and the latest location feed a loader that is rebuilt after each drawer close and
 * each location fix. Its results go to the pager adapter, which passes them on to the map and list
 * fragments. The location client is connected in onResume and thrown away in onPause, and only on
 * near-me maps.
 */
package com.galnoto.columbusnewsteam;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The activity is its own callback for tabs, drawer row tracking, the place loader, the Play
 * services connection, location fixes and both listen-live dialogs.
 */
public class MapActivity extends ActionBarActivity implements ActionBar.TabListener, FilterInterface,
        LoaderManager.LoaderCallbacks<List<Place>>,
        GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener, LocationListener,
        ListenLiveDialogFragment.ListenLiveStationCallback, ListenLiveOptDialogFragment.ListenLiveOptionCallback {

    private MapTabsPagerAdapter mapTabsPagerAdapter;
    private ViewPager viewPager;
    private ActionBar actionBar;
    private DrawerLayout filterDrawerLayout;
    private ExpandableListView filterDrawerList;
    private FilterDrawerAdapter filterDrawerAdapter;
    private ActionBarDrawerToggle filterDrawerToggle;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * Read from the intent; it decides whether the location client runs, and it is passed to both
     * the loader and the pager adapter.
     */
    private boolean nearMe = false;
    private boolean myPlaces = false;
    private LocationClient locationClient;
    private boolean servicesAvailable = false;
    private LocationRequest locationRequest;
    /**
     * Stays null until the first location fix, so any load that runs before a fix gets a null
     * location.
     */
    private Location userLocation;
    /**
     * Only CHAMBER_CATEGORY[0] and EVENT_CATEGORY[0] ever get an entry here, and only when their
     * subcategory list is non-empty.
     */
    private HashMap<String, List<String>> mainToSub;
    private DatabaseHelper dbh;
    private UserDatabaseHelper userdbh;
    private List<String> mainCategories;
    private List<String> subCategories;
    private List<String> calCats;
    /**
     * Set by mapTypeLogic, and left null when the map type matches none of its cases.
     */
    private List<FilterRule> filterRules;
    private List<Place> filteredPlaces;
    /**
     * Main-category filter names; they start from the stored rules and are replaced by the drawer
     * adapter's list each time the drawer closes.
     */
    private List<String> filterList;
    /**
     * Holds at most one selected subcategory per main-category key; the same map is handed to the
     * drawer adapter and to each new loader.
     */
    private HashMap<String, String> subFilterListHash;
    private List<String> subFilterList;
    /**
     * The last clicked child row in the CHAMBER_CATEGORY[0] group; it is used to clear that row's
     * highlight and to spot a repeat click on the same row.
     */
    private View previousView;
    /**
     * Same role as previousView, but for the EVENT_CATEGORY[0] group.
     */
    private View previousEventChildView;
    private String mapType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_view_pager);

        dbh = DatabaseHelper.getInstance(getApplicationContext());
        userdbh = UserDatabaseHelper.getInstance(getApplicationContext());

        // Get intents if there are any for NearMe
        Intent intent = getIntent();
        nearMe = intent.getBooleanExtra("near_me", false);
        myPlaces = intent.getBooleanExtra("my_places", false);
        mapType = intent.getStringExtra("map_type");

        // The near-me map asks the user to turn location on when no provider is enabled.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Ends true if any listed provider is enabled; once it is true, the || short-circuits and
        // the remaining providers are not queried.
        boolean locationEnabled = false;
        for (String provider : Constants.locationProviders) {
            locationEnabled = locationEnabled || locationManager.isProviderEnabled(provider);
        }
        if (nearMe && !locationEnabled) {
            new EnableLocationServicesDialogFragment().show(getSupportFragmentManager(), "EnableLocationServicesDialog");
        }

        // Must run before filterList and subFilterListHash are derived below, because both read
        // the filterRules it sets.
        mapTypeLogic(mapType);

        viewPager = (ViewPager) findViewById(R.id.pager);
        actionBar = getSupportActionBar();
        SetUpActionBar.homeUpWithLogoNoTitle(actionBar);

        // Creating sharedPreferences and SharedPreferences Editor
        preferences = getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE);
        editor = preferences.edit();

        // Create location stuff
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(Constants.NEAR_ME_INTERVAL);
        locationRequest.setFastestInterval(Constants.NEAR_ME_FASTEST_INTERVAL);
        locationClient = new LocationClient(this, this, this);
        // Checked once at creation; onResume and onPause both rely on this cached result.
        servicesAvailable = servicesConnected();

        previousView = null;
        previousEventChildView = null;

        mainCategories = dbh.getMainCats();
        subCategories = dbh.getPrimaryChambCats();
        calCats = dbh.getCalCats();

        mainToSub = new HashMap<String, List<String>>();

        // Example: if calCats comes back empty, EVENT_CATEGORY[0] gets no entry, so mainToSub.get
        // for it returns null.
        for (String mCat : mainCategories) {
            if (mCat.equals(Constants.CHAMBER_CATEGORY[0]) && subCategories.size() > 0) {
                mainToSub.put(mCat, subCategories);
            } else
            if (mCat.equals(Constants.EVENT_CATEGORY[0]) && calCats.size() > 0) {
                mainToSub.put(mCat,  calCats);
            }
        }

        // Derived from the rules loaded by mapTypeLogic; child clicks in the drawer later change
        // subFilterListHash in place.
        filterList = Filter.getMainFilterRules(filterRules);
        subFilterListHash = Filter.getSubFilterRules(filterRules);


        // Drawer adapter
        filterDrawerAdapter = new FilterDrawerAdapter(this, mainCategories, mainToSub, filterRules, this);

        // Pager
        mapTabsPagerAdapter = new MapTabsPagerAdapter(getSupportFragmentManager());
        // Used only by CHAMBER_CATEGORY[0] clicks and never holds more than one entry.
        subFilterList = new ArrayList<>();
        viewPager.setAdapter(mapTabsPagerAdapter);

        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        // Gets Map and List tab titles from String Array
        String[] tabs = getResources().getStringArray(R.array.map_activity_tabs);

        // The tab whose title equals the menu_map string gets the map icon, and every other tab
        // gets the list icon. Tab order follows the string array and must match the adapter's
        // pages (0 map, 1 list), because onTabSelected uses the tab position as the page index.
        for (String tab_name : tabs) {
            int icon;
            if (tab_name.equals(getResources().getString(R.string.menu_map))){
                icon = R.drawable.ic_action_map;
            }
            else{
                icon = R.drawable.ic_action_view_as_list;
            }
            // The tab is given an icon and a listener so I can know when the tab is selected.
            actionBar.addTab(actionBar.newTab().setIcon(icon).setTabListener(this));
        }

        // Together with onTabSelected, this keeps the selected tab and the visible page in step
        // when the user swipes instead of tapping.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) { }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) { }

            //When a new page is selected select the matching tab
            public void onPageSelected(int arg0) {
                actionBar.setSelectedNavigationItem(arg0);
            }
        });

        // The first load uses the default rules and a null location.
        startLoader();

        // The drawer fields must be assigned before setFilterDrawerToggle and
        // setFilterListClickListener run, because both read them.
        filterDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        filterDrawerList = (ExpandableListView) findViewById(R.id.filter_drawer);

        filterDrawerList.setAdapter(filterDrawerAdapter);

        setFilterDrawerToggle();

        filterDrawerLayout.setDrawerListener(filterDrawerToggle);
        setFilterListClickListener();

        // On the first map visit only, the drawer is shown open to introduce the filters; the
        // stored flag stops it from opening on later launches.
        if (preferences.getBoolean("FIRST_TIME_MAP", true)) {
            filterDrawerLayout.openDrawer(Gravity.RIGHT);
            editor.putBoolean("FIRST_TIME_MAP", false).commit();
        }

    }

    public void setFilterDrawerToggle(){
        filterDrawerToggle = new ActionBarDrawerToggle(this, filterDrawerLayout,
                R.drawable.blank, /* nav drawer icon to replace 'Up' caret */
                R.string.filter_drawer_open, /* "open drawer" description */
                R.string.filter_drawer_close /* "close drawer" description */
        ) {

            /** Called when a drawer has settled in a completely closed state. */

            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                // The drawer's current main-category selections are read only on close, so filter
                // changes reach the map in one reload rather than on every tap.
                filterList = filterDrawerAdapter.getFilterList();
                startLoader();

                // Re-runs onPrepareOptionsMenu so the action bar reflects the new drawer state.
                supportInvalidateOptionsMenu();

            }

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                supportInvalidateOptionsMenu();
            }
        };
    }

    public void setFilterListClickListener() {

        filterDrawerList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Tapping a row selects it, turns it blue and stores its subcategory under
                // CHAMBER_CATEGORY[0]; tapping the same row right away clears both the highlight
                // and the entry. The old row's highlight is cleared first, so at most one row in
                // the group shows blue.
                if (mainCategories.get(groupPosition).equalsIgnoreCase(Constants.CHAMBER_CATEGORY[0])) {
                    if (previousView != null) {
                        previousView.setBackgroundColor(getResources().getColor(R.color.transparent));
                    }
                    if (v != previousView) {
                        subFilterList.clear();
                        subFilterList.add(subCategories.get(childPosition));
                        subFilterListHash.remove(Constants.CHAMBER_CATEGORY[0]);
                        // The child position indexes the same subCategories list that mainToSub
                        // holds for this group.
                        subFilterListHash.put(Constants.CHAMBER_CATEGORY[0], mainToSub.get(Constants.CHAMBER_CATEGORY[0]).get(childPosition));
                        v.setBackgroundColor(getResources().getColor(R.color.blue));
                    } else {
                        v.setBackgroundColor(getResources().getColor(R.color.transparent));
                        subFilterList.clear();
                        subFilterListHash.remove(Constants.CHAMBER_CATEGORY[0]);
                    }

                    previousView = v;
                    // Gives the adapter the updated selections so the drawer rows match the
                    // highlight.
                    filterDrawerAdapter.setSubFilterHash(subFilterListHash);

                } else if (mainCategories.get(groupPosition).equals(Constants.EVENT_CATEGORY[0])) {
                    if (previousEventChildView != null) {
                        previousEventChildView.setBackgroundColor(getResources().getColor(R.color.transparent));
                    }
                    // Same single-selection toggle as the chamber group, stored under
                    // EVENT_CATEGORY[0]; it has no subFilterList copy.
                    if (v != previousEventChildView){
                        v.setBackgroundColor(getResources().getColor(R.color.blue));
                        subFilterListHash.remove(Constants.EVENT_CATEGORY[0]);
                        subFilterListHash.put(Constants.EVENT_CATEGORY[0], mainToSub.get(Constants.EVENT_CATEGORY[0]).get(childPosition));
                    }else{
                        v.setBackgroundColor(getResources().getColor(R.color.transparent));
                        subFilterListHash.remove(Constants.EVENT_CATEGORY[0]);
                    }
                    previousEventChildView = v;
                    filterDrawerAdapter.setSubFilterHash(subFilterListHash);

                }

                // Returning false leaves the click unconsumed, so the list's default child-click
                // handling still runs.
                return false;
            }

        });

    filterDrawerList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

        @Override
        public boolean onGroupClick(ExpandableListView parent, View v,
                                    int groupPosition, long id) {

            // Clicks on groups without children are consumed, so only groups with children expand

            if (filterDrawerAdapter.getChildrenCount(groupPosition) > 0) {
                return false;
            } else {
                return true;
            }
        }
    });

}

    /**
     * The listen-live button opens the station dialog and keeps this screen. More-news starts
     * OnClickUtil's intent on top of this activity, and every other id starts its intent and
     * finishes this activity.
     */
    public void onButtonClick(View v) {
        switch (v.getId()) {
            case R.id.footer_listenlive_button:
                ListenLiveDialogFragment listenLiveDialog = ListenLiveDialogFragment.newInstance();
                listenLiveDialog.show(getSupportFragmentManager(), "ListenLiveDialog");
                break;
            case R.id.footer_more_news_button:
                startActivity(OnClickUtil.onClick(v.getId(), this));
                return;
            default:
                startActivity(OnClickUtil.onClick(v.getId(), this));
                finish();
                return;
        }
    }

    /**
     * Starts map loader.
     */
    private void startLoader() {
        // Destroying before init makes initLoader build a fresh loader from the current filters
        // and location instead of reusing the old one with stale arguments.
        getSupportLoaderManager().destroyLoader(Constants.MAP_ACTIVITY_LOADER_ID);
        // No arguments are passed; onCreateLoader reads the filters and location from fields, so
        // they are captured at the moment of this call.
        getSupportLoaderManager().initLoader(Constants.MAP_ACTIVITY_LOADER_ID, null, this);
    }

    private boolean servicesConnected() {
        // Check that Google Play services is available
        int resultCode =
                GooglePlayServicesUtil.
                        isGooglePlayServicesAvailable(this);
        // Only SUCCESS counts; any other status, such as services needing an update, marks
        // location as unavailable for this activity's lifetime.
        return ConnectionResult.SUCCESS == resultCode;
    }

    /**
     * Creates the location client if there is none.
     */
    private void setUpLocationClient() {
        if (locationClient == null) {
            locationClient = new LocationClient(this, this, this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // After onPause has discarded the client, a new one is built here; once it connects,
        // onConnected requests updates.
        if (nearMe) {
            if (locationClient == null) {
                setUpLocationClient();
            }
            if (servicesAvailable && !locationClient.isConnected()) {
                locationClient.connect();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (nearMe) {
            // Updates are removed before the disconnect so no fix is delivered to a paused
            // activity.
            if (servicesAvailable && locationClient != null) {
                // The client is disconnected and discarded rather than kept, and onResume builds
                // and connects a new one.
                locationClient.removeLocationUpdates(this);
                locationClient.disconnect();
                locationClient = null;
            }
        }
    }

    /**
     * The tab position is used as the page index.
     */
    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // When the given tab is selected, switch to the corresponding
        // page in the ViewPager (fragment).
        viewPager.setCurrentItem(tab.getPosition());

    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu items for use in the action bar
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.map_action_bar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The local deals map has no filter drawer button
        MenuItem filterDrawerButton = menu.findItem(R.id.filter_action_button);
        // Hidden only for the local deals type; every other map type keeps the filter drawer
        // button.
        if (mapType != null && !mapType.isEmpty() && mapType.equals("LD_GS_MAP") && filterDrawerButton != null) {
            filterDrawerButton.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    
    /**
     * Matches the type without regard to case and loads the stored default rules named for it. An
     * unmatched type leaves filterRules unchanged, which is null on the call from onCreate.
     */
    private void mapTypeLogic(String type) {

        if (type.equalsIgnoreCase("MAP_PLACE")) {
            filterRules = userdbh.getFilterRule("placesDefaultFilter");
        } else if (type.equalsIgnoreCase("MAP_UNK")) {
            filterRules = userdbh.getFilterRule("unkDefaultFilter");
        } else if (type.equalsIgnoreCase("MAP_GSH")) {
            filterRules = userdbh.getFilterRule("gshDefaultFilter");
        } else if (type.equalsIgnoreCase("MAP_EVENT")) {
            filterRules = userdbh.getFilterRule("eventDefaultFilter");
        } else if (type.equalsIgnoreCase("MAP_ALERT")) {
            filterRules = userdbh.getFilterRule("alertDefaultFilter");
        } else if (type.equalsIgnoreCase("MAP_MY_PLACES")) {
            filterRules = userdbh.getFilterRule("myPlacesDefaultFilter");
        } else if (type.equalsIgnoreCase("LD_GS_MAP")) {
            filterRules = userdbh.getFilterRule("localDealsFilter");
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home/Up behaves like the back button, and the filter button opens the drawer or
            // closes it if it is open.
            case android.R.id.home:
                // Home/Up button acts like the back button.
                super.onBackPressed();
                return true;
            // Menu button to open filter drawer
            case R.id.filter_action_button:
                if(filterDrawerLayout.isDrawerOpen(filterDrawerList)){
                    filterDrawerLayout.closeDrawer(filterDrawerList);
                }
                else{
                    filterDrawerLayout.openDrawer(filterDrawerList);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Lets the drawer adapter swap the tracked row for a category, so the next child click clears
     * the highlight on that view and compares against it.
     */
    @Override
    public void clickedView(View v, String category) {
        if (Constants.CHAMBER_CATEGORY[0].equals(category)) {
            previousView = v;
        } else if (Constants.EVENT_CATEGORY[0].equals(category)) {
            previousEventChildView = v;
        }
    }

    @Override
    public Loader<List<Place>> onCreateLoader(int id, Bundle args) {
        // Because startLoader destroys the loader first, each new loader captures the current
        // filters, near-me flag and location.
        return new PlaceLoaderWithNearMe(this, filterList, subFilterListHash, nearMe,
                                    userLocation);
    }

    @Override
    public void onLoadFinished(Loader<List<Place>> loader, List<Place> data) {
        // The near-me state goes in before the places, because sendInPlaces makes the map fragment
        // display its points, and it needs the location and flag set by then.
        filteredPlaces = data;
        mapTabsPagerAdapter.sendInMapNearMeStuff(nearMe, userLocation);
        mapTabsPagerAdapter.sendInPlaces(filteredPlaces);

    }

    @Override
    public void onLoaderReset(Loader<List<Place>> loader) {
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Updates start only once connected, using the request built in onCreate; each fix arrives
        // in onLocationChanged.
        locationClient.requestLocationUpdates(locationRequest, this);
    }

    @Override
    public void onDisconnected() {
        // Clearing the client makes onResume build and connect a new one.
        locationClient = null;
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
    }

    @Override
    public void onLocationChanged(Location location) {
        // Null fixes are ignored. Each real fix reloads the places, so the reload rate follows the
        // interval constants.
        if (location != null) {
            userLocation = location;
            startLoader();
        }
    }


    @Override
    public void stationCallback(String title) {
        // The station dialog leads into the options dialog, and the intent chosen there comes back
        // through optionCallback.
        ListenLiveOptDialogFragment fragment = ListenLiveOptDialogFragment.newInstance(title);
        fragment.show(getSupportFragmentManager(), "ListenLiveOptionDialog");
    }

    @Override
    public void optionCallback(Intent intent) {
        startActivity(intent);
    }

}
