package com.galnoto.columbusnewsteam;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DatabaseHelper extends SQLiteAssetHelper {

    private static final String DB_PATH = "/data/data/com.galnoto.columbusnewsteam/database/";
    private static final String DB_NAME = "columbusDB";
    private static final String EXTERNAL_DB_NAME = "columbus_news_team.db";
    private static final String IMAGE_DOWNLOAD = "http://updates.example/app_images/";

    private Context context;
    private SQLiteDatabase db;
    private static DatabaseHelper instance = null;

    private static final int DB_VERSION = 1;

    // General table names and columns
    protected static final String TABLE_PLACES = "PLACES";
    protected static final String TABLE_IMAGES = "IMAGES";
    protected static final String TABLE_CATEGORIES = "CATEGORIES";
    private static final String GEN_ID = "ID";
    private static final String GEN_NAME = "NAME";
    private static final String GEN_MOD = "MODIFIED";

    // Places table columns
    private static final String PLACES_CAT = "CATEGORY";
    private static final String PLACES_LAT = "LATITUDE";
    private static final String PLACES_LNG = "LONGITUDE";
    private static final String PLACES_SUB_CAT = "SUB_CATEGORY";
    private static final String PLACES_SUB_CAT_TYPE = "SUB_CATEGORY_TYPE";
    private static final String PLACES_INFO = "INFORMATION";
    private static final String PLACES_PRIM_PHONE = "PHONE";
    private static final String PLACES_EMAIL = "EMAIL";
    private static final String PLACES_WEBSITE = "WEBSITE";
    private static final String PLACES_FULL_PHYS_ADD = "PHYSICAL_ADDRESS";
    private static final String PLACES_FULL_MAIL_ADD = "MAILING_ADDRESS";
    private static final String PLACES_START_DATE = "START_DATE";
    private static final String PLACES_STOP_DATE = "END_DATE";
    private static final String PLACES_GEO_RADIUS = "GEO_RADIUS";

    // Images table columns
    private static final String IMAGES_FILE_NAME = "FILE_NAME";
    private static final String IMAGES_CAPTION = "CAPTION";
    private static final String IMAGES_PLACES_ID = "PLACES_ID";

    // Categories table columns
    private static final String CATEGORIES_ID = "ID";
    private static final String CATEGORIES_NAME = "NAME";

    // Constructor
    private DatabaseHelper(Context context) {
        super(context, EXTERNAL_DB_NAME, null, DB_VERSION);
        this.context = context;
        this.db = getWritableDatabase();
    }

    /**
     * Acts like a singleton to prevent duplicate DatabaseHelper creation
     *
     * @param context Context whose application context is used
     * @return  Single instance of DatabaseHelper
     */
    public static DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());

        }
        return instance;
    }

    /**
     * Check if DB exists
     *
     * @return True if DB exists, false if it doesn't exist
     */
    private boolean checkDB() {
        Log.d("DBTESTING", "Checking for DB");

        SQLiteDatabase checkDB = null;
        try {
            String dbPath = DB_PATH + DB_NAME;
            checkDB = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException sqle) {
            sqle.printStackTrace();
        }

        if (checkDB != null) {
            checkDB.close();
        }

        return checkDB != null;
    }

    /**
     * Copy DB created locally to the cellular device
     */
    private void copyDB() {
        try {
            Log.d("DBTESTING", "Copying DB");
            InputStream ip = context.getAssets().open(EXTERNAL_DB_NAME);

            File dir = new File(DB_PATH);

            if (!dir.exists()) {
                dir.mkdir();
            }

            String op = DB_PATH + DB_NAME;
            OutputStream output = new FileOutputStream(op);

            byte[] buffer = new byte[1024];

            int length;
            while ((length = ip.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }

            output.flush();
            output.close();
            ip.close();
        } catch (FileNotFoundException fne) {
            fne.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }


    /**
     * Bootstrapper for checking to see if a local DB exists and if it doesn't (meaning first run) it copies the DB file over.
     */
    public void createDB() {
        boolean dbExist = checkDB();
        if (!dbExist) {
            this.getReadableDatabase();
            try {
                Log.d("DBTESTING", Arrays.toString(context.getAssets().list("")));
            } catch (IOException e) {
                e.printStackTrace();
            }
            copyDB();
        }
    }

    /**
     * Open the database
     *
     * @return DB object
     */
    public SQLiteDatabase openDatabase() {
        String dbPath = DB_PATH + DB_NAME;
        db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
        return db;
    }

    @Override
    public synchronized void close() {
        if (db != null) {
            db.close();
        }
        super.close();
    }

    public List<Place> loadEverything() {

        List<Place> placeList = new ArrayList<Place>();

        String selectAllQuery = "SELECT * FROM " + TABLE_PLACES + " WHERE " + PLACES_CAT + " != '" + Constants.GEOFENCE_CATEGORY[0] + "' AND " + PLACES_CAT + " != '" + Constants.NEWS_CATEGORY[0] + "'";

        Cursor cursor = db.rawQuery(selectAllQuery, null);

        if (cursor.moveToFirst()) {
            do {
                Place place = new Place();
                place.setId(cursor.getString(0));
                place.setName(cursor.getString(1));
                place.setCategory(cursor.getString(2));

                String latFromDB = cursor.getString(3);
                String lngFromDB = cursor.getString(4);
                double lat;
                double lng;

                boolean nullLatLng;
                if (latFromDB != null && lngFromDB != null) {
                    if ((latFromDB.trim().equalsIgnoreCase("0") && lngFromDB.trim().equalsIgnoreCase("0"))
                            || (latFromDB.trim().equalsIgnoreCase("0.0") && lngFromDB.trim().equalsIgnoreCase("0.0"))) {
                        nullLatLng = true;
                        lat = 0;
                        lng = 0;
                    } else {
                        nullLatLng = false;
                        lat = Double.parseDouble(latFromDB);
                        lng = Double.parseDouble(lngFromDB);
                    }
                } else {
                    nullLatLng = true;
                    lat = 0;
                    lng = 0;
                }
                place.setNullLatLng(nullLatLng);
                LatLng loc = new LatLng(lat, lng);
                place.setLocation(loc);

                place.setSubCat(cursor.getString(5));
                place.setSubCatType(cursor.getString(6));
                place.setInformation(cursor.getString(7));
                place.setPrimPhone(cursor.getString(8));
                place.setEmail(cursor.getString(9));
                place.setWebsite(cursor.getString(10));
                place.setFullPhysAddr(cursor.getString(11));
                place.setFullMailAddr(cursor.getString(12));
                place.setStartDate(cursor.getString(13));
                place.setEndDate(cursor.getString(14));
                place.setGeoRadius(cursor.getString(15));
                place.setDateModified(cursor.getString(16));

                placeList.add(place);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return placeList;
    }

    /**
     * Get a list of all Place objects that belong to the given category.
     *
     * @param category Place category to search for
     * @return List of places that belong to the give category
     */
    public List<Place> getPlacesBasedOnCat(String category) {
        List<Place> placeList = new ArrayList<Place>();

        Cursor cursor = db.query(TABLE_PLACES, null, PLACES_CAT + " = ?", new String[]{category}, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                Place place = createPlaceFromCursor(cursor);
                placeList.add(place);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return placeList;
    }

    public List<Place> getPlacesBasedOnCat(List<String> stringCategories) {
        List<Place> dbPlaces = new ArrayList<>();

        if (stringCategories != null && !stringCategories.isEmpty()) {
            if (stringCategories.contains(Constants.CHAMBER_CATEGORY[0])) {
                stringCategories.remove(Constants.CHAMBER_CATEGORY[0]);
            }

            for (String category : stringCategories) {
                Cursor cursor = db.query(TABLE_PLACES, null, PLACES_CAT + " = ?", new String[]{category}, null, null, null);

                if (cursor.moveToFirst()) {
                    do {
                        Place place = createPlaceFromCursor(cursor);
                        dbPlaces.add(place);
                    } while (cursor.moveToNext());
                }

                cursor.close();
            }
        }
        return dbPlaces;
    }

    public List<Place> getPlacesBasedOnCatAndSubcat(String category, String subCategory) {
        List<Place> places = new ArrayList<Place>();

        if (category != null && subCategory != null && !category.isEmpty() && !subCategory.isEmpty()) {
            Cursor cursor =
                    db.query(TABLE_PLACES, null,
                            PLACES_CAT + " = '" + StringFormatUtil.escapeSQLiteSpecialChars(category) + "'"
                                    + " and " + PLACES_SUB_CAT + " like '%" + StringFormatUtil.escapeSQLiteSpecialChars(subCategory) + "%'",
                            null, null, null, null);

            if (cursor.moveToFirst()) {
                do {
                    Place place = createPlaceFromCursor(cursor);
                    places.add(place);
                } while (cursor.moveToNext());
            }

            cursor.close();
        }
        return places;
    }

    /**
     * Query the database for a place based on its given id.
     *
     * @param id Place ID to search for
     * @return Place that is returned from search
     */
    public List<Place> getPlaceBasedOnId(String id) {
        List<Place> places = new ArrayList<Place>();

        if (id != null && !id.isEmpty()) {
            Cursor cursor = db.query(TABLE_PLACES, null, GEN_ID + " = ?", new String[]{id}, null, null, null);

            if (cursor.moveToFirst()) {
                do {
                    Place place = createPlaceFromCursor(cursor);
                    places.add(place);
                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        return places;
    }

    /**
     * Query the database for places based on a series of ids
     *
     * @param ids String array containing ids to search for
     * @return List of corresponding Place objects
     */
    public List<Place> getPlaceBasedOnId(String[] ids) {
        List<Place> places = new ArrayList<Place>();

        if (ids != null && ids.length > 0) {
            // One placeholder per id
            StringBuilder selection = new StringBuilder(GEN_ID + " IN (");
            for (int i = 0; i < ids.length; i++) {
                selection.append(i == 0 ? "?" : ", ?");
            }
            selection.append(")");
            Cursor cursor = db.query(TABLE_PLACES, null, selection.toString(), ids, null, null, null);

            if (cursor.moveToFirst()) {
                do {
                    Place place = createPlaceFromCursor(cursor);
                    places.add(place);
                } while (cursor.moveToNext());
            }

            cursor.close();
        }
        return places;
    }

    /**
     * Find the latest modified date for a specified table.
     *
     * @param table DB table name to check
     * @return Latest modified date for the table
     */
    protected String findLatestDateMod(String table) {
        String findLatestDate = "SELECT " + GEN_MOD + " FROM " + table;
        String latestDate = "";

        Cursor cursor = db.rawQuery(findLatestDate, null);
        if (cursor.moveToFirst()) {
            do {
                if (latestDate.isEmpty()) {
                    latestDate = cursor.getString(0);
                } else {
                    long longLatestDate = Long.parseLong(latestDate.replaceAll("[\\s\\-:]", ""));
                    long longSelectedDate = Long.parseLong(cursor.getString(0).replaceAll("[\\s\\-:]", ""));

                    if (longSelectedDate > longLatestDate) {
                        latestDate = cursor.getString(0);
                    }
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        if (latestDate == null || latestDate.isEmpty()) {
            latestDate = String.valueOf(Constants.DEFAULT_DATE);
        }

        return latestDate;
    }

    /**
     * Send query to the update server to compare local DB modified date to what is on the server
     */
    public void updateDB() {
        updatePlacesTable();
        updateImagesTable();
    }

    /**
     * Send query for Place update check
     */
    @Deprecated
    private void updatePlacesTable() {
        String latestDate = findLatestDateMod(TABLE_PLACES);

        String[] dateAndCat = new String[] {latestDate, "places"};
        GetUpdatedDBValues getUpdatedDBValuesPlaces = new GetUpdatedDBValues();
        getUpdatedDBValuesPlaces.execute(dateAndCat);
    }

    /**
     * Send query for Image update check
     */
    @Deprecated
    private void updateImagesTable() {
        String latestDate = findLatestDateMod(TABLE_IMAGES);

        String[] dateAndCat = new String[] {latestDate, "images"};
        GetUpdatedDBValues getUpdatedDBValuesImages = new GetUpdatedDBValues();
        getUpdatedDBValuesImages.execute(dateAndCat);
    }

    /**
     * Inserts or updates Place objects
     *
     * @param updatedPlaces List of Place objects to insert or update
     */
    protected void updateOrInsertPlaces(List<Place> updatedPlaces) {
        for (Place place : updatedPlaces) {
            if (entryExists(place.getId(), GEN_ID, TABLE_PLACES)) {
                int placeUpdate = updatePlace(place);
                if (placeUpdate < 1) {
                    Log.d("table_update", "Place " + place.getId() + " was not updated...");
                }
            } else {
                long placeInsert = insertPlace(place);
                if (placeInsert == -1) {
                    Log.d("table_update", "Error inserting Place " + place.getId() + ".");
                }
            }
        }
        Log.d("DBTESTING", "Updating places finished.");
    }

    /**
     * Inserts or updates Image objects
     *
     * @param updatedImages List of Image objects to insert or update
     */
    protected void updateOrInsertImages(List<Image> updatedImages) {
        for (Image image : updatedImages) {
            File imageFile = new File(context.getCacheDir(), image.getFileName());

            if (imageFile.exists() && isInsideDir(context.getCacheDir(), imageFile)) {
                imageFile.delete();
            }

            if (entryExists(image.getId(), GEN_ID, TABLE_IMAGES)) {
                int imageUpdate = updateImage(image);
                if (imageUpdate < 1) {
                    Log.d("table_update", "Image " + image.getId() + " was not updated...");
                }
            } else {
                long imageInsert = insertImage(image);
                if (imageInsert == -1) {
                    Log.d("table_update", "Error inserting Image " + image.getId() + ".");
                }
            }

        }
        Log.d("DBTESTING", "Updating images finished.");
    }

    /**
     * Checks whether the given file resolves to a location inside the given directory.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Background task for downloading images from server if they have been created or updated
     */
    private class GetUpdatedImage extends AsyncTask<List<Image>, Void, Void> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(List<Image>... params) {
            for (Image image : params[0]) {
                String fileName = image.getFileName();

                if (fileName != null && !fileName.isEmpty()) {
                    File imageDir = new File(context.getFilesDir() + "/app_images/");
                    File f = new File(imageDir, fileName);
                    if (!isInsideDir(imageDir, f)) {
                        continue;
                    }
                    String url = IMAGE_DOWNLOAD + fileName;

                    try {
                        URL fileURL = new URL(url);

                        InputStream input = (InputStream) fileURL.getContent();

                        if (input != null) {
                            Bitmap fileImage = BitmapFactory.decodeStream(input);
                            FileOutputStream stream = new FileOutputStream(f);
                            fileImage.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                            stream.close();
                            input.close();
                        }
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
        }

    }

    /**
     * Background task for querying the update server and retrieving data
     */
    @Deprecated
    private class GetUpdatedDBValues extends AsyncTask<String, Void, String[]> {
        long startTime, endTime;

        @Override
        protected void onPreExecute() {
            startTime = System.nanoTime();
        }

        @Override
        protected String[] doInBackground(String... params) {
            String date = params[0];

            String url = "http://updates.example/app/check_database_update.php?action=check_modified_date&table=" + params[1] + "&modified_date=" + date.replace(" ", "%20");
            String response = "";

            try {
                URL fileURL = new URL(url);
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(fileURL)
                        .build();

                Response serverResponse = client.newCall(request).execute();
                response = serverResponse.body().string();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            String[] tableAndServerString= new String[] {tableFromCat(params[1]), response};
            return tableAndServerString;
        }

        @Override
        protected void onPostExecute(String[] tableAndServerString) {
            List<Place> updatedPlaces;
            List<Image> updatedImages;
            // A failed request leaves the answer empty, and then nothing is removed or parsed.
            if (tableAndServerString[1].isEmpty()) {
                return;
            }
            if (tableAndServerString[0].equalsIgnoreCase(TABLE_PLACES)) {
                removeBasedOnCat(Constants.REAL_ESTATE_CATEGORY[0]);
                updatedPlaces = parseServerString(tableAndServerString[1]);
                updateOrInsertPlaces(updatedPlaces);

            } else if (tableAndServerString[0].equalsIgnoreCase(TABLE_IMAGES)) {
                updatedImages = parseImagesString(tableAndServerString[1]);
                updateOrInsertImages(updatedImages);

            }
            endTime = System.nanoTime();
        }
    }

    /**
     * Parses the supplied string into a List of Place objects
     *
     * @param serverString String supplied by the update server
     * @return List of Place objects to insert into local db
     */
    @Deprecated
    private List<Place> parseServerString(String serverString) {
        List<Place> updatedPlaces = new ArrayList<Place>();
        String[] rows = serverString.split("~~");

        for (String s : rows) {
            String[] placeDets = s.split("\\|");
            LatLng loc;
            boolean nullLatLng;

            if (!placeDets[3].equals("0") && !placeDets[4].equals("0")) {
                nullLatLng = false;
                double lat = Double.parseDouble(placeDets[3]);
                double lng = Double.parseDouble(placeDets[4]);

                loc = new LatLng(lat, lng);
            } else {
                nullLatLng = true;
                double lat = Double.parseDouble(placeDets[3]);
                double lng = Double.parseDouble(placeDets[4]);

                loc = new LatLng(lat, lng);
            }

            // 0: id; 1: name; 2: category; 3: loc_lat; 4: loc_lng; 5: sub_cat; 6: sub_cat_type; 7: info
            // 8: prim_phone; 9: email; 10: website; 11: full_phys; 12: full_mail; 13: start_date
            // 14: stop_date; 15: geo_radius; 16: modified_date
            Place place = new Place(
                    placeDets[0],  // ID
                    placeDets[1],  // Name
                    placeDets[2],  // Category
                    loc,           // Latitude/Longitude
                    placeDets[5],  // Sub-Category
                    placeDets[6],  // Sub-Category type
                    placeDets[7],  // Information
                    placeDets[8],  // Primary Phone
                    placeDets[9],  // Email
                    placeDets[10], // Website
                    placeDets[11], // Full Physical Address
                    placeDets[12], // Full Mailing Address
                    placeDets[13], // Start Date
                    placeDets[14], // Stop Date
                    placeDets[15], // Geo Radius
                    placeDets[16], // Date Modified
                    nullLatLng);   // latLng boolean check
            updatedPlaces.add(place);
        }
        return updatedPlaces;
    }

    /**
     * Parses the supplied string into a List of Image objects
     *
     * @param serverString String supplied by the update server
     * @return List of Image objects to insert into local db
     */
    @Deprecated
    private List<Image> parseImagesString(String serverString) {
        List<Image> updatedImages = new ArrayList<Image>();
        String[] rows = serverString.split("~~");

        for (String s : rows) {
            String[] imageDets = s.split("\\|");
            // 0: id; 1: name; 2: file_name; 3: caption; 4: places_id; 5: modified_date
            Image image = new Image(
                    imageDets[0],   // ID
                    imageDets[1],   // Name
                    imageDets[2],   // Filename
                    imageDets[3],   // Caption
                    imageDets[4],   // Place ID
                    imageDets[5]    // Date Modified
            );
            updatedImages.add(image);
        }
        return updatedImages;
    }

    /**
     * Update an existing Place object
     *
     * @param place Place object to update
     * @return Number of rows updated
     */
    private int updatePlace(Place place) {
        ContentValues valuesToUpdate = new ContentValues();

        valuesToUpdate.put(GEN_ID, place.getId());
        valuesToUpdate.put(GEN_NAME, place.getName());
        valuesToUpdate.put(PLACES_CAT, place.getCategory());
        valuesToUpdate.put(PLACES_LAT, place.getLocation().latitude);
        valuesToUpdate.put(PLACES_LNG, place.getLocation().longitude);
        valuesToUpdate.put(PLACES_SUB_CAT, place.getSubCat());
        valuesToUpdate.put(PLACES_SUB_CAT_TYPE, place.getSubCatType());
        valuesToUpdate.put(PLACES_INFO, place.getInformation());
        valuesToUpdate.put(PLACES_PRIM_PHONE, place.getPrimPhone());
        valuesToUpdate.put(PLACES_EMAIL, place.getEmail());
        valuesToUpdate.put(PLACES_WEBSITE, place.getWebsite());
        valuesToUpdate.put(PLACES_FULL_PHYS_ADD, place.getFullPhysAddr());
        valuesToUpdate.put(PLACES_FULL_MAIL_ADD, place.getFullMailAddr());
        valuesToUpdate.put(PLACES_START_DATE, place.getStartDate());
        valuesToUpdate.put(PLACES_STOP_DATE, place.getEndDate());
        valuesToUpdate.put(PLACES_GEO_RADIUS, place.getGeoRadius());
        valuesToUpdate.put(GEN_MOD, place.getDateModified());

        return db.update(TABLE_PLACES, valuesToUpdate, GEN_ID + " = ?", new String[]{String.valueOf(place.getId())});
    }

    /**
     * Update an existing Image object
     *
     * @param image Image object to update
     * @return Number of rows updated
     */
    private int updateImage(Image image) {
        ContentValues valuesToUpdate = new ContentValues();

        valuesToUpdate.put(GEN_ID, image.getId());
        valuesToUpdate.put(GEN_NAME, image.getName());
        valuesToUpdate.put(IMAGES_FILE_NAME, image.getFileName());
        valuesToUpdate.put(IMAGES_CAPTION, image.getCaption());
        valuesToUpdate.put(IMAGES_PLACES_ID, image.getPlacesID());
        valuesToUpdate.put(GEN_MOD, image.getModified());

        return db.update(TABLE_IMAGES, valuesToUpdate, GEN_ID + " = ?", new String[]{String.valueOf(image.getId())});
    }

    /**
     * Inserts new Place object
     *
     * @param place  Place object to insert
     * @return Row ID of the inserted row, or -1 on error
     */
    private long insertPlace(Place place) {
        ContentValues valuesToInsert = new ContentValues();

        valuesToInsert.put(GEN_ID, place.getId());
        valuesToInsert.put(GEN_NAME, place.getName());
        valuesToInsert.put(PLACES_CAT, place.getCategory());
        valuesToInsert.put(PLACES_LAT, place.getLocation().latitude);
        valuesToInsert.put(PLACES_LNG, place.getLocation().longitude);
        valuesToInsert.put(PLACES_SUB_CAT, place.getSubCat());
        valuesToInsert.put(PLACES_SUB_CAT_TYPE, place.getSubCatType());
        valuesToInsert.put(PLACES_INFO, place.getInformation());
        valuesToInsert.put(PLACES_PRIM_PHONE, place.getPrimPhone());
        valuesToInsert.put(PLACES_EMAIL, place.getEmail());
        valuesToInsert.put(PLACES_WEBSITE, place.getWebsite());
        valuesToInsert.put(PLACES_FULL_PHYS_ADD, place.getFullPhysAddr());
        valuesToInsert.put(PLACES_FULL_MAIL_ADD, place.getFullMailAddr());
        valuesToInsert.put(PLACES_START_DATE, place.getStartDate());
        valuesToInsert.put(PLACES_STOP_DATE, place.getEndDate());
        valuesToInsert.put(PLACES_GEO_RADIUS, place.getGeoRadius());
        valuesToInsert.put(GEN_MOD, place.getDateModified());

        return db.insert(TABLE_PLACES, null, valuesToInsert);
    }

    /**
     * Inserts new Image object
     *
     * @param image Image object to insert
     * @return Row ID of the inserted row, or -1 on error
     */
    private long insertImage(Image image) {
        ContentValues valuesToInsert = new ContentValues();
        valuesToInsert.put(GEN_ID, image.getId());
        valuesToInsert.put(GEN_NAME, image.getName());
        valuesToInsert.put(IMAGES_FILE_NAME, image.getFileName());
        valuesToInsert.put(IMAGES_CAPTION, image.getCaption());
        valuesToInsert.put(IMAGES_PLACES_ID, image.getPlacesID());
        valuesToInsert.put(GEN_MOD, image.getModified());

        return db.insert(TABLE_IMAGES, null, valuesToInsert);
    }

    /**
     * Check if entry exists
     *
     * @param id ID value to look for
     * @param column Column holding the ID
     * @param table Table to search
     * @return True if it exists, false if it doesn't
     */
    private boolean entryExists(String id, String column, String table) {
        String idQuery = "SELECT 1 FROM " + table + " WHERE " + column + " = ?";
        Cursor cursor = db.rawQuery(idQuery, new String[]{String.valueOf(id)});
        boolean exists = cursor.getCount() > 0;
        cursor.close();

        return exists;
    }

    /**
     * Converts given string table name with appropriate value
     *
     * @param table String table to convert
     * @return Correct table name
     */
    protected String tableFromCat(String table) {
        String returnTable;

        if (table.equalsIgnoreCase("places")) {
            returnTable = TABLE_PLACES;
        } else if (table.equalsIgnoreCase("images")) {
            returnTable = TABLE_IMAGES;
        } else {
            returnTable = "default";
        }
        return returnTable;
    }

    /**
     * Removes rows from the database where the category matches the given category.
     *
     * @param category Specifies the category to remove
     * @return Number of rows removed
     */
    protected int removeBasedOnCat(String category) {
        return db.delete(TABLE_PLACES, PLACES_CAT + " = ?", new String[]{category});
    }

    /**
     * Removes rows from the database where the category matches the given categories.
     *
     * @param category Specifies an array of categories to remove
     * @return Number of rows removed
     */
    protected int removeBasedOnCat(String[] category) {
        int rowsRemoved = 0;

        for (String s : category) {
            rowsRemoved += db.delete(TABLE_PLACES, PLACES_CAT + " = ?", new String[]{s});
        }
        return rowsRemoved;
    }


    /**
     * Parses the current local DB Place table to come up with an alphabetically-sorted list of Strings
     * of all legal place categories, excluding the geofence and news categories.
     *
     * @return List of strings representing place categories
     */
    public List<String> getMainCats() {
        List<String> mainCats = new ArrayList<String>();

        String selectMainCats = "SELECT DISTINCT " + PLACES_CAT + " FROM " + TABLE_PLACES
                + " WHERE " + PLACES_CAT + " IS NOT NULL"
                + " AND "   + PLACES_CAT + " != 'GEO'"
                + " AND "   + PLACES_CAT + " != 'NEW'"
                + " ORDER BY " + PLACES_CAT + " ASC";
        Cursor cursor = db.rawQuery(selectMainCats, null);

        if (cursor.moveToFirst()) {
            do {
                if (cursor.getString(0) != null  && !cursor.getString(0).isEmpty() && Constants.legalCategories().containsKey(cursor.getString(0))) {
                    mainCats.add(cursor.getString(0));
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return mainCats;
    }

    /**
     * Parses the current local DB Categories table to come up with an alphabetically-sorted list of Strings
     * of all chamber categories.
     *
     * @return List of strings representing chamber categories
     */
    public List<String> getPrimaryChambCats() {
        List<String> primCats = new ArrayList<String>();

        String selectPrimCats = "SELECT DISTINCT " + CATEGORIES_NAME
                + " FROM " + TABLE_CATEGORIES + " WHERE " + CATEGORIES_NAME
                + " IS NOT NULL ORDER BY " + CATEGORIES_NAME + " ASC";
        Cursor cursor = db.rawQuery(selectPrimCats, null);

        if (cursor.moveToFirst()) {
            do {
                primCats.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }

        primCats.removeAll(Arrays.asList("", null));
        cursor.close();

        return primCats;
    }

    /**
     * Parses the sub-categories of event places in the local DB Place table to come up with an
     * alphabetically-sorted list of Strings of all calendar categories.
     *
     * @return List of strings representing calendar categories
     */
    public List<String> getCalCats() {
        List<String> calCats = new ArrayList<String>();

        String selectCalCats = "SELECT DISTINCT " + PLACES_SUB_CAT + " FROM " + TABLE_PLACES + " WHERE " + PLACES_CAT + " = '" + Constants.EVENT_CATEGORY[0] + "' ORDER BY " + PLACES_SUB_CAT + " ASC";
        Cursor cursor = db.rawQuery(selectCalCats, null);
        if (cursor.moveToFirst()) {
            do {
                calCats.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return calCats;
    }

    /**
     * Run Query against SQL master table to determine the tables in the database.
     */
    public void checkIfTableExists() {
        String getAllTables = "SELECT name FROM sqlite_master WHERE type ='table'";
        Cursor cursor = db.rawQuery(getAllTables, null);

        if (cursor.moveToFirst()) {
            do {
                Log.d("DBTESTING", "Table: " + cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * Takes a Place and gets all Image objects associated with it.
     *
     * @param place Place to get images for.
     * @return List of Image objects associated with the given place.
     */
    public List<Image> getPlaceImages(Place place) {
        String selectQuery = "SELECT * FROM " + TABLE_IMAGES + " WHERE " + IMAGES_PLACES_ID + " = ?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(place.getId())});

        List<Image> images = new ArrayList<Image>();
        if (cursor.moveToFirst()) {
            do {
                Image image = new Image(
                        cursor.getString(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getString(5));
                images.add(image);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return images;
    }

    /**
     * Takes string id and gets all Image objects associated with it.
     *
     * @param id Place ID to get images for.
     * @return List of Image objects associated with the given Place ID.
     */
    public List<Image> getPlaceImages(String id) {
        String selectQuery = "SELECT * FROM " + TABLE_IMAGES + " WHERE " + IMAGES_PLACES_ID + " = ?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(id)});

        List<Image> images = new ArrayList<Image>();
        if (cursor.moveToFirst()) {
            do {
                Image image = new Image(
                        cursor.getString(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getString(5));
                images.add(image);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return images;
    }

    public void selectSpecificPlace() {
        String selectAllQuery = "SELECT * FROM " + TABLE_PLACES + " WHERE " + PLACES_CAT + " = 'REA'";
        Cursor cursor = db.rawQuery(selectAllQuery, null);

        if (cursor.moveToFirst()) {
            do {
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    public List<Place> selectRandomPlaces(int numberOfPlaces) {
        List<Place> places = new ArrayList<Place>();
        String selectSpecificQuery = "SELECT * FROM " + TABLE_PLACES
                + " WHERE " + PLACES_FULL_PHYS_ADD + " NOT LIKE '%PO Box%'"
                + " AND " + PLACES_LAT + " NOT LIKE '0'"
                + " ORDER BY RANDOM() LIMIT " + numberOfPlaces;
        Cursor cursor = db.rawQuery(selectSpecificQuery, null);

        if (cursor.moveToFirst()) {
            do {
                Place place = createPlaceFromCursor(cursor);
                places.add(place);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return places;
    }

    /**
     * Takes a Cursor object from a previous DB query and parses the data to create a Place object.
     *
     * @param cursor Cursor positioned on a Places row
     * @return Place built from the current row
     */
    private Place createPlaceFromCursor(Cursor cursor) {
        String latFromDB = cursor.getString(3);
        String lngFromDB = cursor.getString(4);
        double lat;
        double lng;

        boolean nullLatLng;
        if (latFromDB != null && lngFromDB != null) {
            if ((latFromDB.trim().equalsIgnoreCase("0") && lngFromDB.trim().equalsIgnoreCase("0"))
                    || (latFromDB.trim().equalsIgnoreCase("0.0") && lngFromDB.trim().equalsIgnoreCase("0.0"))) {
                nullLatLng = true;
                lat = 0;
                lng = 0;
            } else {
                nullLatLng = false;
                lat = Double.parseDouble(latFromDB);
                lng = Double.parseDouble(lngFromDB);
            }
        } else {
            nullLatLng = true;
            lat = 0;
            lng = 0;
        }
        LatLng loc = new LatLng(lat, lng);

        Place place = new Place(
                cursor.getString(0),  // ID
                cursor.getString(1),  // Name
                cursor.getString(2),  // Category
                loc,                  // Latitude/Longitude
                cursor.getString(5),  // Sub-Category
                cursor.getString(6),  // Sub-Category type
                cursor.getString(7),  // Information
                cursor.getString(8),  // Primary Phone
                cursor.getString(9),  // Email
                cursor.getString(10), // Website
                cursor.getString(11), // Full Physical Address
                cursor.getString(12), // Full Mailing Address
                cursor.getString(13), // Start Date
                cursor.getString(14), // Stop Date
                cursor.getString(15), // Geo Radius
                cursor.getString(16), // Date Modified
                nullLatLng);          // latLng boolean check

        return place;
    }

    /**
     * Get a list of all Place objects that belong to the given category.
     *
     * @param category Place category to search for
     * @return List of places that belong to the give category
     *
     * Uses rawQuery rather than db.query.
     */
    @Deprecated
    public List<Place> oldGetPlacesBasedOnCat(String category) {
        List<Place> placeList = new ArrayList<Place>();

        String selectPlacesBasedOnCat = "SELECT * FROM PLACES WHERE " + PLACES_CAT + " = ?";

        Cursor cursor = db.rawQuery(selectPlacesBasedOnCat, new String[]{String.valueOf(category)});

        if (cursor.moveToFirst()) {
            do {
                Place place = createPlaceFromCursor(cursor);
                placeList.add(place);
            } while (cursor.moveToNext());
        }


        cursor.close();

        return placeList;
    }

    public List<Place> getGeofencesFromId(String[] geofenceIds) {
        List<Place> geofenceList = new ArrayList<>();

        for (String id : geofenceIds) {
            String selectGeofenceQuery = "SELECT * FROM " + TABLE_PLACES + " WHERE " + PLACES_CAT + " = '" + Constants.GEOFENCE_CATEGORY[0] + "' AND " + GEN_ID + " = ?";
            Cursor cursor = db.rawQuery(selectGeofenceQuery, new String[]{String.valueOf(id)});
            if (cursor.moveToFirst()) {
                do {
                    Place geofence = createPlaceFromCursor(cursor);
                    geofenceList.add(geofence);
                } while (cursor.moveToNext());
            }

            cursor.close();
        }
        return geofenceList;
    }
}
