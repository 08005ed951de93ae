/*
 * Draws a list of places as map markers and moves the camera once, either to the user's location
 * or to a city-level view. Callers set the places, the location and the near-me flag, then call
 * displayPoints to redraw. onActivityCreated also draws places that were set before it ran. Each
 * redraw clears the map and rebuilds the marker-id-to-place map, which the info-window listener
 * reads to open the details screen for a tapped marker.
 */
package com.galnoto.columbusnewsteam;

import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.List;

public class PlacesMapFragment extends MapFragment {

	private List<Place> places;
	private Location location;
	/**
	 * Rebuilt on every displayPoints call, since map.clear() discards the old markers and their
	 * ids.
	 */
	HashMap<String, Place> markerIdToPlace;
	/**
	 * Lets the camera move only on the first draw that positions it, so later redraws keep the
	 * user's panning and zoom; a near-me draw without a location leaves it true.
	 */
	boolean firstUpdate = true;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Places that arrived before this fragment was made are drawn now.
		if (places != null) {
			displayPoints();
		}
	}
	
	@Override
	public void displayPoints() {
		super.displayPoints();
		
		if(GooglePlayServicesCheckUtil.googlePlayServicesAvailable(getActivity())){
			
			map.clear();
			
			markerIdToPlace = new HashMap<String, Place>();
			
			if(places != null && !places.isEmpty()) {
				for(Place place : places){
					// Places with no coordinates, a PO Box address or a position outside the
					// boundaries get no marker.
					if(!place.isNullLatLng() && !place.getFullPhysAddr().contains("PO Box") 
																&& LocationUtil.isWithinBoundaries(place)){
						
						int pinId = MapMarkerUtil.getMarkerForPlace(place);
						
						Marker marker;
						
						// For the first real-estate category, the place name is formatted as a
						// price for the marker title.
						if(place.getCategory().equals(Constants.REAL_ESTATE_CATEGORY[0])){
							
							marker = map.addMarker(new MarkerOptions()
							.title(StringFormatUtil.createPrice(place.getName()))
							.snippet(getResources().getString(R.string.place_marker_snippet))
							.position(place.getLocation())
							.icon(BitmapDescriptorFactory.fromResource(pinId)));
						}
						else {
												
							marker = map.addMarker(new MarkerOptions()
							.title(place.getName())
							.snippet(getResources().getString(R.string.place_marker_snippet))
							.position(place.getLocation())
							.icon(BitmapDescriptorFactory.fromResource(pinId)));
						}
						markerIdToPlace.put(marker.getId(), place);
					}
				}
			}
			
			if(nearMe){
				
				if(location != null){
				
					LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
					
					map.setMyLocationEnabled(nearMe);
					
					if(firstUpdate){
						
						firstUpdate = false;
						map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, Constants.USER_LEVEL_ZOOM));
					}
				}
			}
			else{
				
				if(firstUpdate){
					
					firstUpdate = false;
					map.moveCamera(CameraUpdateFactory.newLatLngZoom(Constants.COLUMBUS_POS, Constants.CITY_LEVEL_ZOOM));
				}
			}
			
			map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

				@Override
				public void onInfoWindowClick(Marker marker) {
					Place place = markerIdToPlace.get(marker.getId());
					if(place != null) {
						startActivity(OnClickUtil.getIntentForPlaceDetailsActivity(
								getActivity(), place));
					}
				}
			});
		}
	}
	
	public void setPlaces(List<Place> places){
		
		this.places = places;
	}
	
	public void setNearMe(boolean nearMe){
		
		this.nearMe = nearMe;
	}
	
	public void setLocation(Location loc){
		
		this.location = loc;
	}
}
