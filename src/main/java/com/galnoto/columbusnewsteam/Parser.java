/*
 * Turns delimited server text into lists of Place and Image objects. Records are separated by "~~"
 * and fields by "|", and each field goes into a constructor argument by its position. Rows with
 * too few fields are logged and skipped, so one short row does not fail the whole batch.
 */
package com.galnoto.columbusnewsteam;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Parser {

    public static List<Place> parsePlacesString(String placesString) {
        List<Place> updatedPlaces = new ArrayList<Place>();
        // split drops trailing empty strings, so a row whose last fields are blank yields fewer
        // parts and is skipped below.
        String[] rows = placesString.split("~~");
        for(String row : rows) {
            //split uses regex and | has a different meaning in regex, so we escape
            String[] placeDets = row.split("\\|");
            // A place row needs 17 fields, indexes 0 to 16; a row that splits into 16 parts is
            // logged and left out.
            if(placeDets.length > 16) {
                LatLng newLatLng;
                boolean nullLatLng;
                // Only the exact text "0" counts as missing, so "0.0" leaves the flag false; a
                // non-numeric coordinate makes parseDouble throw NumberFormatException out of this
                // method.
                if(placeDets[3].equals("0") || placeDets[4].equals("0")) {
                    nullLatLng = true; //mark it so we know the coordinates are missing
                    newLatLng = new LatLng(Double.parseDouble(placeDets[3]), Double.parseDouble(placeDets[4]));
                } else {
                    nullLatLng = false;
                    newLatLng = new LatLng(Double.parseDouble(placeDets[3]), Double.parseDouble(placeDets[4]));
                }

                // Indexes 3 and 4 make up the location, so from index 5 on each field sits one
                // place after its parameter: index 5 is subCat, 7 information and 8 phone.
                Place place = new Place(placeDets[0], placeDets[1], placeDets[2],
                        newLatLng, placeDets[5], placeDets[6], placeDets[7],
                        placeDets[8], placeDets[9], placeDets[10], placeDets[11],
                        placeDets[12], placeDets[13], placeDets[14], placeDets[15], placeDets[16], nullLatLng);

                updatedPlaces.add(place);
            } else {
                Log.d("PARSER", "Place parser | placeDets array isn't big enough, can't create an object");
                Log.d("PARSER", "Place parser | serverString: "+ placesString);
            }
        }
        return updatedPlaces;
    }

    public static List<Image> parseImagesString(String imagesString) {
        List<Image> updatedImages = new ArrayList<Image>();
        String[] rows = imagesString.split("~~");
        for(String row : rows) {
            String[] imageDets = row.split("\\|");
            // An image row needs six fields, indexes 0 to 5; shorter rows are logged and skipped.
            if(imageDets.length > 5) {
                Image image = new Image(imageDets[0], imageDets[1], imageDets[2],
                        imageDets[3], imageDets[4], imageDets[5]);
                updatedImages.add(image);
            } else {
                Log.d("PARSER", "Image parser | imageDets array isn't big enough, can't create an object");
                Log.d("PARSER", "Image parser | serverString: "+ imagesString);
            }
        }
        return updatedImages;
    }

}
