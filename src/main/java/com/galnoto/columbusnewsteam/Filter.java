/*
 * Builds the list of Place objects for the user's current category filters. The newer overloads
 * query DatabaseHelper by category, or by category plus one subcategory taken from a map. They
 * then drop events and garage sales outside their date windows, and local deals whose date range
 * does not include today. The deprecated overloads filter a list already in memory instead. Each
 * filter overload picks a basedOnCat variant depending on whether the categories and subcategories
 * are empty, then, if near-me is on, keeps only places close to a known location through
 * byDistance. getMainFilterRules and getSubFilterRules turn FilterRule lists into the category
 * list and the category-to-subcategory map these methods take.
 */
package com.galnoto.columbusnewsteam;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Filter {

    /**
     * A chamber or event place is added once for each subFilter string its subcategory contains,
     * so subFilter ["a","b"] with subcategory "ab" adds it twice. A place is also repeated when
     * two filterList entries match it, since matching ignores case.
     */
    @Deprecated
    public static List<Place> basedOnCat(List<Place> places, List<String> filterList, List<String> subFilter, boolean isUnkMultiple, boolean isGshMultiple){
        List<Place> filteredPlaces = new ArrayList<>();

        // With filterList empty and subFilter not empty, the loop over filterList below adds
        // nothing, so the result is still empty.
        if(filterList.isEmpty() && subFilter.isEmpty()) return filteredPlaces;

        for(Place place : places){
            for(String catFilter : filterList){
                if(place.getCategory().equalsIgnoreCase(catFilter)){
                    if(place.getCategory().equalsIgnoreCase(Constants.CHAMBER_CATEGORY[0]) ||
                            place.getCategory().equalsIgnoreCase(Constants.EVENT_CATEGORY[0])) {
                        for (String subFil : subFilter) {
                            if (place.getSubCat().contains(subFil)) {
                                filteredPlaces.add(place);
                            }
                        }
                    }
                    else{
                        filteredPlaces.add(place);
                    }
                }
            }
        }
        return filteredPlaces;
    }

    /**
     * Categories are compared case-sensitively here. A chamber or event place needs a map entry
     * for its own category whose value appears in its subcategory, and an event must also fall
     * within MAX_EVENT_DATE_RANGE.
     */
    @Deprecated
    public static List<Place> basedOnCat(List<Place> places, List<String> filterList, HashMap<String, String> subFilter){
        List<Place> filteredPlaces = new ArrayList<>();
        if(filterList.isEmpty() && subFilter.isEmpty()) return filteredPlaces;

        for(Place place : places){
            for(String catFilter : filterList){
                if(place.getCategory().equals(catFilter)){
                    if(place.getCategory().equals(Constants.CHAMBER_CATEGORY[0]) ||
                            place.getCategory().equals(Constants.EVENT_CATEGORY[0])) {
                        if(subFilter.containsKey(place.getCategory())) {
                            if (place.getSubCat().contains(subFilter.get(place.getCategory()))) {
                                if(place.getCategory().equals(Constants.EVENT_CATEGORY[0])){
                                    if(DateTimeUtil.eventIsInRange(place.getStartDate(), place.getEndDate(), Constants.MAX_EVENT_DATE_RANGE)) {
                                        filteredPlaces.add(place);
                                    }
                                }
                                else {
                                    if(place.getCategory().equals(Constants.CHAMBER_CATEGORY[0])) {
                                        filteredPlaces.add(place);
                                    }
                                }
                            }
                        }
                        else{
                            // This runs only when the map has no key for this place's category, so
                            // an event is then kept on its date range alone. A chamber place with
                            // no entry is dropped.
                            if(!subFilter.containsKey(Constants.EVENT_CATEGORY[0]) &&
                                    place.getCategory().equals(Constants.EVENT_CATEGORY[0])){
                                if(DateTimeUtil.eventIsInRange(place.getStartDate(), place.getEndDate(), Constants.MAX_EVENT_DATE_RANGE)) {
                                    filteredPlaces.add(place);
                                }
                            }
                        }
                    }
                    else{
                        filteredPlaces.add(place);
                    }
                }
            }
        }
        return filteredPlaces;
    }

    /**
     * Both branches add the place, so any place whose category matches a filter entry (ignoring
     * case) is kept, once for each matching entry.
     */
    @Deprecated
    public static List<Place> basedOnCat(List<Place> places, List<String> filterList, boolean isUnkMultiple, boolean isGshMultiple){
        List<Place> filteredPlaces = new ArrayList<>();
        for(Place place : places){
            for(String cat : filterList){
                if(place.getCategory().equalsIgnoreCase(cat)){
                    if(place.getCategory().equalsIgnoreCase(Constants.CHAMBER_CATEGORY[0])){
                        filteredPlaces.add(place);
                    }
                    else {
                        filteredPlaces.add(place);
                    }
                }
            }
        }
        return filteredPlaces;
    }

    /**
     * The match against the filter ignores case, but the event and chamber checks below are
     * case-sensitive. Events are kept only within MAX_EVENT_DATE_RANGE, chamber places are always
     * dropped, and other categories are kept.
     */
    @Deprecated
    public static List<Place> basedOnCat(List<Place> places, List<String> filterList){
        List<Place> filteredPlaces = new ArrayList<>();
        for(Place place : places){
            for(String cat : filterList){
                if(place.getCategory().equalsIgnoreCase(cat)){
                    if(place.getCategory().equals(Constants.EVENT_CATEGORY[0])){
                        if(DateTimeUtil.eventIsInRange(place.getStartDate(), place.getEndDate(), Constants.MAX_EVENT_DATE_RANGE)) {
                            filteredPlaces.add(place);
                        }
                    }
                    else{
                        if(!place.getCategory().equals(Constants.CHAMBER_CATEGORY[0])) {
                            filteredPlaces.add(place);
                        }
                    }
                }
            }
        }
        return filteredPlaces;
    }

    /**
     * A single database query covers all the categories. The date and deal filters run afterwards,
     * and only when their categories are in the list.
     */
    public static List<Place> basedOnCat(Context context, List<String> filterList){
        DatabaseHelper dbh = DatabaseHelper.getInstance(context.getApplicationContext());
        List<Place> places = dbh.getPlacesBasedOnCat(filterList);

        if(filterList.contains(Constants.EVENT_CATEGORY[0]) || filterList.contains(Constants.GARAGE_SALES_CATEGORY[0])){
            Log.d("FILTER", "Based on category | Categories contains event");
            places = removeEventsOutOfRange(places);
        }

        if(filterList.contains(Constants.LOCAL_DEALS_CATEGORY[0])){
            places = removeIrrelevantDeals(places);
        }

        return places;
    }

    /**
     * Results are gathered category by category. For example, filterList [event, chamber] with
     * subFilter {chamber: X} fetches all events, trims them to range, then adds chamber places
     * with subcategory X. Without a map entry, chamber is skipped entirely.
     */
    public static List<Place> basedOnCat(Context context, List<String> filterList, HashMap<String, String> subFilter){
        DatabaseHelper dbh = DatabaseHelper.getInstance(context.getApplicationContext());

        List<Place> places = new ArrayList<>();
        for(String category : filterList){
            if(subFilter.containsKey(category)){
                places.addAll(dbh.getPlacesBasedOnCatAndSubcat(category, subFilter.get(category)));
            }
            else if(!category.equals(Constants.CHAMBER_CATEGORY[0])){
                places.addAll(dbh.getPlacesBasedOnCat(category));
            }

            // The range filter runs again on the accumulated list on each pass where this holds.
            // Because the garage-sales test looks at the whole filterList, it can run on every
            // pass. Repeating it only drops out-of-range places again, so it changes nothing
            // already filtered.
            if(category.equals(Constants.EVENT_CATEGORY[0]) || filterList.contains(Constants.GARAGE_SALES_CATEGORY[0])){
                places = removeEventsOutOfRange(places);
            }

            if(category.equals(Constants.LOCAL_DEALS_CATEGORY[0])){
                places = removeIrrelevantDeals(places);
            }
        }
        return places;
    }

    /**
     * Events are checked against MAX_EVENT_DATE_RANGE and garage sales against MAX_GS_DATE_RANGE.
     * Every other category passes, and input order is kept.
     */
    private static List<Place> removeEventsOutOfRange(List<Place> places){
        List<Place> filteredPlaces = new ArrayList<>();
        for(Place place : places){
            if(place.getCategory().equals(Constants.EVENT_CATEGORY[0])){
                if(DateTimeUtil.eventIsInRange(place.getStartDate(), place.getEndDate(), Constants.MAX_EVENT_DATE_RANGE)) {
                    filteredPlaces.add(place);
                }
            }
            else if(place.getCategory().equals(Constants.GARAGE_SALES_CATEGORY[0])) {
                if (DateTimeUtil.eventIsInRange(place.getStartDate(), place.getEndDate(), Constants.MAX_GS_DATE_RANGE)) {
                    filteredPlaces.add(place);
                }
            }
            else{
                filteredPlaces.add(place);
            }
        }
        return filteredPlaces;
    }

    /**
     * Only local deals are checked, against their own date range from DateTimeUtil. Other
     * categories pass unchanged.
     */
    private static List<Place> removeIrrelevantDeals(List<Place> places){
        List<Place> filteredPlaces = new ArrayList<>();
        for(Place place : places){
            if(place.getCategory().equals(Constants.LOCAL_DEALS_CATEGORY[0])){
                if(DateTimeUtil.currentDateWithinPlaceDateRange(place)) {
                    filteredPlaces.add(place);
                }
            }
            else{
                filteredPlaces.add(place);
            }
        }
        return filteredPlaces;
    }

    /**
     * Keeps places less than 200 metres from myLocation, since Location.distanceTo returns metres.
     * A place 150 m away is kept and one 250 m away is dropped. A null location (no fix yet) keeps
     * every place.
     */
    public static List<Place> byDistance(List<Place> places, Location myLocation){
        // The same list instance is returned, not a copy.
        if(myLocation == null) return places;
        List<Place> filteredPlaces = new ArrayList<>();
        for(Place place : places){
            LatLng placeLatLng = place.getLocation();
            // The provider name is just a label; distanceTo uses only the coordinates.
            Location placeLocation = new Location("custom");
            placeLocation.setLatitude(placeLatLng.latitude);
            placeLocation.setLongitude(placeLatLng.longitude);

            // distanceTo returns metres as a float, so Constants.METERS is a distance in metres,
            // compared strictly.
            if(myLocation.distanceTo(placeLocation) < Constants.METERS){
                filteredPlaces.add(place);
            }
        }
        return filteredPlaces;
    }

    /**
     * catType is matched ignoring case, and the categories come back in rule order, with
     * duplicates kept.
     */
    public static List<String> getFilterRules(List<FilterRule> filterRuleList, String mainOrSubCat){
        List<String> catsOrSubcats = new ArrayList<>();

        for(FilterRule rule : filterRuleList){
            if(rule.getCatType().equalsIgnoreCase(mainOrSubCat)){
                catsOrSubcats.add(rule.getCategory());
            }
        }

        return catsOrSubcats;
    }

    /**
     * Both lists non-empty uses the subcategory overload. Categories only uses the category
     * overload. Both empty gives an empty result. Any other case, including null categories, falls
     * back to listCats and listSubcats.
     */
    @Deprecated
    public static List<Place> filter(List<String> categories, List<String> subCategories, List<Place> places, boolean isUnkMultiple, boolean isGshMultiple, boolean isNearMe, LocationManager locationManager, String locationProvider, List<String> listCats, List<String> listSubcats){
        List<Place> filteredPlaces;
        if(categories != null && !categories.isEmpty() && subCategories != null && !subCategories.isEmpty()){
            filteredPlaces = Filter.basedOnCat(places, categories, subCategories, isUnkMultiple, isGshMultiple);
        }
        else if(categories != null && !categories.isEmpty() && (subCategories == null || subCategories.isEmpty())){
            filteredPlaces = Filter.basedOnCat(places, categories, isUnkMultiple, isGshMultiple);
        }
        else if(categories != null && categories.isEmpty() && subCategories != null && subCategories.isEmpty()){
            filteredPlaces = Filter.basedOnCat(places, categories, subCategories, isUnkMultiple, isGshMultiple);
        }
        else{
            filteredPlaces = Filter.basedOnCat(places, listCats, listSubcats, isUnkMultiple, isGshMultiple);
        }

        // If there is no last known location, byDistance keeps every place.
        if(!isNearMe) return filteredPlaces;

        return Filter.byDistance(filteredPlaces, locationManager.getLastKnownLocation(locationProvider));
    }

    /**
     * With null categories, or empty categories and a non-empty map, no branch matches and the
     * input list is returned unfiltered. Empty categories with an empty map yields an empty list.
     */
    public static List<Place> filter(List<String> categories, HashMap<String, String> subCategories, List<Place> places, boolean isNearMe, LocationManager locationManager, String locationProvider){

        if(categories != null && !categories.isEmpty() && subCategories != null && !subCategories.isEmpty()){
            places = Filter.basedOnCat(places, categories, subCategories);
        }
        else if(categories != null && !categories.isEmpty()){
            places = Filter.basedOnCat(places, categories);
        }
        else if(categories != null && subCategories != null && subCategories.isEmpty()){
            places = Filter.basedOnCat(places, categories, subCategories);
        }

        if(!isNearMe) return places;

        return Filter.byDistance(places, locationManager.getLastKnownLocation(locationProvider));
    }

    /**
     * Starts from an empty list, so when no branch matches the result is empty rather than every
     * place. The third branch loops over an empty category list and also returns empty.
     */
    public static List<Place> filter(Context context, List<String> categories, HashMap<String, String> subCategories, boolean isNearMe, LocationManager locationManager, String locationProvider){

        List<Place> places = new ArrayList<>();
        if(categories != null && !categories.isEmpty() && subCategories != null && !subCategories.isEmpty()){
            places = Filter.basedOnCat(context, categories, subCategories);
        }
        else if(categories != null && !categories.isEmpty()){
            places = Filter.basedOnCat(context, categories);
        }
        else if(categories != null && subCategories != null && subCategories.isEmpty()){
            places = Filter.basedOnCat(context, categories, subCategories);
        }

        if(!isNearMe) return places;

        return Filter.byDistance(places, locationManager.getLastKnownLocation(locationProvider));
    }

    /**
     * Chooses its branches the same way as the LocationManager overload but takes the location
     * from the caller. With near-me off or no location, places come back without distance
     * filtering.
     */
    public static List<Place> filter(Context context, List<String> categories, HashMap<String, String> subCategories, boolean isNearMe, Location lastKnownLocation){

        List<Place> places = new ArrayList<>();
        if(categories != null && !categories.isEmpty() && subCategories != null && !subCategories.isEmpty()){
            places = Filter.basedOnCat(context, categories, subCategories);
        }
        else if(categories != null && !categories.isEmpty()){
            places = Filter.basedOnCat(context, categories);
        }
        else if(categories != null && subCategories != null && subCategories.isEmpty()){
            places = Filter.basedOnCat(context, categories, subCategories);
        }

        if(!isNearMe || lastKnownLocation == null) return places;

        return Filter.byDistance(places, lastKnownLocation);
    }

    @Deprecated
    public static List<String> breakUpFilterRules(List<FilterRule> filterRuleList, String mainOrSubCat){
        return getFilterRules(filterRuleList, mainOrSubCat);
    }

    /**
     * Every rule adds its category, whatever its catType, and duplicates are kept.
     */
    public static List<String> getMainFilterRules(List<FilterRule> filterRuleList){
        List<String> mainFilter = new ArrayList<>();

        for(FilterRule filterRule : filterRuleList){
            mainFilter.add(filterRule.getCategory());
        }

        return mainFilter;
    }

    /**
     * Rules whose subcategory is "None" add no entry. A later rule for the same category
     * overwrites an earlier one, so each category keeps at most one subcategory.
     */
    public static HashMap<String, String> getSubFilterRules(List<FilterRule> filterRuleList){
        HashMap<String, String> subFilter = new HashMap<>();

        for(FilterRule filterRule : filterRuleList){
            if(!filterRule.getSubCategory().equals("None")) {
                subFilter.put(filterRule.getCategory(), filterRule.getSubCategory());
            }
        }

        return subFilter;
    }

    /**
     * Places are compared by name, ignoring case, in a linear scan.
     */
    private static boolean placeInList(List<Place> placeList, Place place){
        for(Place list_place : placeList){
            if(list_place.getName().equalsIgnoreCase(place.getName())){
                return true;
            }
        }
        return false;
    }
}
