/*
 * Keeps the app's local SQLite data in one database: filter rules, cached news XML per category,
 * saved places, the geofence ids currently loaded with an activated flag, and subscribed
 * organisations. One shared instance comes from getInstance and opens a writable connection when
 * it is built. The other methods read and write through that one connection. Most readers use
 * SELECT * and map rows to FilterRule, Place and OrgItem objects by column position, so those
 * positions must follow the column order in the CREATE statements. Geofences are stored with an
 * activated flag of 0, activateCurrGeofence switches it to 1, and removeNonActivatedGeofences
 * clears the rows still at 0.
 */
package com.galnoto.columbusnewsteam;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Shared single helper, created lazily by getInstance and then reused for the life of the
	 * process.
	 */
	private static UserDatabaseHelper instance = null;
	private static final String DB_NAME = "userData";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on devices whose database file has
	 * a lower version, while new installs go through onCreate.
	 */
	private static final int DB_VERSION = 3;
	
	/**
	 * Primary key column of every table and always column index 0, which is why readers using
	 * SELECT * count their data columns from index 1.
	 */
	private static final String KEY_ID = "_id";
	
	private static final String FILTER_TABLE = "filterTable";
	private static final String FILTER_KEY_CAT_TYPE = "category_type";
	private static final String FILTER_KEY_CAT_NAME = "category_name";
	private static final String FILTER_KEY_SUB_CAT_NAME = "sub_category_name";
	private static final String FILTER_KEY_FILTER_TYPE = "filter_type";
	
	private static final String NEWS_CACHE_TABLE = "newsCacheTable";
	private static final String CACHE_KEY_NEWS_CAT = "news_category";
	private static final String CACHE_KEY_NEWS_XML = "news_xml";
	private static final String CACHE_KEY_DATE = "news_date";
	
	private static final String MY_PLACES_TABLE = "myPlacesTable";
	private static final String MY_PLACES_KEY_PLACE_ID = "place_id";
	private static final String MY_PLACES_KEY_NAME = "name";
	private static final String MY_PLACES_KEY_CATEGORY = "category";
	private static final String MY_PLACES_KEY_LATITUDE = "latitude";
	private static final String MY_PLACES_KEY_LONGITUDE = "longitude";
	private static final String MY_PLACES_KEY_SUB_CATEGORY = "sub_category";
	private static final String MY_PLACES_KEY_SUB_CATEGORY_TYPE = "sub_category_type";
	private static final String MY_PLACES_KEY_INFORMATION = "information";
	private static final String MY_PLACES_KEY_PHONE = "phone";
	private static final String MY_PLACES_KEY_EMAIL = "email";
	private static final String MY_PLACES_KEY_WEBSITE = "website";
	private static final String MY_PLACES_KEY_PHYSICAL_ADDRESS = "physical_address";
	private static final String MY_PLACES_KEY_MAILING_ADDRESS = "mailing_address";
	private static final String MY_PLACES_KEY_START_DATE = "start_date";
	private static final String MY_PLACES_KEY_END_DATE = "end_date";
	private static final String MY_PLACES_KEY_GEO_RADIUS = "geo_radius";
	private static final String MY_PLACES_KEY_MODIFIED = "modified";
	
	private static final String CURR_GEO_TABLE = "currentGeoTable";
	private static final String CURR_GEO_ID = "geo_id";
	private static final String CURR_GEO_ACTIVATED = "geo_activated";
	
	private static final String WT_SUB_TABLE = "wtSubTable";
	private static final String WT_SUB_KEY_ORG_ID = "org_id";
	private static final String WT_SUB_KEY_ORG_NAME = "org_name";
	
	private static final String CREATE_FILTER_TABLE = "CREATE TABLE " + FILTER_TABLE + " (" +
			KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
			FILTER_KEY_CAT_NAME + " TEXT," +
			FILTER_KEY_SUB_CAT_NAME + " TEXT," +
			FILTER_KEY_FILTER_TYPE + " TEXT)";
	/**
	 * The column order here fixes the cursor indexes used by getAllMyPlaces and getMyPlace;
	 * latitude and longitude are stored as text and parsed on read.
	 */
	private static final String CREATE_MY_PLACES_TABLE = "CREATE TABLE IF NOT EXISTS " + MY_PLACES_TABLE + "(" +
			KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
			MY_PLACES_KEY_PLACE_ID + " TEXT," +
			MY_PLACES_KEY_NAME + " TEXT," +
			MY_PLACES_KEY_CATEGORY + " TEXT," +
			MY_PLACES_KEY_LATITUDE + " TEXT," +
			MY_PLACES_KEY_LONGITUDE + " TEXT," +
			MY_PLACES_KEY_SUB_CATEGORY + " TEXT," +
			MY_PLACES_KEY_SUB_CATEGORY_TYPE + " TEXT," +
			MY_PLACES_KEY_INFORMATION + " TEXT," +
			MY_PLACES_KEY_PHONE + " TEXT," +
			MY_PLACES_KEY_EMAIL + " TEXT," +
			MY_PLACES_KEY_WEBSITE + " TEXT," +
			MY_PLACES_KEY_PHYSICAL_ADDRESS + " TEXT," +
			MY_PLACES_KEY_MAILING_ADDRESS + " TEXT," +
			MY_PLACES_KEY_START_DATE + " TEXT," +
			MY_PLACES_KEY_END_DATE + " TEXT," +
			MY_PLACES_KEY_GEO_RADIUS + " TEXT," +
			MY_PLACES_KEY_MODIFIED + " TEXT)";
	
	/**
	 * Geofence request ids, with a 0/1 activated flag that sits at cursor index 2 under SELECT *.
	 */
	private static final String CREATE_CURR_GEO_TABLE = "CREATE TABLE " + CURR_GEO_TABLE + " (" + 
			KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
			CURR_GEO_ID + " TEXT," +
			CURR_GEO_ACTIVATED + " INTEGER)";
	
	private static final String CREATE_CACHE_TABLE = "CREATE TABLE " + NEWS_CACHE_TABLE + " (" +
			KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
			CACHE_KEY_NEWS_CAT + " TEXT," +
			CACHE_KEY_NEWS_XML + " TEXT," +
			CACHE_KEY_DATE + " TEXT)";
	
	private static final String CREATE_WT_SUB_TABLE = "CREATE TABLE " + WT_SUB_TABLE + " (" +
			KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
			WT_SUB_KEY_ORG_ID + " TEXT," +
			WT_SUB_KEY_ORG_NAME + " TEXT)";
	
	/**
	 * Writable connection opened once in the constructor and used by all data methods.
	 */
	private SQLiteDatabase db;
	
	private UserDatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		// Opening here makes SQLiteOpenHelper run onCreate or onUpgrade at once if needed, so the
		// tables exist before any data method runs.
		db = this.getWritableDatabase();
	}
	
	public static UserDatabaseHelper getInstance(Context context) {
		if (instance == null) {
			// The application context is kept instead of the caller's, so the long-lived singleton
			// does not hold on to an activity.
			instance = new UserDatabaseHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file does not exist yet, and creates all five tables.
		db.execSQL(CREATE_FILTER_TABLE);
		db.execSQL(CREATE_MY_PLACES_TABLE);
		db.execSQL(CREATE_CURR_GEO_TABLE);
		db.execSQL(CREATE_CACHE_TABLE);
		db.execSQL(CREATE_WT_SUB_TABLE);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A database from an older version gains only the organisation subscription table here;
		// the other tables are left as they are.
		db.execSQL(CREATE_WT_SUB_TABLE);
		
	}
	
	@Deprecated
	public void insertFilterRule(String catType, List<String> catsToFilter, String filterType) {
		ContentValues cv;
		for (String cat : catsToFilter) {
			cv = new ContentValues();
			cv.put(FILTER_KEY_CAT_TYPE, catType);
			cv.put(FILTER_KEY_CAT_NAME, cat);
			cv.put(FILTER_KEY_FILTER_TYPE, filterType);
			
			db.insert(FILTER_TABLE, null, cv);
		}
	}
	
	public void insertFilterRule(List<FilterRule> filterRules) {
		ContentValues cv;
		// Each rule becomes its own row; an empty list inserts nothing.
		for (FilterRule filterRule : filterRules) {
			cv = new ContentValues();
			cv.put(FILTER_KEY_CAT_NAME, filterRule.getCategory());
			cv.put(FILTER_KEY_SUB_CAT_NAME, filterRule.getSubCategory());
			cv.put(FILTER_KEY_FILTER_TYPE, filterRule.getFilterType());
			
			db.insert(FILTER_TABLE, null, cv);
		}
	}
	
	public List<FilterRule> getFilterRule(String filterType) {
		FilterRule filterRule;
		String query = "SELECT " + FILTER_KEY_CAT_NAME + ", " + FILTER_KEY_SUB_CAT_NAME + "," + FILTER_KEY_FILTER_TYPE +
				" FROM " + FILTER_TABLE +
				" WHERE " + FILTER_KEY_FILTER_TYPE + " = ?";
		List<FilterRule> filterRules = new ArrayList<FilterRule>();
		// String.valueOf turns a null filter type into the text "null", so such a call matches
		// rows whose type is literally that text.
		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(filterType)});
		if (cursor.moveToFirst()) {
			do {
				// Indexes 0 to 2 follow the SELECT list: category, sub-category, filter type.
				filterRule = new FilterRule(cursor.getString(0), 
						cursor.getString(1), cursor.getString(2));
				filterRules.add(filterRule);
			} while (cursor.moveToNext());
		}
		cursor.close();
		// Returns an empty list, not null, when no rule has this type.
		return filterRules;
	}
	
	public void insertNewsCache(String newsCat, String newsXml, String date) {
		Log.d("UDBH", "Inserting news cache");
		ContentValues cv = new ContentValues();
		cv.put(CACHE_KEY_NEWS_CAT, newsCat);
		cv.put(CACHE_KEY_NEWS_XML, newsXml);
		cv.put(CACHE_KEY_DATE, date);
		// Each call adds a new row even if the category already has one, and getNewsCache keeps
		// only the last match it reads, so calling removeNewsCache first keeps one row per
		// category.
		db.insert(NEWS_CACHE_TABLE, null, cv);
	}
	
	public String getNewsCache(String newsCat) {
		Log.d("UDBH", "Getting news cache");
		// This value is returned unchanged when the category has no cached row.
		String newsXml = "";
		Cursor cursor;
		cursor = db.query(NEWS_CACHE_TABLE, 
				null, 
				CACHE_KEY_NEWS_CAT + " = ?", 
				new String[]{newsCat}, 
				null, 
				null, 
				null);
		if (cursor.moveToFirst()) {
			do {
				// Index 2 is news_xml. With several rows for one category each overwrites the
				// previous value, so the last row the cursor yields wins: rows A then B return B.
				newsXml = cursor.getString(2);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return newsXml;
	}
	
	/**
	 * Removes all cached news stored for the given category.
	 */
	public void removeNewsCache(String newsCat) {
		Log.d("UDBH", "Removing news cache");
		db.delete(NEWS_CACHE_TABLE,
				CACHE_KEY_NEWS_CAT + " = ?",
				new String[]{newsCat});
	}
	
	public List<Place> getAllMyPlaces() {
		List<Place> allMyPlaces = new ArrayList<Place>();
		Place place;
		String query = "SELECT * FROM " + MY_PLACES_TABLE;
		Cursor cursor = db.rawQuery(query, null);
		if (cursor.moveToFirst()) {
			do {
				// Starts at 1 to skip _id. Each read advances by one, so the setter order below
				// must match the column order of CREATE_MY_PLACES_TABLE.
				int cursorCounter = 1;
				place = new Place();
				place.setId(cursor.getString(cursorCounter++));
				place.setName(cursor.getString(cursorCounter++));
				place.setCategory(cursor.getString(cursorCounter++));
				String lat = cursor.getString(cursorCounter++);
				String lng = cursor.getString(cursorCounter++);
				LatLng latLng = null;
				// Location stays null unless both coordinates are non-null, non-empty text. "40.0"
				// and "-83.0" give LatLng(40.0, -83.0), while non-numeric text makes
				// Double.valueOf throw NumberFormatException.
				if (lat != null && lng != null && !lat.equalsIgnoreCase("") && !lng.equals("")) {
					latLng = new LatLng(Double.valueOf(lat), Double.valueOf(lng));
				}
				place.setLocation(latLng);
				place.setSubCat(cursor.getString(cursorCounter++));
				place.setSubCatType(cursor.getString(cursorCounter++));
				place.setInformation(cursor.getString(cursorCounter++));
				place.setPrimPhone(cursor.getString(cursorCounter++));
				place.setEmail(cursor.getString(cursorCounter++));
				place.setWebsite(cursor.getString(cursorCounter++));
				place.setFullPhysAddr(cursor.getString(cursorCounter++));
				place.setFullMailAddr(cursor.getString(cursorCounter++));
				place.setStartDate(cursor.getString(cursorCounter++));
				place.setEndDate(cursor.getString(cursorCounter++));
				place.setGeoRadius(cursor.getString(cursorCounter++));
				place.setDateModified(cursor.getString(cursorCounter++));
				
				allMyPlaces.add(place);
			} while (cursor.moveToNext());
		} 
		cursor.close();
		// Returns an empty list when the table has no rows.
		return allMyPlaces;
	}
	
	public Place getMyPlace(String placeId){
		Place place = null;
		Cursor cursor;
		String query = "SELECT * FROM " + MY_PLACES_TABLE + " WHERE " + MY_PLACES_KEY_PLACE_ID + " = ?";
		cursor = db.rawQuery(query, new String[]{String.valueOf(placeId)});
		// Only the first matching row is used.
		if(cursor.moveToFirst()) {
			place = new Place();
			// Only the name (column 2) is filled in, and no other field of the returned Place is
			// set. The method returns null when no row has this place id.
			place.setName(cursor.getString(2));			
		}
		cursor.close();
		
		return place;
	}
	
	public void deleteMyPlace(Place place) {
		String s = "DELETE FROM " + MY_PLACES_TABLE + "WHERE " + MY_PLACES_KEY_PLACE_ID + " = " + place.getId();
	}
	
	
	/**
	 * Stores the given geofences as loaded but not yet activated.
	 */
	public void insertCurrGeofences(List<Geofence> geofences) {
		ContentValues cv;
		for (Geofence geofence : geofences) {
			cv = new ContentValues();
			cv.put(CURR_GEO_ID, geofence.getRequestId());
			// Every geofence starts at 0 until activateCurrGeofence marks it. No check is made for
			// an id already stored, so a repeated id adds another row; geofenceAlreadyLoaded can
			// be used to test first.
			cv.put(CURR_GEO_ACTIVATED, 0);
			db.insert(CURR_GEO_TABLE, null, cv);
		}
	}
	
	public void insertCurrGeofence(Geofence geofence) {
		ContentValues cv = new ContentValues();
		cv.put(CURR_GEO_ID, geofence.getRequestId());
		cv.put(CURR_GEO_ACTIVATED, 0);
		db.insert(CURR_GEO_TABLE, null, cv);
	}
	
	public void removeCurrGeofence(String id) {
		db.delete(CURR_GEO_TABLE,
				CURR_GEO_ID + " = ?",
				new String[]{id});
	}
	
	public void removeCurrGeofence(String[] ids) {
		db.delete(CURR_GEO_TABLE,
				CURR_GEO_ID + " IN (" + TextUtils.join(",", Collections.nCopies(ids.length, "?")) + ")",
				ids);
	}
	
	public void removeNonActivatedGeofences() {
		// The column's integer affinity turns the text '1' into the stored integer 1, so only rows
		// still flagged 0 are deleted. The number of removed rows is logged.
		long count = db.delete(CURR_GEO_TABLE,
				CURR_GEO_ACTIVATED + " != '1'",
				null);
		Log.d("UDBH", "GEO | Non activated geofences removed: " + count);
	}
	
	public void removeAllCurrGeofences() {
		// A null where clause deletes every row.
		db.delete(CURR_GEO_TABLE, 
				null, 
				null);
	}
	
	public void activateCurrGeofence(String id) {
		ContentValues cv = new ContentValues();
		// Sets the flag to 1 on every row with this id; an id that is not stored changes nothing.
		cv.put(CURR_GEO_ACTIVATED, 1);
		db.update(CURR_GEO_TABLE, 
				cv, 
				CURR_GEO_ID + " = ?", 
				new String[]{id});
	}
	
	public void activateCurrGeofence(String[] ids) {
		ContentValues cv = new ContentValues();
		cv.put(CURR_GEO_ACTIVATED, 1);
		db.update(CURR_GEO_TABLE, 
				cv, 
				CURR_GEO_ID + " IN (" + TextUtils.join(",", Collections.nCopies(ids.length, "?")) + ")",
				ids);
	}
	
	/**
	 * Returns whether a geofence with the given id is stored in this database.
	 */
	public boolean geofenceAlreadyLoaded(String id) {
		String query = "select count(*) from " + CURR_GEO_TABLE + " where " + CURR_GEO_ID + " = ?";
		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(id)});
		// count(*) always yields exactly one row, so moving to it cannot fail.
		cursor.moveToFirst();
		boolean loaded = cursor.getInt(0) > 0;
		cursor.close();
		return loaded;
	}
	
	/**
	 * Returns whether the stored geofence with the given id is marked as activated.
	 */
	public boolean geofenceAlreadyActivated(String id) {
		boolean alreadyActivated = true;
		String query = "select * from " + CURR_GEO_TABLE + " where " + CURR_GEO_ID + " = ?";
		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(id)});
		cursor.moveToFirst();
		// Column 2 is read only after geofenceAlreadyLoaded has confirmed a row, so an unknown id
		// returns false without reading from an empty cursor. If one id has several rows, only the
		// first row's flag decides.
		if (geofenceAlreadyLoaded(id)) {
			int activatedInt = cursor.getInt(2);
			if (activatedInt != 1) {
				alreadyActivated = false;
			}
		} else {
			alreadyActivated = false;
		}
		cursor.close();
		return alreadyActivated;
	}
	
	public void deleteOrg(String orgId) {
		db.delete(WT_SUB_TABLE, 
				WT_SUB_KEY_ORG_ID + "= ?", 
				new String[]{orgId});
	}
	
	public void insertOrg(String orgId, String orgName) {
		
		// ContentValues binds the name as a parameter, so it is stored as given.
		ContentValues cv = new ContentValues();
		
		cv.put(WT_SUB_KEY_ORG_ID, orgId);
		cv.put(WT_SUB_KEY_ORG_NAME, orgName);
		db.insert(WT_SUB_TABLE, null, cv);
	}
	
	public int countOrgs() {
        String query = "SELECT count(*) FROM " + WT_SUB_TABLE;
        Cursor cursor = db.rawQuery(query, null);
        // A count query always returns exactly one row.
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
	}
	
	public List<OrgItem> getOrgsSub() {
		List<OrgItem> orgs = new ArrayList<OrgItem>();
		OrgItem orgItem;
		Cursor cursor;
		cursor = db.query(WT_SUB_TABLE,
                null, 
                null, 
                null, 
                null, 
                null, 
                null);
		// Column 1 is org_id and column 2 is org_name, matching CREATE_WT_SUB_TABLE; an empty
		// table gives an empty list.
		if (cursor != null && cursor.moveToFirst()) {
			do {
				orgItem = new OrgItem();
				orgItem.setOrgId(cursor.getString(1));
				orgItem.setOrgName(cursor.getString(2));
				orgs.add(orgItem);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return orgs;
	}
}
