/*
 * Shows one Place received in the launching Intent, choosing between a profile layout, a
 * real-estate layout and an event layout by comparing the place's category with the first entry of
 * the Constants category arrays. onCreate runs initializeObjects, which binds the views, loads the
 * place's images from DatabaseHelper and then calls setUpLayout. setUpLayout fills the text, hides
 * the call, web and description views when their data is empty, builds the image ViewPager with
 * its ViewPagerTimer slideshow, and applies the category colors. The slideshow is stopped in
 * onPause and restarted in onResume through the startSequenceAfterPause flag. For real estate, the
 * web button opens a chain of list dialogs whose row clicks are all routed through
 * setDialogListListener, keyed by a dialog-type string.
 */
package com.galnoto.columbusnewsteam;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

/**
 * The activity that starts as the result of clicking on a detailed page
 * that includes images, list view info or event time and date. 
 */
public class PlaceDetailsActivity extends ActionBarActivity
		implements ListenLiveDialogFragment.ListenLiveStationCallback, 
				ListenLiveOptDialogFragment.ListenLiveOptionCallback {
	private ActionBar actionBar; 
	private DatabaseHelper dbh; 
	/**
	 * Read from the Intent in initializeObjects; every setup method, menu handler and listener
	 * reads it, so it must be set before setUpLayout runs.
	 */
	private Place place;  
	/**
	 * Loaded once for the place; for categories other than real estate its size is the slide count
	 * given to the timer.
	 */
	private List<Image> images; 
	/**
	 * Holds this activity so the anonymous listeners can build Intents for WebViewActivity.
	 */
	private Context context; 
	
	// Background images 
	private View headerBackground; 
	private ImageView callBackground; 
	private ImageView webBackground; 
	private View infoHeaderBackground; 
	
	// ViewPager/SlideShow objects 
	private ViewPagerTimer viewPagerTimer; 
	private ViewPager viewPager; 
	/**
	 * Set only in onPause and cleared in onResume, so the first onResume after onCreate does not
	 * start the sequence a second time after displayImage has already started it.
	 */
	private boolean startSequenceAfterPause; 
	
	// TextViews with information from the object 
	private TextView name; 
	private TextView address; 
	private TextView information; 
	
	// View layouts 
	private RelativeLayout viewPagerLayout; 
	private RelativeLayout eventTimeLayout;
	private RelativeLayout realEstateInfoLayout;
	private RelativeLayout webLayout;
	private RelativeLayout callLayout;
	
	// Real estate stuff
	private TextView realEstateAddress;
	private TextView realEstateDesc;
	private TextView realEstatePrice;
	private ImageView realEstateLogo;
	
	// Web and call buttons 
	private ImageButton website;
	private ImageButton callIt;

	// Event Time/Date TextViews
	private TextView eventStartDate; 
	private TextView eventStartTime; 
	private TextView eventEndDate; 
	private TextView eventEndTime; 
	
	// Location-based menu items 
	private MenuItem nav; 
	private MenuItem map; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.place_details);
		initializeObjects(); 
	}
	
	@Override 
	public void onResume() {
		super.onResume(); 
		
		// The flag is false after onCreate because displayImage already started the slideshow; it
		// is only true when resuming from a pause.
		if (startSequenceAfterPause) { 
			viewPagerTimer.startSequence();	
			startSequenceAfterPause = false; 
		}
	}
	
	@Override 
	public void onStart() {
		super.onStart(); 
	}
	
	@Override 
	public void onPause() {
		super.onPause(); 
		
		// Stops slides advancing while the activity is hidden; viewPagerTimer always exists here
		// because displayImage creates it for every category, including events whose slideshow is
		// hidden.
		viewPagerTimer.stopSequence(); 
		startSequenceAfterPause = true; 
	}
	
	/**
	 * Gets required references and initializes data members. 
	 */
	private void initializeObjects() {
		context = this; 
		actionBar = getSupportActionBar(); 
		SetUpActionBar.homeUpWithLogoNoTitle(actionBar); 
		
		dbh = DatabaseHelper.getInstance(getApplicationContext()); 
		// The launching Intent must carry the Place as a Parcelable under the key "place";
		// everything below reads it.
		place = getIntent().getParcelableExtra("place"); 
		// Fetched before setUpLayout because displayImage passes this list to the adapter and uses
		// its size.
		images = dbh.getPlaceImages(place);
		
		// Initialize TextViews and buttons 
		name = (TextView) findViewById(R.id.place_details_name); 
		address = (TextView) findViewById(R.id.place_details_address); 
		information = (TextView) findViewById(R.id.place_details_desc);
		website = (ImageButton) findViewById(R.id.place_details_web_button);
		callIt = (ImageButton) findViewById(R.id.place_details_call_it);
		
		callLayout = (RelativeLayout) findViewById(R.id.call_button_layout);
		webLayout = (RelativeLayout) findViewById(R.id.web_button_layout);
		
		headerBackground = findViewById(R.id.place_details_header_background);
		callBackground = (ImageView) findViewById(R.id.place_details_call_bg); 
		webBackground = (ImageView) findViewById(R.id.place_details_web_bg); 
		infoHeaderBackground = findViewById(R.id.place_details_info_header_background); 
		
		// Initialize slideshow items 
		viewPager = (ViewPager) findViewById(R.id.place_dets_viewpager); 
		
		// Real estate items
		realEstateInfoLayout = (RelativeLayout) findViewById(R.id.real_estate_info_layout);
		realEstateAddress = (TextView) findViewById(R.id.real_estate_address);
		realEstateDesc = (TextView) findViewById(R.id.real_estate_desc);
		realEstatePrice = (TextView) findViewById(R.id.real_estate_price);
		
		realEstateLogo = (ImageView) findViewById(R.id.real_estate_logo);
		
		// Event time/Date items 
		eventTimeLayout = (RelativeLayout) findViewById(R.id.event_time_layout); 
		eventStartDate = (TextView) findViewById(R.id.event_start_date); 
		eventStartTime = (TextView) findViewById(R.id.event_start_time); 
		eventEndDate = (TextView) findViewById(R.id.event_end_date); 
		eventEndTime = (TextView) findViewById(R.id.event_end_time);
		
		// Initialize layout 
		viewPagerLayout = (RelativeLayout) findViewById(R.id.place_details_viewpager_layout); 
		
		// Set up the object to represent unpause in onResume 
		startSequenceAfterPause = false; 
		
		// Runs last because it uses every view reference bound above.
		setUpLayout(); 
	}
	
	/**
	 * Sets up the TextViews with info catered towards the particular
	 * object the user selected. 
	 */
	public void setUpLayout() {
		// Determine the correct text to set in the TextViews
		if (place.getCategory().equals(Constants.REAL_ESTATE_CATEGORY[0])) { 
			// Real estate gets a price-formatted heading and its own panel, events get the
			// date/time panel with the slideshow hidden, and any other category uses the plain
			// profile text.
			setRealEstateText(); 
		}
		else if (place.getCategory().equals(Constants.EVENT_CATEGORY[0])) {
			setEventText(); 
		}
		else {
			setTextViews(); 
		}
		
		// These run for every category after the text is set, so their hiding rules apply on top
		// of whichever layout branch was taken.
		setupCallButton(); 
		setupWebButton();
		setupInfo(); 
		displayImage(); 
		selectColors();
	}
	
	/**
	 * Sets text/objects to profile type places 
	 */
	private void setTextViews() {
		name.setText(place.getName()); 
		address.setText(place.getFullPhysAddr());
		information.setText(place.getInformation()); 
		
		// Profile places hide the real estate panel and logo so only name, address and description
		// show.
		realEstateInfoLayout.setVisibility(View.GONE);
		realEstateLogo.setVisibility(View.GONE);
	}
	
	/**
	 * Set text for real estate type objects 
	 */
	private void setRealEstateText() {
		realEstateInfoLayout.setVisibility(View.VISIBLE);
		
		// Both the heading and the price field show the place name passed through
		// StringFormatUtil.createPrice, so for this category the name is displayed in price form.
		name.setText(StringFormatUtil.createPrice(place.getName()));
		
		realEstateAddress.setText(place.getFullPhysAddr());
		realEstateAddress.setVisibility(View.VISIBLE);
		// The real estate address view replaces the normal address view, which is hidden.
		address.setVisibility(View.GONE);
		
		realEstateDesc.setText(place.getSubCatType());
		realEstateDesc.setVisibility(View.VISIBLE);
		
		realEstatePrice.setText(StringFormatUtil.createPrice(place.getName()));
		
		information.setText(place.getInformation());

		realEstateLogo.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Set text for event type objects 
	 */
	private void setEventText() {
		eventTimeLayout.setVisibility(View.VISIBLE); 
		// Events show the date/time panel in place of the image slideshow area.
		viewPagerLayout.setVisibility(View.GONE);
		
		name.setText(place.getName()); 
		address.setText(place.getFullPhysAddr()); 
		
		// getTimeFormatted returns the text "No time specified" when there is no time; in that
		// case the time view is left as it was, while the date is always set.
		if (!DateTimeUtil.getTimeFormatted(place.getStartDate()).equals("No time specified")) {
			eventStartTime.setText(DateTimeUtil.getTimeFormatted(place.getStartDate())); 
		}
		eventStartDate.setText(DateTimeUtil.getThreeLetterMonthDate(place.getStartDate())); 
		
		eventEndDate.setText(DateTimeUtil.getThreeLetterMonthDate(place.getEndDate()));
		if (!DateTimeUtil.getTimeFormatted(place.getEndDate()).equals("No time specified")) {
			eventEndTime.setText(DateTimeUtil.getTimeFormatted(place.getEndDate())); 
		}

		// Semicolons in event information become paragraph breaks, so "Doors 6pm;Show 7pm" shows
		// as two paragraphs separated by a blank line.
		information.setText(place.getInformation().replace(";", "\n\n"));
	}
	
	/**
	 * Set up the "call" button to open the dialer with the phone number, if one is available 
	 */
	private void setupCallButton() {
		// Strips every non-digit, so "(614) 555-0100" becomes "6145550100" for the tel: URI, while
		// the dialog still shows the formatted number from getPrimPhone.
		final String dialablePhoneNumber = place.getPrimPhone().replaceAll("[^\\d]", "");
		
		// With no digits left, the button and its layout are hidden; the listener below is still
		// attached but cannot be reached.
		if (dialablePhoneNumber == null || dialablePhoneNumber.equalsIgnoreCase("")) {
			callIt.setVisibility(View.GONE);
			callLayout.setVisibility(View.GONE);
		}
		
		callIt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				displayCallDialog(place, dialablePhoneNumber);
			}
		});
	}
	
	private void setupWebButton() {
		// Without a website the button is hidden, which also hides the only entry point to the
		// real estate dialogs.
		if (place.getWebsite() == null || place.getWebsite().isEmpty()) {
			website.setVisibility(View.GONE);
			webLayout.setVisibility(View.GONE);
		}
		
		website.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// For real estate the button opens the option list instead of going straight to
				// the site.
				if (place.getCategory().equals(Constants.REAL_ESTATE_CATEGORY[0])) {
					displayRealEstateDialog();
				}
				
				else //regular website button click
				{
					Intent browserIntent = new Intent(Intent.ACTION_VIEW);
					// The website string is parsed as is and ACTION_VIEW lets the system pick the
					// app that opens it.
					browserIntent.setData(Uri.parse(place.getWebsite()));
					startActivity(browserIntent);	
				}
			}
		});
	}
	
	private void setupInfo() {
		// Runs after the category methods, so an empty description hides the view even though they
		// set its text.
		if (place.getInformation() == null || place.getInformation().isEmpty()) {
			information.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Creates the list of images and starts its slide show. 
	 */
	private void displayImage() {
		// Real estate pages are built from the place alone with a timer size of 1; other
		// categories use the loaded images, e.g. three images give a timer size of 3.
		if (place.getCategory().equals(Constants.REAL_ESTATE_CATEGORY[0])) {
			PlaceDetailsPagerAdapter viewPagerAdapter = new PlaceDetailsPagerAdapter(this, place); 
			viewPager.setAdapter(viewPagerAdapter);	
			viewPagerTimer = new ViewPagerTimer(this, viewPager, 1); 
		}
		else {
			PlaceDetailsPagerAdapter viewPagerAdapter = new PlaceDetailsPagerAdapter(this, place, images); 
			viewPager.setAdapter(viewPagerAdapter);	
			viewPagerTimer = new ViewPagerTimer(this, viewPager, images.size()); 
		}
		
		// Create circle indicator to show user which slide they are on 
		CirclePageIndicator viewPagerCircIndicator = (CirclePageIndicator) findViewById(R.id.place_dets_circle_indicator); 
		viewPagerCircIndicator.setViewPager(viewPager);
		// With one slide or none, the indicator dots are hidden because there is nothing to page
		// between.
		if (viewPagerTimer.getSize() <= 1) {
			viewPagerCircIndicator.setVisibility(View.GONE);
		}
		// The timer's page-change listener is attached through the indicator, which was bound to
		// the ViewPager above, so manual swipes reach the timer.
		viewPagerCircIndicator.setOnPageChangeListener(viewPagerTimer.getOnPageChangeListener());  
		
		// Set the times of the individual screens and the transition time 
		// used after the user manually swipes the screen 
		viewPagerTimer.autoTransitionTime(Constants.AUTO_TIME);
		// Both timings are set before startSequence so the first slide already uses them.
		viewPagerTimer.transitionTimeAfterSwipe(Constants.TIME_AFTER_SWIPE);
		
		// Start the slide show 
		viewPagerTimer.startSequence(); 
	}
	
	/**
	 * Selects colors from Constants class based on the category of the object the user selected 
	 */
	private void selectColors() {
		// Get colors from constants to set the background of the layouts 
		int topHeaderColor = Constants.categoryToColorHash().get(place.getCategory()).get("TOP");
		// Every category string must have an entry in this map with "TOP", "BOT" and "TRANS" keys;
		// the values are resource ids passed to setBackgroundResource.
		int botHeaderColor = Constants.categoryToColorHash().get(place.getCategory()).get("BOT");
		int transColor = Constants.categoryToColorHash().get(place.getCategory()).get("TRANS"); 
		setColors(topHeaderColor, botHeaderColor, transColor);
	}
	
	/**
	 * Sets the background colors of headers for the background of a given header/
	 * 
	 * @param topHeaderColor    the color of the top header 
	 * @param botHeaderColor    the color of the bottom header 
	 * @param transColor        varying color depending on top and bottom header transparent 
	 */
	private void setColors(int topHeaderColor, int botHeaderColor, int transColor) {
		// Set the background colors for the header and 
		// transparent area to work in conjunction with the 
		// header 
		headerBackground.setBackgroundResource(topHeaderColor); 
		// The call and web button backgrounds share the bottom header color.
		callBackground.setBackgroundResource(botHeaderColor); 
		webBackground.setBackgroundResource(botHeaderColor); 
		infoHeaderBackground.setBackgroundResource(transColor); 
	}
	
	/**
	 * Display an AlertDialog that prompts the user to legitimately call the organization 
	 */
	private void displayCallDialog(Place place, final String dialablePhoneNumber) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this); 
		String title; 
		String message; 
		
		// Only with a ready SIM does the dialog get a positive button that opens the dialer;
		// otherwise it just shows the number with the cancel button.
		if (telephonyEnabled()) {
			title = "Call " + place.getPrimPhone() + "?";
			message = "Are you sure you want to call " + place.getPrimPhone() + "?"; 
			
			builder.setPositiveButton(getResources().getString(R.string.call_dialog_pos), 
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Open the dialer with the number 
					Intent callIntent = new Intent(Intent.ACTION_DIAL);
					// ACTION_DIAL opens the dialer with the digits filled in but does not place
					// the call, so the user still confirms there.
					callIntent.setData(Uri.parse("tel:" + dialablePhoneNumber));
					// The NEW_TASK flag starts the dialer in its own task.
					callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					
					startActivity(callIntent);
				}
			});
		}
		else {
			title = "Phone Number"; 
			message = place.getPrimPhone(); 
		}
		
		// Give the builder the AlertDialog parameters and display it 
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setCancelable(true);
		
		builder.setNegativeButton(getResources().getString(R.string.call_dialog_neg), 
				new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel(); 
				}
			});
		
		AlertDialog alert = builder.create(); 
		alert.show();  
	}

	private void displayRealEstateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		// The same dialog layout, with its message TextView and ListView, is inflated by all four
		// list dialogs in this class.
		View customView = getLayoutInflater().inflate(R.layout.real_estate_dialog, null);
		
		ArrayAdapter<CharSequence> listViewAdapter = ArrayAdapter.createFromResource(this, 
				R.array.real_estate_dialog_items, android.R.layout.simple_list_item_1);
		
		// The list and message are only filled when inflation returned a view; the dialog is still
		// shown either way.
		if (customView != null) {
			TextView messageTextView = (TextView) customView.findViewById(R.id.real_estate_dialog_message);
			messageTextView.setText(getResources().getString(R.string.real_estate_dialog_message));
			
			ListView listView = (ListView) customView.findViewById(R.id.real_estate_dialog_list);
			listView.setAdapter(listViewAdapter);
			
			// This key must match the "real_estate" branch in setDialogListListener exactly, or
			// row clicks do nothing.
			setDialogListListener(listView, "real_estate");
		}
		
		builder.setTitle(getResources().getString(R.string.real_estate_dialog_title));
		builder.setView(customView);
				
		// Picking a list row does not dismiss this dialog, so the dialog it opens appears on top
		// and this one stays until cancelled.
		builder.setNegativeButton(R.string.call_dialog_neg, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,	int id) {
				// Nothing happens
				dialog.cancel();
			}
		});
				
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	
	/**
	 * Opened from real estate row 2 and from the bank options row 0; rows open fixed pages in
	 * WebViewActivity.
	 */
	private void displayFinanceDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		View customView = getLayoutInflater().inflate(R.layout.real_estate_dialog, null);
		
		ArrayAdapter<CharSequence> listViewAdapter = ArrayAdapter.createFromResource(this, 
				R.array.finance_options_dialog_items, android.R.layout.simple_list_item_1);
		
		if (customView != null) {
			ListView listView = (ListView) customView.findViewById(R.id.real_estate_dialog_list);
			listView.setAdapter(listViewAdapter);
			
			// Routes row clicks to the "finance_options" branch, whose cases must follow the order
			// of finance_options_dialog_items.
			setDialogListListener(listView, "finance_options");
			
			TextView messageTextView = (TextView) customView.findViewById(R.id.real_estate_dialog_message);
			messageTextView.setText(getResources().getString(R.string.finance_options_dialog_message));
		}
		
		builder.setTitle(getResources().getString(R.string.finance_options_dialog_title));
		builder.setView(customView);
				
		builder.setNegativeButton(R.string.call_dialog_neg, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,	int id) {
				// Nothing happens
				dialog.cancel();
			}
		});
				
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	
	private void displayHeartlandDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		View customView = getLayoutInflater().inflate(R.layout.real_estate_dialog, null);
		
		ArrayAdapter<CharSequence> listViewAdapter = ArrayAdapter.createFromResource(this, 
				R.array.heartland_options_dialog_items, android.R.layout.simple_list_item_1);
		
		if (customView != null) {
			ListView listView = (ListView) customView.findViewById(R.id.real_estate_dialog_list);
			listView.setAdapter(listViewAdapter);
			
			// Routes row clicks to the "heartland_options" branch of setDialogListListener.
			setDialogListListener(listView, "heartland_options");
			
			TextView messageTextView = (TextView) customView.findViewById(R.id.real_estate_dialog_message);
			messageTextView.setText(getResources().getString(R.string.heartland_options_dialog_message));
		}
		
		builder.setTitle(getResources().getString(R.string.heartland_options_dialog_title));
		builder.setView(customView);
				
		builder.setNegativeButton(R.string.call_dialog_neg, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,	int id) {
				// Nothing happens
				dialog.cancel();
			}
		});
				
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	
	/*
	 * Asks the user before opening the given url in the in-app web view
	 */
	private void coldwellContinuationDialog(final String url) {
		// Asks for confirmation before opening the given url in WebViewActivity; the url is sent
		// under the "web_url" extra that activity reads.
		AlertDialog.Builder continuationDialogBuilder = new AlertDialog.Builder(this);
		
		continuationDialogBuilder.setTitle(R.string.coldwell_continuation_dialog_title);
		continuationDialogBuilder.setMessage(R.string.coldwell_continuation_dialog_message);
		
		continuationDialogBuilder.setNegativeButton(R.string.call_dialog_neg, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,	int id) {
				// Nothing happens 
				dialog.cancel(); 
			}
		});
		
		continuationDialogBuilder.setPositiveButton(R.string.coldwell_continuation_dialog_pos, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,	int id) {
				// Open the url in the web view activity
				Intent intent = new Intent(context, WebViewActivity.class); 
				// The url is forwarded unchanged, whether it comes from the place's website or
				// from a fixed listings address.
				intent.putExtra("web_url", url);
				startActivity(intent);

				// The confirmation dialog is closed after WebViewActivity is launched.
				dialog.cancel();
			}
		});
		
		AlertDialog continuationDialog = continuationDialogBuilder.create();
		continuationDialog.show();
	}
	
	/**
	 * A reduced real estate list reached from bank options row 2; only its first row has an
	 * action.
	 */
	private void displaySmallRealEstateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		View customView = getLayoutInflater().inflate(R.layout.real_estate_dialog, null);
		
		ArrayAdapter<CharSequence> listViewAdapter = ArrayAdapter.createFromResource(this, 
				R.array.neutered_real_estate_dialog_items, android.R.layout.simple_list_item_1);
		
		if (customView != null) {
			ListView listView = (ListView) customView.findViewById(R.id.real_estate_dialog_list);
			listView.setAdapter(listViewAdapter);
			
			setDialogListListener(listView, "small_real_estate");
			
			TextView messageTextView = (TextView) customView.findViewById(R.id.real_estate_dialog_message);
			messageTextView.setText(getResources().getString(R.string.real_estate_dialog_message));
		}
		
		builder.setTitle(getResources().getString(R.string.real_estate_dialog_title));
		builder.setView(customView);
				
		builder.setNegativeButton(R.string.call_dialog_neg, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,	int id) {
					// Nothing happens
					dialog.cancel();
				}
		});
				
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	
	/**
	 * dialogType selects the menu and position is the row index in that menu's string array, so
	 * the array order must match these cases; rows with no case, or an unknown dialogType, do
	 * nothing.
	 */
	private void setDialogListListener(ListView listView, final String dialogType) {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (dialogType.equals("real_estate")) {
					switch (position) {
						// Place's web link
						case 0:
							// Row 0 confirms before opening the place's own website.
							coldwellContinuationDialog(place.getWebsite());
							break;
							
						// Recent listings
						case 1:
							// Row 1 confirms before opening a fixed listings page.
							coldwellContinuationDialog("http://m.realty-listings.example/listings.php");
							break;
							
						// Financing Options
						case 2:
							// Row 2 opens the finance list on top of the real estate list.
							displayFinanceDialog();
							break;
					}
				}
				
				// Finance Options Dialog 
				else if (dialogType.equals("finance_options")) {
					switch(position) {
						// Status Alerts (in web view)
						case 0:
							// Finance rows open their pages in WebViewActivity directly, without
							// the confirmation dialog.
							Intent statusAlertsIntent = new Intent(context, WebViewActivity.class);
							statusAlertsIntent.putExtra("web_url", "https://www.community-bank.example/mobile/mobile-alerts.htm");
							startActivity(statusAlertsIntent);
							break;
						
						// Mortgage Rates (in web view)	
						case 1:
							Intent mortgageRatesIntent = new Intent(context, WebViewActivity.class);
							mortgageRatesIntent.putExtra("web_url", 
									"http://app-host.example/app/partner_bank/mortgage_rates.php");
							startActivity(mortgageRatesIntent);
							break;
							
						// Contact Lender (in web view)	
						case 2:
							Intent contactLenderIntent = new Intent(context, WebViewActivity.class);
							contactLenderIntent.putExtra("web_url", 
										"https://www.community-bank.example/mobile/130.htm#loan-officer");
							startActivity(contactLenderIntent);
							break;
					}
				}
				
				// Bank options dialog 
				else if (dialogType.equals("heartland_options")) {
					switch(position) {
						// Finance Options
						case 0:
							// Row 0 reopens the same finance list used by the real estate menu.
							displayFinanceDialog();
							break;
						// Bank website 
						case 1:
							Intent heartlandWebsiteIntent = new Intent(context, WebViewActivity.class);
							coldwellContinuationDialog(place.getWebsite());
							startActivity(heartlandWebsiteIntent);
							break;
						// Recent listings
						case 2:
							// Row 2 opens the reduced real estate list.
							displaySmallRealEstateDialog();
							break;
					}
				}
				
				// Small Real Estate 
				else if (dialogType.equals("small_real_estate")) {
					switch(position) {
						// Recent Listings 
						case 0:
							// The only handled row, which confirms before opening the listings
							// page.
							coldwellContinuationDialog("http://m.realty-listings.example/listings.php");
							break;
					}
				}
			}
		});
	}
	
	private boolean telephonyEnabled() {
		// A null service or any SIM state other than READY counts as unable to call, e.g. a device
		// with no SIM inserted.
		TelephonyManager tele = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		return tele != null && tele.getSimState() == TelephonyManager.SIM_STATE_READY;
	}
	
	/**
	 * The Listen Live footer button opens its station dialog fragment; any other view id is turned
	 * into an Intent by OnClickUtil and started.
	 */
	public void onButtonClick(View v) {
		switch(v.getId()) {
		
		case R.id.footer_listenlive_button:
			ListenLiveDialogFragment listenLiveDialog = ListenLiveDialogFragment.newInstance();
			listenLiveDialog.show(getSupportFragmentManager(), "ListenLiveDialog");
			break;
		
		default:
			startActivity(OnClickUtil.onClick(v.getId(), this));
			break;
		}
	} 
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // Menu items are added from the place_details menu resource; their visibility is decided
	    // in onPrepareOptionsMenu.
	    getMenuInflater().inflate(R.menu.place_details, menu);
	    return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Handles the enabling/disabling of the menu items based on whether or not there is 
	 * proper location data based on the Place object.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Looked up again each time the menu is prepared, so the fields always refer to the
		// current menu.
		nav = menu.findItem(R.id.place_dets_nav);
		map = menu.findItem(R.id.place_dets_map);
		
		// Disable location-based menu items if there is no location data available.
		if (place.isNullLatLng() && (nav != null) && (map != null)) {
			nav.setVisible(false);
			map.setVisible(false);
		}
	    return super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * Handles the menu as well as the home button being selected
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handled items return true; home acts like the back button rather than navigating to a
		// parent activity.
		boolean result = true; 
		int id = item.getItemId(); 
		switch (id) {
			case R.id.place_dets_map:
				startActivity(OnClickUtil.getIntentForMapIt(this, place));
				break;
			case R.id.place_dets_nav:
				// LocationUtil decides whether navigation can be started for this place.
				LocationUtil.navigateToPlaceIfPossible(place, this, getResources());
				break;
			case android.R.id.home:
				super.onBackPressed(); 
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		
		return result;
	}

	@Override
	public void stationCallback(String stationString) {
		// A station chosen in ListenLiveDialogFragment opens the option dialog for that station,
		// whose choice comes back through optionCallback.
		ListenLiveOptDialogFragment listenLiveOptDialog = ListenLiveOptDialogFragment.newInstance(stationString);
		listenLiveOptDialog.show(getSupportFragmentManager(), "ListenLiveOptionDialog");
	}

	@Override
	public void optionCallback(Intent intent) {
		// Starts whatever Intent the option dialog built for the chosen listening option.
		startActivity(intent);
	}
}
