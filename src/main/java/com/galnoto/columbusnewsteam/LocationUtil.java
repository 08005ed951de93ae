package com.galnoto.columbusnewsteam;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

public class LocationUtil {

    /**
     * True when the place lies inside the box whose north-west corner is UPPER_LEFT and whose
     * south-east corner is LOWER_RIGHT, edges included.
     */
    public static boolean isWithinBoundaries(Place place) {
        LatLng location = place.getLocation();
        return location.latitude <= Constants.UPPER_LEFT.latitude
                && location.latitude >= Constants.LOWER_RIGHT.latitude
                && location.longitude >= Constants.UPPER_LEFT.longitude
                && location.longitude <= Constants.LOWER_RIGHT.longitude;
    }

    /**
     * Opens directions to the place's physical address, or to its coordinates when it has no
     * address; a place with neither only gets a toast.
     */
    public static void navigateToPlaceIfPossible(Place place, Activity activity, Resources resources) {
        String destination = null;
        if (place.getFullPhysAddr() != null && !place.getFullPhysAddr().isEmpty()) {
            destination = place.getFullPhysAddr();
        } else if (!place.isNullLatLng()) {
            destination = place.getLocation().latitude + "," + place.getLocation().longitude;
        }

        if (destination != null) {
            Uri uri = Uri.parse(Constants.GOOGLE_MAPS_URI + Constants.GOOGLE_MAPS_URI_ARGS
                    + Uri.encode(destination));
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } else {
            Toast.makeText(activity, resources.getString(R.string.navigate_not_possible),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
