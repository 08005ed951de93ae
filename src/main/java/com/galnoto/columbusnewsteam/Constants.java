/*
 * Holds the app-wide keys, identifiers, URLs and tuning numbers, plus static factories that turn
 * them into lookup maps. The two-element category arrays (short code at index 0, display label at
 * index 1) feed the category, icon, toggle and color maps, so a code used as a key in one map
 * matches the others. Every factory builds and returns a new map on each call, so a caller can
 * change what it gets without affecting other callers. getDeviceInfoHash calls getDeviceUUID, and
 * both read the same private preference file named by SHARED_PREFS. The two news maps need a
 * Context because their keys are localized string resources.
 */
package com.galnoto.columbusnewsteam;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * Every member is static, so callers reach everything through the class name and never need an
 * instance.
 */
public class Constants {
    /* TESTING/DEBUGGING FLAGS ********************************************************************/
    public static final boolean DEBUGGING_LOGS = false;
    public static final boolean PICASSO_INDICATOR_STATE = false;
    public static final boolean PICASSO_LOGGING_STATE = false;
    /**********************************************************************************************/

    public static final long DEFAULT_DATE = 20140101000000L;

    public static final LatLng COLUMBUS_POS = new LatLng(41.431349, -97.359432); // lat/lng of columbus
    /**
     * Sentinel for a missing long value. -999 lies outside both the latitude range (-90 to 90) and
     * the longitude range (-180 to 180) below, so it cannot be mistaken for a real coordinate.
     * INVALID_FLOAT_VALUE and INVALID_INT_VALUE use the same number for their types.
     */
    public static final long INVALID_LONG_VALUE = -999L;
    /**
     * Bounds for a valid coordinate. For example, COLUMBUS_POS's latitude 41.431349 falls within
     * them, while -999 does not.
     */
    public static final double MIN_LATITUDE = -90.0;
    public static final double MAX_LATITUDE = 90.0;
    public static final double MIN_LONGITUDE = -180.0;
    public static final double MAX_LONGITUDE = 180.0;
    public static final float MIN_RADIUS = 1.0f;

    /**
     * Loader IDs run from 1 to 9 and are all distinct. A LoaderManager tells its loaders apart by
     * ID, and calling initLoader with an ID already in use returns the existing loader instead of
     * starting a new one.
     */
    public static final int SINGLE_LIST_LOADER_ID = 1;
    public static final int PLACES_MAP_FRAG_LOADER_ID = 2;
    public static final int LIST_FRAG_LOADER_ID = 3;
    public static final int TOURS_SPLASH_LOADER = 4;
    public static final int NEWS_ALERTS_LOADER = 5;
    public static final int MAP_ACTIVITY_LOADER_ID = 6;
    public static final int NEWS_FRAGMENT_LOADER_ID = 7;
    public static final int NEWS_FRAGMENT_CACHE_LOADER_ID = 8;
    public static final int ORG_LOADER = 9;

    public static final String NEWS_ITEM = "news_item";
    public static final String NEWS_TYPE = "news_type";
    public static final String NEWS_HEADLINE = "news_headline";

    /**
     * Each key below is KEY_PREFIX plus a suffix, so KEY_LATITUDE is "KEY_LATITUDE". Changing the
     * prefix renames all five keys at once, and any data written under the old names would no
     * longer be found.
     */
    public static final String KEY_PREFIX = "KEY";
    public static final String KEY_TRANSITION_TYPE = KEY_PREFIX + "_TRANSITION_TYPE";
    public static final String KEY_LATITUDE = KEY_PREFIX + "_LATITUDE";
    public static final String KEY_LONGITUDE = KEY_PREFIX + "_LONGITUDE";
    public static final String KEY_RADIUS = KEY_PREFIX + "_RADIUS";
    public static final String KEY_EXPIRATION_DURATION = KEY_PREFIX + "_EXPIRATION_DURATION";

    /**
     * These action strings are prefixed with the package name, which keeps them distinct from
     * other apps' actions. A sender and its receiver must use the same constant for the actions to
     * match.
     */
    public static final String INTENT_WT_SERVER_COM = "com.galnoto.columbusnewsteam.WT_SERVER_COM";
    public static final String INTENT_FEED_DL_FINISHED = "com.galnoto.columbusnewsteam.FEED_DL_FINISHED";
    public static final String INTENT_PLACES_DL_FINISHED = "com.galnoto.columbusnewsteam.PLACES_DL_FINISHED";
    public static final String INTENT_TOURS_DL_FINISHED = "com.galnoto.columbusnewsteam.TOURS_DL_FINISHED";
    public static final String INTENT_IMAGES_DL_FINISHED = "com.galnoto.columbusnewsteam.IMAGES_DL_FINISHED";
    public static final String INTENT_DL_STARTED = "com.galnoto.columbusnewsteam.DL_STARTED";
    public static final String INTENT_NOTIF = "NOTIFICATION";
    public static final String INTENT_NOTIF_TITLE = "TITLE";
    public static final String INTENT_NOTIF_MESSAGE = "MESSAGE";
    public static final String INTENT_NOTIF_NEWS_CAT = "news_cat";
    public static final String INTENT_MAIN_COMING_FROM = "COMING_FROM";
    public static final String INTENT_ALERT_NOTIF = "ALERT_NOTIFICATION";

    public static final String INTENT_KEY_TOUR = "tour";
    public static final String INTENT_KEY_MAP_TYPE = "map_type";
    public static final String INTENT_KEY_NEARME = "near_me";
    public static final String INTENT_KEY_WEB_URL = "web_url";
    public static final String INTENT_KEY_MANUAL_UPDATE = "manual_update";
    public static final String INTENT_KEY_MY_PLACES = "my_places";
    public static final String INTENT_KEY_CATEGORIES = "categories";
    public static final String INTENT_KEY_USERNAME = "username";
    public static final String INTENT_KEY_USER_PASS = "user_pass";

    public static final String INTENT_ORG_NAME = "orgname";
    public static final String INTENT_ORG_ID = "orgid";

    /**
     * Corners of a bounding rectangle. UPPER_LEFT has the larger latitude and the smaller (more
     * westerly) longitude. COLUMBUS_POS lies inside it, since 41.316717 < 41.431349 < 41.742334
     * and -97.829519 < -97.359432 < -97.109228.
     */
    protected static final LatLng UPPER_LEFT = new LatLng(41.742334, -97.829519);
    protected static final LatLng LOWER_RIGHT = new LatLng(41.316717, -97.109228);

    /**
     * Name of the private preference file that getDeviceUUID and getDeviceInfoHash open; both read
     * their UUID and REGISTRATION_ID keys from it. Renaming the file or a key loses any value
     * saved under the old name.
     */
    public static final String SHARED_PREFS = "sharedPreferences";
    public static final String SHARED_PREFS_UUID = "UUID";
    public static final String SHARED_PREFS_REG_ID = "REGISTRATION_ID";
    public static final String SHARED_PREFS_APP_VERSION = "APP_VERSION";
    public static final String SHARED_PREFS_LAST_NOTIF = "LAST_NOTIF";
    public static final String SHARED_PREFS_LAST_NOTIF_TIME = "LAST_NOTIF_TIME";
    public static final String SHARED_PREFS_FIRST_TIME_MAP = "FIRST_TIME_MAP";
    public static final String SHARED_PREFS_FIRST_OLD_TOURS_CHECK = "FIRST_OLD_TOURS_CHECK";
    public static final String SHARED_PREFS_CURRENTLY_DL = "CURRENTLY_DL";

    public static final String SHARED_PREFS_LAST_PLACE_DL = "LAST_PLACE_DL";
    public static final String SHARED_PREFS_LAST_TOUR_DL = "LAST_TOUR_DL";
    public static final String SHARED_PREFS_LAST_IMAGE_DL = "LAST_IMAGE_DL";
    public static final String SHARED_PREFS_LAST_DL_DATE = "LAST_DL_DATE";

    public static final String GOOGLE_MAPS_URI = "http://maps.google.com/maps";
    public static final String GOOGLE_MAPS_URI_ARGS = "?daddr=";

    /**
     * Parameter names used as map keys by getDeviceInfoHash, which fills nine of these eleven;
     * COMMUNITY_ALERTS and DEAL_ALERTS are not set there. SERVER_PARAM_REGID is sent under the
     * name "device_token", not "regid".
     */
    public static final String SERVER_PARAM_PLATFORM = "platform";
    public static final String SERVER_PARAM_DEVICE_NAME = "device_name";
    public static final String SERVER_PARAM_DEVICE_VERSION = "device_version";
    public static final String SERVER_PARAM_DEVICE_MODEL = "device_model";
    public static final String SERVER_PARAM_DEVICE_UUID = "device_uuid";
    public static final String SERVER_PARAM_APP_NAME = "app_name";
    public static final String SERVER_PARAM_APP_VERSION = "app_version";
    public static final String SERVER_PARAM_REGID = "device_token";
    public static final String SERVER_PARAM_STATION = "station";
    public static final String SERVER_PARAM_COMMUNITY_ALERTS = "community_alerts";
    public static final String SERVER_PARAM_DEAL_ALERTS = "deal_alerts";

    public static final String LOCAL_DEALS_GARAGE_SALES_MAP = "LD_GS_MAP";
    public static final String PLACE_MAP = "MAP_PLACE";
    public static final String MY_PLACES_MAP = "MAP_MY_PLACES";
    public static final String EVENT_MAP = "MAP_EVENT";
    public static final String GSH_MAP = "MAP_GSH";
    public static final String UNK_MAP = "MAP_UNK";
    public static final String ALERT_MAP = "MAP_ALERT";

    public static final String PLACES_DEFAULT_FILTER = "placesDefaultFilter";
    public static final String MY_PLACES_DEFAULT_FILTER = "myPlacesDefaultFilter";
    public static final String GSH_DEFAULT_FILTER = "gshDefaultFilter";
    public static final String EVENT_DEFAULT_FILTER = "eventDefaultFilter";
    public static final String ALERT_DEFAULT_FILTER = "alertDefaultFilter";
    public static final String LOC_DEAL_GAR_FILTER = "localDealsFilter";

    public static final String FILTER_ADAPTER_KEY = "filterAdapterKey";

    public static final String PLACES_TYPE_SINGLE = "single";
    public static final String PLACES_TYPE_SUM = "sum";
    public static final String PLACE_KEY = "place";

    public static final String MAIN_CATEGORY = "mainCat";
    public static final String SUB_CATEGORY = "subCat";

    /**
     * new String() yields an empty string that equals "" but is a separate object. Compare against
     * it with equals or isEmpty, never with ==.
     */
    public static final String EMPTY_STRING = new String();
    protected static final String NONE = "None";
    public static final String DEFAULT_NEWS_ITEM_VALUE = "DEFAULT";
    public static final String BREAKING_YES = "yes";

    public static final String UNK_CHILD = "unkChild";

    public static final String UNK_DEFAULT_FILTER = "unkDefaultFilter";
    /**
     * UNK_MAP_KEY ("UNKMAP") and UNK_MAP ("MAP_UNK") are different strings, so one cannot stand in
     * for the other in a lookup or comparison.
     */
    public static final String UNK_MAP_KEY = "UNKMAP";
    public static final String GOODSAM_MAP_KEY = "GOODSAMMAP";

    public static final String PLACES_TABLE = "places";
    public static final String IMAGES_TABLE = "images";
    public static final String TOURS_TABLE = "tours";

    public static final String ADD_REQUEST = "ADD";
    public static final String REMOVE_REQUEST = "REMOVE";

    public static final String KEY_ALERT_SUB = "alertSub";
    public static final String KEY_EVENT_SUB = "eventSub";
    public static final String KEY_FIRST_TIME = "firstTime";
    public static final String KEY_ADMIN_CODE = "adminCode";

    public static final String HEADER_ALERTS = "ALERTS";
    public static final String HEADER_NEWS = "NEWS";

    public static final String DEFAULT_NOTIF_TITLE = "Town Wire";

    public static final int MAX_FEATURED_STORIES = 6;
    protected static final int MAX_EVENT_DATE_RANGE = 30;
    protected static final int MAX_GS_DATE_RANGE = 5;

    /**
     * Each category is a two-element array: index 0 is the short code used as a map key, and index
     * 1 is the display label. NEWS_CATEGORY is the only one of these nine that categoryHash and
     * legalCategories leave out.
     */
    public static final String[] CHAMBER_CATEGORY = {"COC", "Chamber of Commerce"};
    public static final String[] EVENT_CATEGORY = {"EVE", "Events"};
    public static final String[] ALERT_CATEGORY = {"ALE", "Alerts"};
    public static final String[] PLACE_OF_INTEREST_CATEGORY = {"POI", "Places of Interest"};
    public static final String[] REAL_ESTATE_CATEGORY = {"REA", "Real Estate Listings"};
    public static final String[] LOCAL_DEALS_CATEGORY = {"LOC", "Local Deals"};
    public static final String[] GARAGE_SALES_CATEGORY = {"GAR", "Garage Sales"};
    public static final String[] GEOFENCE_CATEGORY = {"GEO", "Geofence"};
    public static final String[] NEWS_CATEGORY = {"NEW", "News"};

    /* GEOFENCE CATEGORIES */
    public static final String GEO_TYPE_DEAL = "deal";
    public static final String GEO_TYPE_COMMUNITY = "community";

    /* LOCATION UPDATE TYPES */
    protected static final String ALARM_TYPE = "ALARM_TYPE";
    /**
     * ALARM_TYPE_GEO and ALARM_TYPE_LOC have the same text as GEOFENCE_CATEGORY[0] and
     * LOCAL_DEALS_CATEGORY[0]. A "GEO" or "LOC" value therefore has to be read in the context of
     * the key it came from.
     */
    protected static final String ALARM_TYPE_GEO = "GEO";
    protected static final String ALARM_TYPE_LOC = "LOC";

    public static final String LOCATION_PROVIDER = "custom";

    protected static final long NEAR_ME_INTERVAL = 1000;
    protected static final long NEAR_ME_FASTEST_INTERVAL = 1000;
    protected static final long TIME_AFTER_SWIPE = 14000;
    protected static final long AUTO_TIME = 7000;
    public static final long SEVEN_DAY_INTERVAL = 7000000;
    /**
     * Google Maps zoom levels, where a larger number shows a smaller area. USER_LEVEL_ZOOM at 16
     * is closer in than the city and single-place levels, which both use 13.
     */
    public static final float CITY_LEVEL_ZOOM = 13;
    public static final float USER_LEVEL_ZOOM = 16;
    public static final float SINGLE_PLACE_ZOOM = 13;
    public static final float INVALID_FLOAT_VALUE = -999f;

    public static final int INVALID_INT_VALUE = -999;

    public static final int METERS = 200;

    /**
     * The two standard Android LocationManager provider names: satellite positioning and
     * network-based location.
     */
    public static final String[] locationProviders = {
            "gps",
            "network"
    };

    /**
     * Typed as CharSequence so it fits APIs that take a CharSequence delimiter, such as
     * String.join. IDs joined with it must not contain a comma themselves, or splitting the joined
     * text would break them apart.
     */
    public static final CharSequence GEOFENCE_ID_DELIMITER = ",";

    protected static final String KEARNEY_APP_INFO_URL = "http://cityguide.example";
    protected static final String SPONSORS_URL = "http://cityguide.example/sponsors";
    protected static final String GARAGE_SALES_URL = "http://garagesales.townwire.example";

    /**
     * The GET fragments start with & because SUBMIT_STORY_URL already carries a query string. For
     * example, URL + USER_GET + name + PASS_GET + pass yields
     * "...?app_login=1&app_login_user=name&app_login_pass=pass". The POST fragments have no
     * leading &, so when both go into one body a separator must be placed between them.
     */
    protected static final String SUBMIT_STORY_URL = "http://townwire.example/wp-login.php?app_login=1";
    protected static final String SUBMIT_STORY_USER_GET = "&app_login_user=";
    protected static final String SUBMIT_STORY_PASS_GET = "&app_login_pass=";
    protected static final String SUBMIT_STORY_USER_POST = "app_login_user=";
    protected static final String SUBMIT_STORY_PASS_POST = "app_login_pass=";

    /**
     * Ends with a slash, so an image path is appended without adding one.
     */
    protected static final String IMAGE_DOWNLOAD = "http://images.cityguide.example/";

    protected static final String WT_APP_REG_URL = "http://stormwatch.example/w2008/radio/app.php?action=otherAppStartup";

    /**
     * A table query is built by appending fragments. MANUAL_UPDATE_URL + MANUAL_UPDATE_TABLE +
     * PLACES_TABLE + MANUAL_UPDATE_MODIFIED_DATE gives
     * "...&app_name=columbus&table=places&modified=", followed by the date value. Both fragments
     * start with & because the base URL already has a query.
     */
    protected static final String MANUAL_UPDATE_URL = "http://database.appmaker.example/city_app/index.php?action=output_table_data&app_name=columbus";
    protected static final String MANUAL_UPDATE_TABLE = "&table=";
    protected static final String MANUAL_UPDATE_MODIFIED_DATE = "&modified=";

    /**
     * Ends with "image_name=", so the image file name is appended directly as that parameter's
     * value.
     */
    protected static final String REAL_ESTATE_IMAGE_DOWNLOAD = "http://appmaker.example/columbus_mls_images/viewImage.php?image_name=";
    protected static final String ALL_MLS_URL = "http://m.realtyoffice.example/listings.php";

    protected static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    protected static final String REGISTER_URL = "http://push.appmaker.example";

    protected static final String UPDATE_PLACES_URL = "http://update.places.townwire.example";
    protected static final String UPDATE_IMAGES_URL = "http://update.images.townwire.example";
    protected static final String UPDATE_TOURS_URL = "http://update.tours.thecityguide.example";

    protected static final String WT_ORGS_URL = "http://stormwatch.example/app.php?action=getStationOrgs&station=columbus";
    protected static final String WT_SUB_URL = "http://stormwatch.example/app.php?action=subscribe";
    protected static final String WT_UNSUB_URL = "http://stormwatch.example/app.php?action=unsubscribe";
    protected static final String WT_SUB = "SUBSCRIBE";
    protected static final String WT_UNSUB = "UNSUBSCRIBE";

    /**
     * Matches the platform's Intent.ACTION_BOOT_COMPLETED string, so it can be compared directly
     * against a received intent's action.
     */
    protected static final String BOOT_COMPLETED = "android.intent.action.BOOT_COMPLETED";
    public static final String LOG_GEOFENCE_BR = "GEOFENCE_BR";
    protected static final String GEOFENCE_ENTERED = "com.galnoto.columbusnewsteam.ENTERED_GEOFENCE";
    protected static final String GEOFENCE_EXITED = "com.galnoto.columbusnewsteam.EXITED_GEOFENCE";
    public static final String LOG_GEOFENCE_UTIL = "GEOFENCE_UTIL";
    public static final String LOG_BOOT_RECEIVER = "BOOT_RECEIVER";

    protected static final String ERNST_URL = "http://autodealer.example";
    protected static final String BANNER_URL = "http://get.banners.thecityguide.example/feed.xml";
    protected static final String GOOD_SAM_URL = "https://www.google.com";

    protected static final String CNEWS_LIVE_STREAM = "http://www.ustream.tv/embed/18750529?v=3&wmode=direct";
    protected static final String KUSO_LISTEN_LIVE_APP = "http://radiogroup.example/apps/listenlive.php?station=KUSO&type=app";
    protected static final String KUSO_LISTEN_LIVE_STREAM = "http://radiogroup.example/apps/listenlive.php?station=KUSO&type=stream";

    protected static final String KNEN_LISTEN_LIVE_APP = "http://radiogroup.example/apps/listenlive.php?station=KNEN&type=app";
    protected static final String KNEN_LISTEN_LIVE_STREAM = "http://radiogroup.example/apps/listenlive.php?station=KNEN&type=stream";

    public static final String LOG_TABLE_UPDATE = "table_update";

    public static final String LOG_SERVER_UTIL = "SERVER_UTIL";
    public static final String LOG_DB_UPDATE = "dbUpdate";
    public static final String LOG_DB_TEST = "dbTest";
    public static final String LOG_MAP_TEST = "mapTest";
    public static final String LOG_DB = "DBTESTING";
    public static final String LOG_CALL_DIA = "call_dialog";
    public static final String LOG_NEW_SETTINGS = "NEW_SETTINGS_ACTIVITY";
    /**
     * Keys of each inner map returned by categoryToColorHash; TOP, BOT and TRANS each select one
     * drawable for a category.
     */
    protected static final String STICK_TOP = "TOP";
    protected static final String STICK_BOT = "BOT";
    protected static final String STICK_TRANS = "TRANS";

    /**
     * Feed endpoints. newsCategoryUrl maps a localized category name to each of these except
     * HUSKERS_NEWS and FEATURED_NEWS, which are not reachable through that map.
     */
    protected static final String ENTERTAINMENT_NEWS = "http://feed.entertainment.townwire.example/";
    protected static final String BUSINESS_NEWS = "http://feed.business.townwire.example/";
    protected static final String MUSIC_NEWS = "http://feed.music.townwire.example/";
    protected static final String WORLD_NEWS = "http://feed.world.townwire.example/";
    protected static final String SPORTS_NEWS = "http://feed.abc-sports.townwire.example/";
    protected static final String NATIONAL_NEWS = "http://feed.national.townwire.example/";
    protected static final String STATE_NEWS = "http://feed.state.townwire.example/";
    protected static final String LOCAL_NEWS = "http://feed.local.townwire.example/";
    protected static final String LOCAL_SPORTS = "http://feed.local-sports.townwire.example/";
    protected static final String LOCAL_WEATHER = "http://radiogroup.example/apps/weather.php?weather=app_all&zipcode=68601";
    protected static final String HEALTH_NEWS = "http://feed.health.townwire.example/";
    protected static final String POLITICAL_NEWS = "http://feed.politics.townwire.example/";
    protected static final String HUSKERS_NEWS = "http://feed.huskers.townwire.example/";
    protected static final String OBITUARIES = "http://feed.obits.townwire.example/";
    protected static final String NEWSCASTS = "http://townwire.example/feed/?post_type=newscast";
    protected static final String CCC_NEWS = "http://feed.ccc.townwire.example/";
    protected static final String FEATURED_NEWS = "http://feed.featured.townwire.example";

    /**
     * Three distinct request codes. A code shared between two requests could not tell their
     * results or intents apart.
     */
    protected static final int DUMMY_REQUESTCODE = 40;
    protected static final int GEO_REQUESTCODE = 89;
    protected static final int LOC_REQUESTCODE = 99;

    protected static final long LOC_HANDLER_DELAY = 6000;
    /**
     * LOC_FASTEST_INTERVAL (1000) sits below LOC_INTERVAL (3000). The NEAR_ME_ pair sets both to
     * 1000, so there the normal and fastest rates coincide.
     */
    protected static final long LOC_INTERVAL = 3000;
    protected static final long LOC_FASTEST_INTERVAL = 1000;

    protected static final String TYPE_FINANCE_OPTIONS = "finance_options";
    protected static final String TYPE_REAL_ESTATE = "real_estate";
    protected static final String TYPE_SMALL_REAL_ESTATE = "small_real_estate";
    protected static final String TYPE_HEARTLAND_OPTIONS = "heartland_options";

    protected static final String HEA_MORTGAGE_CALCULATOR_URL = "https://www.communitybank.example/mobile/mobile-alerts.htm";
    protected static final String HEA_MORTGAGE_LENDER_URL = "https://www.communitybank.example/mobile/130.htm#loan-officer";
    protected static final String HEA_MORTGAGE_RATES_URL = "http://thecityguide.example/app/community_bank/mortgage_rates.php";

    /**
     * Builds a new map from each category's code to its label by looping over eight arrays, taking
     * index 0 as the key and index 1 as the value; for example, EVENT_CATEGORY contributes "EVE"
     * -> "Events". Each array must keep at least two elements, or array[1] throws
     * ArrayIndexOutOfBoundsException.
     */
    public static TwoWayHashmap<String, String> categoryHash() {
        TwoWayHashmap<String, String> categories = new TwoWayHashmap<String, String>();
        ArrayList<String[]> categoriesArray = new ArrayList<String[]>();

        categoriesArray.add(CHAMBER_CATEGORY);
        categoriesArray.add(EVENT_CATEGORY);
        categoriesArray.add(ALERT_CATEGORY);
        categoriesArray.add(PLACE_OF_INTEREST_CATEGORY);
        categoriesArray.add(REAL_ESTATE_CATEGORY);
        categoriesArray.add(LOCAL_DEALS_CATEGORY);
        categoriesArray.add(GARAGE_SALES_CATEGORY);
        categoriesArray.add(GEOFENCE_CATEGORY);

        for (String[] array : categoriesArray) {
            categories.put(array[0], array[1]);
        }

        return categories;
    }

    /**
     * Holds the same eight code-to-label pairs as categoryHash, written out one by one into a
     * plain HashMap. The codes are unique, so no put overwrites another. A category added to one
     * of these two methods has to be added to the other for them to agree.
     */
    public static HashMap<String, String> legalCategories() {
        HashMap<String, String> categories = new HashMap<String, String>();
        categories.put(CHAMBER_CATEGORY[0], CHAMBER_CATEGORY[1]);
        categories.put(EVENT_CATEGORY[0], EVENT_CATEGORY[1]);
        categories.put(ALERT_CATEGORY[0], ALERT_CATEGORY[1]);
        categories.put(PLACE_OF_INTEREST_CATEGORY[0], PLACE_OF_INTEREST_CATEGORY[1]);
        categories.put(REAL_ESTATE_CATEGORY[0], REAL_ESTATE_CATEGORY[1]);
        categories.put(LOCAL_DEALS_CATEGORY[0], LOCAL_DEALS_CATEGORY[1]);
        categories.put(GARAGE_SALES_CATEGORY[0], GARAGE_SALES_CATEGORY[1]);
        categories.put(GEOFENCE_CATEGORY[0], GEOFENCE_CATEGORY[1]);

        return categories;
    }

    /**
     * Maps seven category codes to map-marker drawables. GEOFENCE_CATEGORY and NEWS_CATEGORY have
     * no entry, so get returns null for "GEO" or "NEW", and a caller unboxing that into an int
     * would throw NullPointerException.
     */
    protected static HashMap<String, Integer> categoryToIconHash() {

        HashMap<String, Integer> icons = new HashMap<String, Integer>();

        icons.put(CHAMBER_CATEGORY[0], R.drawable.coc_mapicon);
        icons.put(EVENT_CATEGORY[0], R.drawable.events_mapicon);
        icons.put(ALERT_CATEGORY[0], R.drawable.alerts_mapicon);
        icons.put(PLACE_OF_INTEREST_CATEGORY[0], R.drawable.poi_mapicon);
        icons.put(REAL_ESTATE_CATEGORY[0], R.drawable.realest_mapicon);
        icons.put(GARAGE_SALES_CATEGORY[0], R.drawable.garage_mapicon);
        icons.put(LOCAL_DEALS_CATEGORY[0], R.drawable.deals_mapicon);

        return icons;
    }

    /**
     * Holds toggle drawables for the same seven codes as categoryToIconHash, with the same null
     * result for "GEO" or "NEW".
     */
    protected static HashMap<String, Integer> categoryToToggleHash() {
        HashMap<String, Integer> icons = new HashMap<String, Integer>();

        icons.put(CHAMBER_CATEGORY[0], R.drawable.chamber_toggle);
        icons.put(EVENT_CATEGORY[0], R.drawable.events_toggle);
        icons.put(ALERT_CATEGORY[0], R.drawable.alerts_toggle);
        icons.put(PLACE_OF_INTEREST_CATEGORY[0], R.drawable.poi_toggle);
        icons.put(REAL_ESTATE_CATEGORY[0], R.drawable.realestate_toggle);
        icons.put(LOCAL_DEALS_CATEGORY[0], R.drawable.localdeals_toggle);
        icons.put(GARAGE_SALES_CATEGORY[0], R.drawable.garagesale_toggle);

        return icons;
    }

    /**
     * Each color helper returns a fresh map with exactly the three STICK_ keys;
     * categoryToColorHash calls one helper per category.
     */
    private static HashMap<String, Integer> blueHash() {
        HashMap<String, Integer> colors = new HashMap<String, Integer>();

        colors.put(STICK_TOP, R.drawable.top_blue);
        colors.put(STICK_BOT, R.drawable.bot_blue);
        colors.put(STICK_TRANS, R.drawable.trans_blue);

        return colors;
    }

    private static HashMap<String, Integer> darkBlueHash() {
        HashMap<String, Integer> colors = new HashMap<String, Integer>();

        colors.put(STICK_TOP, R.drawable.top_dkblue);
        colors.put(STICK_BOT, R.drawable.bot_dkblue);
        colors.put(STICK_TRANS, R.drawable.trans_dkblue);

        return colors;
    }

    private static HashMap<String, Integer> greenHash() {
        HashMap<String, Integer> colors = new HashMap<String, Integer>();

        colors.put(STICK_TOP, R.drawable.top_green);
        colors.put(STICK_BOT, R.drawable.bot_green);
        colors.put(STICK_TRANS, R.drawable.trans_green);

        return colors;
    }

    private static HashMap<String, Integer> orangeHash() {
        HashMap<String, Integer> colors = new HashMap<String, Integer>();

        colors.put(STICK_TOP, R.drawable.top_orange);
        colors.put(STICK_BOT, R.drawable.bot_orange);
        colors.put(STICK_TRANS, R.drawable.trans_orange);

        return colors;
    }

    private static HashMap<String, Integer> purpleHash() {
        HashMap<String, Integer> colors = new HashMap<String, Integer>();

        colors.put(STICK_TOP, R.drawable.top_purple);
        colors.put(STICK_BOT, R.drawable.bot_purple);
        colors.put(STICK_TRANS, R.drawable.trans_purple);

        return colors;
    }

    private static HashMap<String, Integer> cocRedHash() {
        HashMap<String, Integer> colors = new HashMap<String, Integer>();

        colors.put(STICK_TOP, R.drawable.coc_topbar);
        colors.put(STICK_BOT, R.drawable.coc_botbar);
        colors.put(STICK_TRANS, R.drawable.coc_transbar);

        return colors;
    }

    /**
     * Unlike the other color maps, all three keys point at the same red_bar drawable, so the top,
     * bottom and transition lookups give one image for alerts.
     */
    private static HashMap<String, Integer> alertRedHash() {
        HashMap<String, Integer> colors = new HashMap<String, Integer>();

        colors.put(STICK_TOP, R.drawable.red_bar);
        colors.put(STICK_BOT, R.drawable.red_bar);
        colors.put(STICK_TRANS, R.drawable.red_bar);

        return colors;
    }

    /**
     * Two-level lookup: first by category code, then by STICK_ key. For example,
     * get("EVE").get("TOP") gives R.drawable.top_orange. Only seven codes are present; for "GEO"
     * or "NEW" the first get returns null, so chaining a second get would throw. Seven inner maps
     * are created on every call.
     */
    protected static HashMap<String, HashMap<String, Integer>> categoryToColorHash() {
        HashMap<String, HashMap<String, Integer>> colors = new HashMap<String, HashMap<String, Integer>>();

        colors.put(CHAMBER_CATEGORY[0], cocRedHash());
        colors.put(EVENT_CATEGORY[0], orangeHash());
        colors.put(PLACE_OF_INTEREST_CATEGORY[0], blueHash());
        colors.put(REAL_ESTATE_CATEGORY[0], darkBlueHash());
        colors.put(LOCAL_DEALS_CATEGORY[0], greenHash());
        colors.put(GARAGE_SALES_CATEGORY[0], purpleHash());
        colors.put(ALERT_CATEGORY[0], alertRedHash());

        return colors;
    }

    /**
     * Returns this install's identifier, creating it on first use. If the stored value is missing
     * or empty, a random UUID is generated, its four hyphens are removed (36 characters become 32)
     * and the result is saved. Later calls read back the same string, so it stays stable until the
     * app's data is cleared.
     */
    public static String getDeviceUUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        // Defaulting to "" lets the empty check below also cover a key that was never written.
        String uuid = prefs.getString(SHARED_PREFS_UUID, "");

        if (uuid == null || uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString().replaceAll("-", "");
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so an immediate second call already sees the new UUID.
            edit.putString(SHARED_PREFS_UUID, uuid).apply();
        }

        return uuid;
    }

    /**
     * Collects device and app details under the SERVER_PARAM_ keys. Both package lookups must
     * succeed: if either throws NameNotFoundException, the stack trace is printed and an empty map
     * is returned. Callers should check for emptiness, not null. On success the map has nine
     * entries.
     */
    public static HashMap<String, String> getDeviceInfoHash(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        HashMap<String, String> info = new HashMap<String, String>();
        PackageManager pm = context.getPackageManager();

        ApplicationInfo appInfo = null;
        PackageInfo packageInfo = null;

        try {
            appInfo = pm.getApplicationInfo(context.getPackageName(), 0);
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (appInfo != null && packageInfo != null) {

            String appName = (String) pm.getApplicationLabel(appInfo);
            String appVersion = packageInfo.versionName;

            // Manufacturer and model are joined with one space, and SDK_INT is turned into its
            // decimal text, so 21 becomes "21".
            String deviceModel = Build.MANUFACTURER + " " + Build.MODEL;
            String deviceSysVersion = String.valueOf(Build.VERSION.SDK_INT);
            String deviceName = Build.MODEL;
            // Calling getDeviceUUID here can create and save a new UUID as a side effect if none
            // exists yet.
            String deviceUUID = getDeviceUUID(context);
            // Empty string when no registration ID has been saved yet, so the device_token entry
            // is present but blank rather than missing.
            String regId = prefs.getString(SHARED_PREFS_REG_ID, "");

            info.put(SERVER_PARAM_APP_NAME, appName);
            info.put(SERVER_PARAM_APP_VERSION, appVersion);
            info.put(SERVER_PARAM_DEVICE_UUID, deviceUUID);
            info.put(SERVER_PARAM_DEVICE_MODEL, deviceModel);
            info.put(SERVER_PARAM_DEVICE_VERSION, deviceSysVersion);
            // Platform and station are fixed literals here, not read from any constant above.
            info.put(SERVER_PARAM_PLATFORM, "android");
            info.put(SERVER_PARAM_DEVICE_NAME, deviceName);
            info.put(SERVER_PARAM_REGID, regId);
            info.put(SERVER_PARAM_STATION, "columbus");
        }

        return info;
    }

    /**
     * Keys are the resolved text of string resources, so they follow the current locale, and
     * lookups must use text obtained from the same resources. If two resources resolved to the
     * same text, the later put would replace the earlier entry.
     */
    public static HashMap<String, Integer> newsCategoryIcons(Context context) {
        HashMap<String, Integer> map = new HashMap<>();
        map.put(context.getString(R.string.local_news), R.drawable.localnews_icon);
        map.put(context.getString(R.string.local_sports), R.drawable.localsports_icon);
        map.put(context.getString(R.string.state_news), R.drawable.state_icon);
        map.put(context.getString(R.string.national_news), R.drawable.national_icon);
        map.put(context.getString(R.string.sports_news), R.drawable.sports_icon);
        map.put(context.getString(R.string.world_news), R.drawable.world_icon);
        map.put(context.getString(R.string.business_news), R.drawable.business_icon);
        map.put(context.getString(R.string.music_news), R.drawable.music_icon);
        map.put(context.getString(R.string.entertainment_news), R.drawable.entertmnt_icon);
        map.put(context.getString(R.string.health_news), R.drawable.health_icon);
        map.put(context.getString(R.string.political_news), R.drawable.politics_icon);
        map.put(context.getString(R.string.ccc_news), R.drawable.cccnews_icon);
        map.put(context.getString(R.string.obituaries), R.drawable.funeral_icon);
        map.put(context.getString(R.string.newscasts), R.drawable.newscast);
        map.put(context.getString(R.string.weather), R.drawable.partcloud);

        return map;
    }

    /**
     * Uses the same fifteen string resources, in the same order, as newsCategoryIcons. A category
     * name that finds an icon there also finds its feed URL here.
     */
    public static HashMap<String, String> newsCategoryUrl(Context context) {
        HashMap<String, String> map = new HashMap<>();
        map.put(context.getString(R.string.local_news), LOCAL_NEWS);
        map.put(context.getString(R.string.local_sports), LOCAL_SPORTS);
        map.put(context.getString(R.string.state_news), STATE_NEWS);
        map.put(context.getString(R.string.national_news), NATIONAL_NEWS);
        map.put(context.getString(R.string.sports_news), SPORTS_NEWS);
        map.put(context.getString(R.string.world_news), WORLD_NEWS);
        map.put(context.getString(R.string.business_news), BUSINESS_NEWS);
        map.put(context.getString(R.string.music_news), MUSIC_NEWS);
        map.put(context.getString(R.string.entertainment_news), ENTERTAINMENT_NEWS);
        map.put(context.getString(R.string.health_news), HEALTH_NEWS);
        map.put(context.getString(R.string.political_news), POLITICAL_NEWS);
        map.put(context.getString(R.string.ccc_news), CCC_NEWS);
        map.put(context.getString(R.string.obituaries), OBITUARIES);
        map.put(context.getString(R.string.newscasts), NEWSCASTS);
        map.put(context.getString(R.string.weather), LOCAL_WEATHER);

        return map;
    }
}
