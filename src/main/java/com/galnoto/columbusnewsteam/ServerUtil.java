package com.galnoto.columbusnewsteam;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerUtil {
	private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	
	/**
	 * Calls GetUpdatedTableValues
	 *
	 * @param context used to create db handler
	 * @param tableName the table that will be updated
	 */
	public static void updateTable(Context context, String tableName, boolean manualUpdate) {
		Log.d("SERVER_UTIL", "Update Table | Table: " + tableName);
		GetUpdatedTableValues getUpdatedTableValues = new GetUpdatedTableValues(context, manualUpdate);
		getUpdatedTableValues.execute(tableName);
	}

	/**
	 * Subscribes or unsubscribes to an organization's weather warnings/alerts
	 *
	 * @param context context used to create work handler
	 * @param action the action that will be performed (subscribe or unsubscribe)
	 * @param orgId the id of the organization
	 * @param orgName the name of the organization
	 */
	public static void wtSubUnsub(Context context, String action, String orgId, String orgName) {
		String uuid = Constants.getDeviceUUID(context);
		WeatherThreatSub weatherThreatSub = new WeatherThreatSub(context, action, uuid, orgId, orgName);
		weatherThreatSub.execute();
	}

	/**
	 * Registers the app with WeatherThreat.
	 *
	 * @param context context used to create work handler
	 */
	public static void wtAppReg(Context context) {
		SendAppUserDataWT sendAppUserDataWT = new SendAppUserDataWT(context);
		sendAppUserDataWT.execute();
	}

	/**
	 * Checks to see if all tables are currently downloading.
	 * If not, then it checks if we are connected to the network. If so, then it launches updateTable for every table.
	 *
	 * @param context used to get SharedPreferences and to get context for updateTable
	 * @param manualUpdate was the download started from a manual refresh
	 */
	public static void updateEverything(Context context, boolean manualUpdate) {
		SharedPreferences preferences = context.getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		Log.d("SERVER_UTIL", "Update Everything");
		// Check SharedPreferences to see if all tables are currently downloading
		if (!preferences.getBoolean("CURRENTLY_DL", false)) {
			if (ServerUtil.isConnectedToNetwork(context)) {
				updateTable(context, "places", manualUpdate);
				updateTable(context, "images", manualUpdate);
				updateTable(context, "tours", manualUpdate);

				editor.putBoolean("CURRENTLY_DL", true).commit();
			} else {
				Log.d("SERVER_UTIL", "Network Connection | Not connected to network");
			}
		} else
			Log.d("SERVER_UTIL", "Download State | Currently downloading");
	}

	/**
	 * Sends a push api with the unique code for this device
	 */
	public static void registerOnServer(Context context) {
		if (isConnectedToNetwork(context)) {
			SendAppUserData sendAppUserData = new SendAppUserData(context);
			sendAppUserData.execute();
		}
	}

	/**
	 * Not implemented; always returns false.
	 *
	 * @return internet availablility
	 */
	//TODO implement if the need arises
	public static boolean isConnectedToInternet() {
		return false;
	}

	/**
	 * Checks if we have a connection to the network (WIFI or cellular). If this returns false, we have no connection..
	 *
	 * @return network availablility
	 */
	public static boolean isConnectedToNetwork(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
	}

	/**
	 * Checks if a list of places contains at least one real_estate place
	 *
	 * @param places the list of places
	 * @return if there is a real estate place in the list
	 */
	@Deprecated
	private static boolean containsRealEstate(List<Place> places) {
		boolean containsRealEstate = false;

		for (Place place : places) {
			if (place.getCategory().equals(Constants.REAL_ESTATE_CATEGORY[0])) {
				containsRealEstate = true;
				break;
			}
		}

		return containsRealEstate;
	}

	/**
	 * Checks if a list of places contains at least one <code>category</code> place
	 *
	 * @param places the list of places
	 * @return if there is a <code>category</code> place in the list
	 */
	private static boolean containsCategory(List<Place> places, String category) {
		boolean containsCategory = false;

		for (Place place : places) {
			if (place.getCategory().equals(category)) {
				containsCategory = true;
				break;
			}
		}

		return containsCategory;
	}

	private static class WeatherThreatSub extends AsyncTask<Void, Void, Void> {
		private UserDatabaseHelper udbh;
		private Context context;
		private String action;
		private String uuid;
		private String orgId;
		private String orgName;

		public WeatherThreatSub(Context context, String action, String uuid, String orgId, String orgName) {
			this.context = context;
			this.action = action;
			this.uuid = uuid;
			this.orgId = orgId;
			this.orgName = orgName;
			udbh = UserDatabaseHelper.getInstance(context);
		}

		@Override
		protected Void doInBackground(Void... voidParams) {
			if (action.equals("SUBSCRIBE")) {
				OkHttpClient client = new OkHttpClient();
				JSONObject jsonObject = new JSONObject();

				try {
					jsonObject.put("org_name", orgName);
					jsonObject.put("org_id", orgId);
					jsonObject.put("device_uuid", uuid);
					RequestBody body = RequestBody.create(JSON, jsonObject.toString());
					Request request = new Request.Builder()
							.url("http://push.server.example")
							.addHeader("Action", "SUBSCRIBE")
							.addHeader("Subscription", "WeatherThreat")
							.post(body)
							.build();

					Response response = client.newCall(request).execute();
					Log.d("Server_Util", "WT_SUB | Response: " + response.body().string());

					// Only a subscription the server accepted is stored.
					if (response.isSuccessful()) {
						udbh.insertOrg(orgId, orgName);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (action.equals("UNSUBSCRIBE")) {
				OkHttpClient client = new OkHttpClient();
				JSONObject jsonObject = new JSONObject();

				try {
					jsonObject.put("org_id", orgId);
					jsonObject.put("device_uuid", uuid);
					RequestBody body = RequestBody.create(JSON, jsonObject.toString());
					Request request = new Request.Builder()
							.url("http://push.server.example")
							.addHeader("Action", "UNSUBSCRIBE")
							.addHeader("Subscription", "WeatherThreat")
							.post(body)
							.build();

					Response response = client.newCall(request).execute();
					Log.d("Server_Util", "WT_SUB | Response: " + response.body().string());

					udbh.deleteOrg(orgId);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			Intent intent = new Intent("com.galnoto.columbusnewsteam.WT_SERVER_COM");
			context.sendBroadcast(intent);
		}
	}

	/**
	 * Registers the device info with WeatherThreat
	 */
	private static class SendAppUserDataWT extends AsyncTask<Void, Void, Void> {
		Context context;

		public SendAppUserDataWT(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() { }

		@Override
		protected Void doInBackground(Void... voids) {
			//Get request client and device info hash map
			OkHttpClient client = new OkHttpClient();
			HashMap<String, String> serverParams = Constants.getDeviceInfoHash(context);

			//Setup the post request
			RequestBody form = new FormEncodingBuilder()
					.add("app_name", serverParams.get("app_name"))
					.add("app_version", serverParams.get("app_version"))
					.add("device_uuid", serverParams.get("device_uuid"))
					.add("device_model", serverParams.get("device_model"))
					.add("device_version", serverParams.get("device_version"))
					.add("platform", serverParams.get("platform"))
					.add("device_name", serverParams.get("device_name"))
					.add("device_token", serverParams.get("device_token"))
					.add("station", serverParams.get("station"))
					.build();

			Request request = new Request.Builder()
					.url("http://alerts.weather.example/w2008/flood/app.php?action=otherAppStartup")
					.post(form)
					.build();

			//Send the request and print the response if applicable
			try {
				Response response = client.newCall(request).execute();
				Log.d("Server_Util", "Weather Threat Register | Response: " + response.message());
				response.body().close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) { }
	}

	/**
	 * Sends the server the device info for this device.
	 */
	private static class SendAppUserData extends AsyncTask<Void, Void, Void> {
		Context context;

		public SendAppUserData(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() { }

		@Override
		protected Void doInBackground(Void... voids) {
			// Get request client and device info hash map
			OkHttpClient client = new OkHttpClient();
			HashMap<String, String> serverParams = Constants.getDeviceInfoHash(context);

			JSONObject jsonObject = new JSONObject(serverParams);
			RequestBody body = RequestBody.create(JSON, jsonObject.toString());
			Request request = new Request.Builder()
					.url("http://push.server.example")
					.header("Content-Length", String.valueOf(jsonObject.toString().length()))
					.addHeader("Action", "REGISTER")
					.post(body)
					.build();

			try {
				Log.d("ServerUtil", "JSONObject: \n" + jsonObject.toString(2));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			try {
				Response response = client.newCall(request).execute();
				Log.d("ServerUtil", "Register | Response: " + response.body().string());
			} catch (IOException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) { }
	}

	/**
	 * Connects to the server, gets the updated values for a table, and then updates/inserts each row into the respective SQLite table
	 */
	private static class GetUpdatedTableValues extends AsyncTask<String, Void, String[]> {
		DatabaseHelper dbh;
		Context context;
		boolean manualUpdate;
		SharedPreferences preferences;
		SharedPreferences.Editor editor;

		long startTime;
		long endTime;

		public GetUpdatedTableValues(Context context, boolean manualUpdate) {
			dbh = DatabaseHelper.getInstance(context);
			preferences = context.getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE);
			editor = preferences.edit();
			this.context = context;
			this.manualUpdate = manualUpdate;
		}

		@Override
		protected void onPreExecute() {
			startTime = System.nanoTime();
		}

		@Override
		protected String[] doInBackground(String... params) {
			String table = params[0];
			String date = dbh.findLatestDateMod(table);
			String urlString;

			if (manualUpdate) {
				urlString = "http://database.server.example/city_app/index.php?action=output_table_data&app_name=columbus&table=" + table + "&modified=" + date.replaceAll(" ", "%20");

				// If we are downloading the Places, then set CURRENTLY_DL to true. (We will only update the DL state for places (this is the largest DL))
				if (table.equals("places")) {
					Intent intent = new Intent("com.galnoto.columbusnewsteam.DL_STARTED");
					context.sendBroadcast(intent);
					editor.putBoolean("CURRENTLY_DL", true).commit();
				}
			} else {
				if (table.equals("places")) {
					urlString = "http://update.places.app.example";
					Intent intent = new Intent("com.galnoto.columbusnewsteam.DL_STARTED");
					context.sendBroadcast(intent);
					editor.putBoolean("CURRENTLY_DL", true).commit();
				} else if (table.equals("images")) {
					urlString = "http://update.images.app.example";
				} else if (table.equals("tours")) {
					urlString = "http://update.tours.app.example";
				} else {
					urlString = "http://database.server.example/city_app/index.php?action=output_table_data&app_name=columbus&table=" + table + "&modified=" + date.replaceAll(" ", "%20");
				}
			}

			String serverString = "";

			try {
				URL url = new URL(urlString);
				OkHttpClient client = new OkHttpClient();
				Request request = new Request.Builder().url(url).build();
				Response response = client.newCall(request).execute();
				serverString = response.body().string();

			} catch (MalformedURLException e) {
				Log.d("SERVER_UTIL", "Malformed url | url: " + urlString);
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			String[] tableAndServerString = new String[] { dbh.tableFromCat(table), serverString };

			if (tableAndServerString[0].equalsIgnoreCase("PLACES")) {
				if (tableAndServerString[1] != null && !tableAndServerString[1].isEmpty()) {
					Log.d("SERVER_UTIL", "Updating and Inserting | Updating Places table.");
					List<Place> places = Parser.parsePlacesString(tableAndServerString[1]);

					if (ServerUtil.containsCategory(places, Constants.REAL_ESTATE_CATEGORY[0])) {
						int realEstateRowsRemoved = dbh.removeBasedOnCat(Constants.REAL_ESTATE_CATEGORY[0]);
						Log.d("SERVER_UTIL", "REAL ESTATE | Rows Removed = " + realEstateRowsRemoved);
					}

					int alertRowsRemoved = dbh.removeBasedOnCat(Constants.ALERT_CATEGORY[0]);
					Log.d("SERVER_UTIL", "ALERTS | Rows Removed = " + alertRowsRemoved);

					if (ServerUtil.containsCategory(places, Constants.EVENT_CATEGORY[0])) {
						int eventRowsRemoved = dbh.removeBasedOnCat(Constants.EVENT_CATEGORY[0]);
						Log.d("SERVER_UTIL", "EVENT | Rows Removed = " + eventRowsRemoved);
					}

					dbh.updateOrInsertPlaces(places);
				}
				// An empty answer (nothing newer) still goes on to the images step.
				Intent intent = new Intent("com.galnoto.columbusnewsteam.PLACES_DL_FINISHED");
				intent.putExtra("manual_update", manualUpdate);
				context.sendBroadcast(intent);
			} else if (tableAndServerString[0].equalsIgnoreCase("IMAGES")) {
				if (tableAndServerString[1] != null && !tableAndServerString[1].isEmpty()) {
					Log.d("SERVER_UTIL", "Updating and Inserting | Updating Images table.");
					List<Image> images = Parser.parseImagesString(tableAndServerString[1]);
					dbh.updateOrInsertImages(images);
				}
				// An empty answer ends the update too.
				Intent intent = new Intent("com.galnoto.columbusnewsteam.IMAGES_DL_FINISHED");
				intent.putExtra("manual_update", manualUpdate);
				context.sendBroadcast(intent);
				editor.putBoolean("CURRENTLY_DL", false).commit();
			}

			return tableAndServerString;
		}

		@Override
		protected void onPostExecute(String[] tableAndServerString) {
			editor.putLong("LAST_DL_DATE", DateTimeUtil.getCurrentTime()).commit();

			//Log total time the download took to complete.
			endTime = System.nanoTime();
			Log.d("SERVER_UTIL", "TIME | Update time: " + ((endTime - startTime) / 1000000000) + " seconds");
		}
	}
}
