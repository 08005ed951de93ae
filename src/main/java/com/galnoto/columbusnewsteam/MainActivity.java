/*
 * Runs the app's home screen. On creation it seeds default filter rules on first launch and starts
 * a feed download whose result comes back through loadPager. It also registers for GCM push
 * messages when Play Services is present and makes sure the feed and location alarms are
 * scheduled. loadPager builds a headline pager of at most six items, and ViewPagerTimer advances
 * it; onResume and onPause start and stop that timer. onResume also reads notification extras from
 * the current intent and shows a dialog, and clearIntent swaps that intent out after the dialog
 * closes. The Listen Live flow chains dialog fragments through stationCallback and optionCallback.
 */
package com.galnoto.columbusnewsteam;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements several callback interfaces so that the download task, the pager adapter and the
 * dialog fragments can all report back to this one activity.
 */
public class MainActivity extends ActionBarActivity implements FeedDownloadResponse, FeedPagerAdapter.FeedPagerClick, ListenLiveDialogFragment.ListenLiveStationCallback, ListenLiveOptDialogFragment.ListenLiveOptionCallback, AlertNotifDialogFragment.AlertNotifCallbacks {

	/**
	 * Holds this activity so that anonymous listeners and the AsyncTask can pass it where a
	 * Context is needed.
	 */
	private Context context;

	private ViewPager feedPager;
	private FeedPagerAdapter feedPagerAdapter;
	private ViewPagerTimer pagerTimer;

	private ActionBar actionBar;

	/**
	 * getGCMPreferences opens the same "sharedPreferences" file, so firstTime, LAST_DL_DATE,
	 * REGISTRATION_ID and APP_VERSION all live in one store.
	 */
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	private UserDatabaseHelper userdbh;

	private GoogleCloudMessaging googleCloudMessaging;
	private String regId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_screen);

		context = this;
		// get shared preference for the activity to be used
		preferences = context.getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE);
		// set editor
		editor = preferences.edit();
		// get reference to database
		userdbh = UserDatabaseHelper.getInstance(this);

		// firstTime defaults to true when absent, so only a fresh install seeds the filter rules;
		// the flag is written right after seeding, so later launches skip it.
		if(preferences.getBoolean("firstTime", true)) {
			setFilterRules();

			editor.putBoolean("firstTime", false).apply();

			DownloadFeed downloadFeed = new DownloadFeed(getApplicationContext(), true, false);
			// fdr must be set before execute so that the finished download is delivered to
			// loadPager on this activity.
			downloadFeed.fdr = this;
			downloadFeed.execute();
		} else {


			// LAST_DL_DATE falls back to a fixed default when no download date has been saved yet;
			// both branches construct and run the same download.
			if(DateTimeUtil.downloadDateDifference(preferences.getLong("LAST_DL_DATE",
					Constants.DEFAULT_DATE)) > Constants.SEVEN_DAY_INTERVAL) {

				DownloadFeed downloadFeed = new DownloadFeed(getApplicationContext(), true, false);
				downloadFeed.fdr = this;
				downloadFeed.execute();
			} else {
				DownloadFeed downloadFeed = new DownloadFeed(getApplicationContext(), true, false);
				downloadFeed.fdr = this;
				downloadFeed.execute();
			}
		}

		actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setLogo(R.drawable.cnews_logo);

		// GCM setup runs only when Play Services is available; an empty regId means nothing was
		// stored or it was stored under another app version, so registration runs again.
		if(GooglePlayServicesCheckUtil.googlePlayServicesAvailable(this)) {
			googleCloudMessaging = GoogleCloudMessaging.getInstance(this);
			regId = getRegistrationId(this);

			if(regId.isEmpty()) {
				Log.d("REG_ID", "Regid is empty, register in background");
				registerInBackground();
			}
		}

		// The pager stays empty here; it gets its adapter only when the download answers through
		// loadPager.
		feedPager = (ViewPager)findViewById(R.id.feed_pager);

		// Check and set alarm for downloading feed
		if(!AlarmUtil.checkIfGeoAlarmSet(getApplicationContext())) {
			AlarmUtil.calibrateFifteenMinInterval(getApplicationContext());
		}

		// Check and set alarm for getting location updates
		if(!AlarmUtil.checkIfLocAlarmSet(getApplicationContext())) {
			AlarmUtil.setLocationAlarm(getApplicationContext());
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// pagerTimer is null until loadPager has run, so a resume before the first feed result
		// skips the auto-advance.
		if (pagerTimer != null) {
			pagerTimer.startSequence();
		}

		// getIntent returns whatever onNewIntent or clearIntent last set. COMING_FROM
		// "NOTIFICATION" shows a plain AlertDialog, "ALERT_NOTIFICATION" shows
		// AlertNotifDialogFragment, and any other value or a missing extra shows nothing.
		Intent intent = getIntent();

		if(intent != null) {
			String comingFrom = intent.getStringExtra("COMING_FROM");
			if (comingFrom != null && !comingFrom.isEmpty()
					&& comingFrom.equals("NOTIFICATION")) {

				String title = intent.getStringExtra("TITLE");
				String message = intent.getStringExtra("MESSAGE");

				showNotifDialog(title, message);

			} else if (comingFrom != null && !comingFrom.isEmpty()
					&& comingFrom.equals("ALERT_NOTIFICATION")) {

				String title = intent.getStringExtra("TITLE");
				String message = intent.getStringExtra("MESSAGE");

				showAlertDialog(title, message);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		if (pagerTimer != null) {
			pagerTimer.stopSequence();
		}
	}

	/**
	 * Builds a cancelable dialog whose message embeds the manual-update settings label; its
	 * positive button opens NewSettingsActivity.
	 */
	private void showUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(R.string.update_dialog_title);
		builder.setMessage(getString(R.string.update_dialog_message, getString(R.string.settings_manual_update)));
		builder.setCancelable(true);
		builder.setPositiveButton(R.string.update_dialog_positive, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				Intent intent = new Intent(context, NewSettingsActivity.class);

				startActivity(intent);
			}
		});
		builder.setNegativeButton(R.string.call_dialog_neg, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.cancel();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Returns the stored ID only when the app version saved with it equals the current
	 * versionCode. For example, an ID stored under version 5 while the app is now version 6 yields
	 * "", which makes onCreate register again.
	 */
	private String getRegistrationId(Context context) {
		SharedPreferences prefs = getGCMPreferences();
		String registrationId = prefs.getString("REGISTRATION_ID", "");

		if (registrationId.isEmpty()) {
			return "";
		}

		int registeredVersion = prefs.getInt("APP_VERSION", Integer.MIN_VALUE);
		int currentVersion = getAppVersion(getApplicationContext());
		if (registeredVersion != currentVersion) {
			return "";
		}
		return registrationId;
	}

	private SharedPreferences getGCMPreferences() {
		return getSharedPreferences("sharedPreferences", MODE_PRIVATE);
	}

	/**
	 * Returns the package's versionCode, or Integer.MIN_VALUE if the package lookup throws
	 * NameNotFoundException.
	 */
	private static int getAppVersion(Context context) {
		int versionCode = Integer.MIN_VALUE;

		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionCode;
	}

	/**
	 * register blocks on network I/O, so it runs in doInBackground. On IOException nothing is
	 * stored and msg stays empty, but onPostExecute still calls both ServerUtil methods on the UI
	 * thread.
	 */
	private void registerInBackground() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... voids) {
				String msg = "";

				try {
					if(googleCloudMessaging == null) {
						googleCloudMessaging = GoogleCloudMessaging.getInstance(getApplicationContext());
					}

					regId = googleCloudMessaging.register("YOUR_GCM_SENDER_ID");

					msg = "Device registered, registration ID=" + regId;
					// Saving the ID together with the current version is what lets
					// getRegistrationId accept it on the next launch.
					storeRegistrationId(getApplicationContext(), regId);

				} catch (IOException e) {
					e.printStackTrace();
				}
				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {
				ServerUtil.registerOnServer(context);

				ServerUtil.wtAppReg(context);
			}
		}.execute();
	}

	private void storeRegistrationId(Context context, String regId) {
		final SharedPreferences prefs = getGCMPreferences();
		int appVersion = getAppVersion(context);

		SharedPreferences.Editor editor = prefs.edit();

		editor.putString("REGISTRATION_ID", regId);
		editor.putInt("APP_VERSION", appVersion);
		// commit writes synchronously; this runs on the AsyncTask's background thread.
		editor.commit();
	}

	/**
	 * Collects the buttons two levels deep inside the button holder, where each direct child is
	 * cast to a ViewGroup row, plus the direct children of the footer. Each button then starts the
	 * Intent that OnClickUtil maps from its view id.
	 */
	public void setOnClickListenersForButtons() {
		ViewGroup layout = (ViewGroup)findViewById(R.id.home_screen_button_holder);

		int rowCount = layout.getChildCount();

		List<View> buttonList = new ArrayList<View>();

		for(int i = 0; i < rowCount; i++) {
			ViewGroup row = (ViewGroup)layout.getChildAt(i);
			int colCount = row.getChildCount();

			for(int j = 0; j < colCount; j++) {
				buttonList.add(row.getChildAt(j));
			}
		}

		layout = (ViewGroup)findViewById(R.id.home_screen_footer);
		// the number of button views in the footer layout
		rowCount = layout.getChildCount();

		for(int i = 0; i < rowCount; i++) {
			buttonList.add(layout.getChildAt(i));
		}

		for(View button: buttonList) {
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					startActivity(OnClickUtil.onClick(view.getId(), MainActivity.this));
				}
			});
		}
	}

	public void onButtonClick(View view) {
		// My Places does nothing, Listen Live opens the station dialog fragment, and the sponsor
		// logo opens a browser view; every other id goes to OnClickUtil for its Intent.
		switch(view.getId()) {
			case R.id.footer_my_places_button:
				break;
			case R.id.footer_listenlive_button:
				ListenLiveDialogFragment listenLiveDialogFragment = ListenLiveDialogFragment.newInstance();
				listenLiveDialogFragment.show(getSupportFragmentManager(), "ListenLiveDialog");
				break;
			case R.id.sponsor_logo:
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("http://sponsor.example"));
				startActivity(intent);
				break;
			default:
				startActivity(OnClickUtil.onClick(view.getId(), this));
				break;
		}
	}

	/**
	 * Builds nine rules in one list and inserts them with a single call. Seven use the first entry
	 * of each category array under "placesDefaultFilter", where only the chamber category gets
	 * "Entertainment" and the rest get "None". Garage sales and local deals are added again under
	 * "localDealsFilter".
	 */
	private void setFilterRules() {
		//-----------FILTER RULES FOR PLACES OF INTERESTS---------
		List<FilterRule> filterRules = new ArrayList<FilterRule>();

		FilterRule filterRule = new FilterRule(Constants.CHAMBER_CATEGORY[0], "Entertainment", "placesDefaultFilter");
		filterRules.add(filterRule);

		filterRule = new FilterRule(Constants.PLACE_OF_INTEREST_CATEGORY[0], "None", "placesDefaultFilter");
		filterRules.add(filterRule);

		filterRule = new FilterRule(Constants.EVENT_CATEGORY[0], "None", "placesDefaultFilter");
		filterRules.add(filterRule);

		filterRule = new FilterRule(Constants.GARAGE_SALES_CATEGORY[0], "None", "placesDefaultFilter");
		filterRules.add(filterRule);

		filterRule = new FilterRule(Constants.REAL_ESTATE_CATEGORY[0], "None", "placesDefaultFilter");
		filterRules.add(filterRule);

		filterRule = new FilterRule(Constants.ALERT_CATEGORY[0], "None", "placesDefaultFilter");
		filterRules.add(filterRule);

		filterRule = new FilterRule(Constants.LOCAL_DEALS_CATEGORY[0], "None", "placesDefaultFilter");
		filterRules.add(filterRule);

		//-------FILTER RULES FOR LOCAL DEALS-----------
		filterRule = new FilterRule(Constants.GARAGE_SALES_CATEGORY[0], "None", "localDealsFilter");
		filterRules.add(filterRule);

		filterRule = new FilterRule(Constants.LOCAL_DEALS_CATEGORY[0], "None", "localDealsFilter");
		filterRules.add(filterRule);



		userdbh.insertFilterRule(filterRules);
	}

	@Override
	public void loadPager(List<NewsItem> feedItems) {
		List<NewsItem> items;

		if(feedItems.size() < Constants.MAX_FEATURED_STORIES) {
			items = feedItems;
		} else {
			items = limitList(feedItems, Constants.MAX_FEATURED_STORIES);
		}

		feedPagerAdapter = new FeedPagerAdapter(this, items, this);

		feedPager.setAdapter(feedPagerAdapter);
		CirclePageIndicator circlePageIndicator = (CirclePageIndicator)findViewById(R.id.home_screen_circle_indicator);
		circlePageIndicator.setViewPager(feedPager);


		// The timer advances a page every 7000 ms, or waits 14000 ms after a manual swipe, and is
		// sized to the number of pages shown.
		pagerTimer = new ViewPagerTimer(this, feedPager, items.size());
		pagerTimer.autoTransitionTime(Constants.AUTO_TIME);
		pagerTimer.transitionTimeAfterSwipe(Constants.TIME_AFTER_SWIPE);

		// With zero or one page there is nothing to page through, so the dots are hidden.
		if(pagerTimer.getSize() <= 1) {
			circlePageIndicator.setVisibility(View.GONE);
		}

		// CirclePageIndicator takes the pager's page-change listener once setViewPager is called,
		// so the timer's listener has to be attached through the indicator.
		circlePageIndicator.setOnPageChangeListener(pagerTimer.getOnPageChangeListener());
		pagerTimer.startSequence();
	}

	@Override
	public void containerClicked(NewsItem newsItem) {
		// A null item opens nothing.
		if(newsItem != null) {
			Intent intent = new Intent(this, NewsActivity.class);
			intent.putExtra("news_type", "news_headline");
			intent.putExtra("news_item", newsItem);
			startActivity(intent);
		}

	}

	/**
	 * Copies the first limitSize elements by index; the caller only calls it when the list holds
	 * at least that many.
	 */
	private List<NewsItem> limitList(List<NewsItem> listWithExtra, int limitSize) {
		List<NewsItem> limitedList = new ArrayList<NewsItem>();
		for(int i = 0; i < limitSize; i++) {
			limitedList.add(listWithExtra.get(i));
		}
		return limitedList;
	}

	/**
	 * Second step of Listen Live: the chosen station opens the option dialog fragment, and its
	 * result arrives in optionCallback as a ready Intent.
	 */
	@Override
	public void stationCallback(String station) {
		ListenLiveOptDialogFragment optionDialog = ListenLiveOptDialogFragment.newInstance(station);
		optionDialog.show(getSupportFragmentManager(), "ListenLiveOptionDialog");
	}

	@Override
	public void optionCallback(Intent intent) {
		startActivity(intent);
	}

	@Override
	public void alertDialogPosCallback() {
		Intent intent = new Intent(this, AlertsActivity.class);
		startActivity(intent);
	}

	/**
	 * Storing the new intent lets the onResume that follows read its notification extras instead
	 * of those of the launch intent.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		boolean flag = true;
		switch(item.getItemId()) {
			case R.id.action_settings:
				Intent intent = new Intent(this, NewSettingsActivity.class);
				startActivity(intent);
				break;
			default:
				flag = super.onOptionsItemSelected(item);
				break;
		}

		return flag;
	}

	/**
	 * Title and message are set only when non-empty. Cancel, dismiss and the negative button all
	 * call clearIntent, so the next onResume does not show the same notification again.
	 */
	private void showNotifDialog(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		boolean noSuchMethodError = false;

		if(title != null && !title.isEmpty()) {
			builder.setTitle(title);
		}

		if(message != null && !message.isEmpty()) {
			builder.setMessage(message);
		}

		builder.setCancelable(true);

		builder.setNegativeButton(R.string.call_dialog_neg,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.cancel();
						clearIntent();
					}
				});

		DialogInterface.OnDismissListener dismissListener
				= new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				clearIntent();
			}
		};

		// Builder.setOnDismissListener is missing on older platforms; fall back to the dialog
		try {
			builder.setOnDismissListener(dismissListener);
		} catch(NoSuchMethodError e) {
			// The flag moves the dismiss listener onto the created dialog further down.
			noSuchMethodError = true;
		}

		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				clearIntent();
			}
		});

		AlertDialog alert = builder.create();

		if(noSuchMethodError) {
			alert.setOnDismissListener(dismissListener);
		}

		alert.show();
	}

	private void showAlertDialog(String title, String message) {
		DialogFragment alertNotifDialog = AlertNotifDialogFragment.newInstance(title, message);
		alertNotifDialog.show(getSupportFragmentManager(), null);
		clearIntent();
	}

	private void clearIntent() {
		// A bare intent has no COMING_FROM extra, so onResume shows no dialog.
		setIntent(new Intent(this, MainActivity.class));
	}

	/**
	 * stations is read from the same array resource the list shows, so the index which maps
	 * straight to the tapped label.
	 */
	private void showListenLiveDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		final String[] stations = getResources().getStringArray(R.array.listen_live_stations);
		builder.setTitle(R.string.listen_live_select_station);
		builder.setCancelable(true);

		builder.setItems(R.array.listen_live_stations,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						showListenLiveOptDialog(stations[which]);
					}
				});

		builder.setNegativeButton(R.string.call_dialog_neg,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.cancel();
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * The tapped option and the station are compared against string resources to choose a browser
	 * stream link or an app link for one of the two known stations; any other pairing starts
	 * nothing.
	 */
	private void showListenLiveOptDialog(final String station) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		final String[] options = getResources().getStringArray(R.array.listen_live_options);
		builder.setTitle(R.string.listen_live_option);
		builder.setCancelable(true);

		builder.setItems(R.array.listen_live_options,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						if(options[which].equals(getResources().getString(R.string.listen_live_browser))) {
							if(station.equals(getResources().getString(R.string.listen_live_94_rock))) {
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(Uri.parse("http://radio.example/apps/listenlive.php?station=KNEN&type=stream"));
								startActivity(intent);
							} else if(station.equals(getResources().getString(R.string.listen_live_us92))) {
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(Uri.parse("http://radio.example/apps/listenlive.php?station=KUSO&type=stream"));
								startActivity(intent);
							}
						} else if(options[which].equals(getResources().getString(R.string.listen_live_get_app))) {
							if(station.equals(getResources().getString(R.string.listen_live_94_rock))) {
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(Uri.parse("http://radio.example/apps/listenlive.php?station=KNEN&type=app"));
								startActivity(intent);
							} else if(station.equals(getResources().getString(R.string.listen_live_us92))) {
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(Uri.parse("http://radio.example/apps/listenlive.php?station=KUSO&type=app"));
								startActivity(intent);
							}
						}
					}
				});

		builder.setNegativeButton(R.string.call_dialog_neg,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.cancel();
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}
}
