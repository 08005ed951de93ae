/*
 * Shows one Place on a Google map with a single marker, plus a footer of buttons and a two-step
 * listen-live dialog flow. The place arrives as the Parcelable "place" extra, as built by
 * OnClickUtil.getIntentForMapIt. The footer's listen-live button opens a station dialog. Its
 * stationCallback opens an option dialog, whose optionCallback starts the intent it returns. Other
 * footer buttons are routed through OnClickUtil.onClick.
 */
package com.galnoto.columbusnewsteam;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class NoTabsMapActivity extends ActionBarActivity implements
        ListenLiveDialogFragment.ListenLiveStationCallback,
        ListenLiveOptDialogFragment.ListenLiveOptionCallback {
    private ActionBar actionBar;
    GoogleMap map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_tabs_map);

        actionBar = getSupportActionBar();
        SetUpActionBar.homeUpWithLogoNoTitle(actionBar);

        SupportMapFragment fragment = (SupportMapFragment)
                getSupportFragmentManager().findFragmentById(R.id.single_place_map);

        // getMap returns null while the map is not ready or Play services are unavailable; then
        // nothing is drawn.
        map = fragment.getMap();
        if (map == null) {
            return;
        }

        // The intent must carry a "place" extra; nothing here checks for its absence before
        // getLocation is called.
        Place place = getIntent().getParcelableExtra("place");
        LatLng placeLoc = place.getLocation();

        // For the first real-estate category the marker title is the place name passed through
        // StringFormatUtil.createPrice; every other place uses its name as is. Both branches
        // choose the icon through MapMarkerUtil.getMarkerForPlace.
        if (place.getCategory().equals(Constants.REAL_ESTATE_CATEGORY[0])) {
            map.addMarker(new MarkerOptions().title(StringFormatUtil.createPrice(place.getName())).position(placeLoc)
                    .icon(BitmapDescriptorFactory.fromResource(MapMarkerUtil.getMarkerForPlace(place))));
        } else {
            map.addMarker(new MarkerOptions().title(place.getName()).position(placeLoc)
                    .icon(BitmapDescriptorFactory.fromResource(MapMarkerUtil.getMarkerForPlace(place))));
        }
        // The camera jumps without animation to the place at Constants.SINGLE_PLACE_ZOOM.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(placeLoc, Constants.SINGLE_PLACE_ZOOM));

    }

    public void onButtonClick(View v) {
        switch (v.getId()) {
            case R.id.footer_listenlive_button:
                ListenLiveDialogFragment listenLiveDialog = ListenLiveDialogFragment.newInstance();
                listenLiveDialog.show(getSupportFragmentManager(), "ListenLiveDialog");
                break;
            default:
                // Any id other than the listen-live button goes to OnClickUtil.onClick, which
                // returns a bare Intent for ids it does not list.
                startActivity(OnClickUtil.onClick(v.getId(), this));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.no_tabs_map, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        // The home button acts like the back button, returning to the previous screen, and the
        // event counts as handled.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void stationCallback(String station) {
        // Second step of the listen-live flow: the station chosen in the first dialog is passed to
        // the option dialog.
        ListenLiveOptDialogFragment listenLiveOptionDialog = ListenLiveOptDialogFragment.newInstance(station);
        listenLiveOptionDialog.show(getSupportFragmentManager(), "ListenLiveOptionDialog");
    }

    @Override
    public void optionCallback(Intent intent) {
        startActivity(intent);
    }
}
