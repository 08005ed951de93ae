/*
 * Builds the settings screen from a preference XML resource and attaches click handlers that open
 * a web page, start SubscribeActivity, or start StorySubmitActivity once admin credentials are
 * present in the default SharedPreferences. The activity hands itself to the ProgressBarPreference
 * as its ProgressPreferenceSet. When setProgressBar is called with a bar, it creates and registers
 * a broadcast receiver that shows or hides that bar on download start and finish broadcasts, and
 * it installs the manual update click handler. After that, the receiver is unregistered in onPause
 * and registered again in onResume, gated by updatePreferenceSetUp. Download state is read from a
 * private "sharedPreferences" file, while credentials come from the default preferences.
 */
package com.galnoto.columbusnewsteam;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

public class NewSettingsActivity extends PreferenceActivity implements ProgressPreferenceSet {
    /**
     * Keys read from the default SharedPreferences at click time. A missing value defaults to ""
     * and shows the warning dialog instead of starting a submission.
     */
    private static final String userNameKey = "pref_key_admin_code_user";
    private static final String userPassKey = "pref_key_admin_code_pass";

    /**
     * Private "sharedPreferences" file, separate from the default preferences. The manual update
     * handler reads CURRENTLY_DL and LAST_DL_DATE from it.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private ActionBar actionBar;
    private PreferenceCategory subscriptions;
    private PreferenceCategory links;
    private PreferenceCategory admin;
    private CheckBoxPreference alertSub;
    private CheckBoxPreference eventSub;
    private EditTextPreference adminCode;
    private Preference gsam;
    private Preference appInfo;
    private Preference sponsors;
    private Preference manualUpdate;
    /**
     * Preference that carries the ProgressBar. This class gives it a click listener only inside
     * setProgressBar.
     */
    private ProgressBarPreference secondManualUpdate;
    private Preference editSub;
    private Preference submitStory;

    private Context context;
    /**
     * Receiver bound to one specific ProgressBar. It is replaced on every setProgressBar call, so
     * it always targets the latest bar.
     */
    private BroadcastReceiver downloadReceiver;

    /**
     * Stays false until setProgressBar runs. Until then onResume registers nothing, because there
     * is no bar to drive.
     */
    private boolean updatePreferenceSetUp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initializeObjects. findPreference returns null for keys not yet
        // inflated, and the casts and listener calls below would then throw.
        addPreferencesFromResource(R.xml.preferences);

        // getActionBar needs API 11. The comparison is strict, so API 11 itself leaves the action
        // bar unconfigured.
        if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
            actionBar = getActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        initializeObjects();
    }

    private void initializeObjects() {
        // Stored so the anonymous listeners can reach the activity, because inside them `this` is
        // the listener.
        context = this;

        preferences = context.getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE);
        editor = preferences.edit();

        updatePreferenceSetUp = false;

        //preference categories
        subscriptions = (PreferenceCategory) findPreference("pref_key_category_notif");
        eventSub = (CheckBoxPreference) findPreference("pref_key_deal_notif");
        alertSub = (CheckBoxPreference) findPreference("pref_key_community_notif");
        links = (PreferenceCategory) findPreference("pref_key_category_links");
        gsam = findPreference("pref_key_garage_sale");
        gsam.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://garagesales.example"));
                startActivity(intent);
                return true;
            }
        });
        secondManualUpdate = (ProgressBarPreference) findPreference("pref_key_manual_update");
        // Lets the preference call back into setProgressBar with its ProgressBar, which wires up
        // the receiver and the update click.
        secondManualUpdate.progressPreferenceSet = this;


        //edit subscriptions
        editSub = findPreference("pref_key_edit_subscriptions");
        editSub.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                //start the subscribe activity
                Intent intent =  new Intent(context, SubscribeActivity.class);
                startActivity(intent);
                return true;
            }
        });

        //admin category setup
        admin = (PreferenceCategory) findPreference("pref_key_category_admin");
        submitStory = findPreference("pref_key_admin_submit_story");
        // Captured as final for the listener. Credentials are read on each click, so values edited
        // on this screen take effect without recreating it.
        final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        submitStory.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                String userName = defaultSharedPreferences.getString(userNameKey, "");
                String userPass = defaultSharedPreferences.getString(userPassKey, "");
                // Either field blank blocks submission. Otherwise both values travel as the extras
                // "username" and "user_pass".
                if(userName == null || userName.isEmpty() || userPass == null || userPass.isEmpty()){
                    startWarningDialog();
                }
                else{
                    Intent intent = new Intent(context, StorySubmitActivity.class);
                    intent.putExtra("username", userName);
                    intent.putExtra("user_pass", userPass);
                    startActivity(intent);
                }
                return true;
            }
        });
    }

    /**
     * Cancelable dialog whose only button dismisses it. No state changes either way.
     */
    private void startWarningDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Admin Credentials");
        builder.setMessage("Your username or password is blank. Make sure they are filled before submitting a story");
        builder.setCancelable(true);
        builder.setNegativeButton("Okay", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Flips only between VISIBLE and GONE. A bar that is INVISIBLE matches neither case and stays
     * as it is.
     */
    private void switchProgressBarState(ProgressBar progressBarToSwitch){
        switch(progressBarToSwitch.getVisibility()){
            case View.VISIBLE:
                progressBarToSwitch.setVisibility(View.GONE);
                break;
            case View.GONE:
                progressBarToSwitch.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Replaces any previous receiver; setProgressBar unregisters the previous one first.
     */
    private void setBroadcastReceiver(final ProgressBar progressBar){
        // Matches actions by exact string. The filters built in onResume and setProgressBar admit
        // these same two actions. The toasts use the receiver's own context parameter, which
        // shadows the field.
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent.getAction() != null){
                    if(intent.getAction().equals("com.galnoto.columbusnewsteam.DL_STARTED")){
                        progressBar.setVisibility(View.VISIBLE);
                        Toast.makeText(context, "Update started.", Toast.LENGTH_SHORT).show();
                    }
                    else if(intent.getAction().equals("com.galnoto.columbusnewsteam.IMAGES_DL_FINISHED")){
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(context, "Update finished.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
    }

    @Override
    public void onResume(){
        super.onResume();
        //register broadcast listener
        if(updatePreferenceSetUp && downloadReceiver != null){
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.galnoto.columbusnewsteam.DL_STARTED");
            intentFilter.addAction("com.galnoto.columbusnewsteam.IMAGES_DL_FINISHED");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            registerReceiver(downloadReceiver, intentFilter);
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        // Runs on every pause, even if nothing was registered. unregisterDownloadReceiver absorbs
        // that case.
        unregisterDownloadReceiver();
    }

    private void unregisterDownloadReceiver(){
        //unregister broadcast listener
        if(downloadReceiver != null){
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // currently registered. That can happen if this runs without a matching
            // registration, and the exception is logged and ignored.
            try{
                unregisterReceiver(downloadReceiver);
            }catch(IllegalArgumentException e){
                e.printStackTrace();
            }
        }
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.new_settings, menu);
		return true;
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean actionResult = false;

        switch(item.getItemId()) {
            case android.R.id.home:
                // The up arrow acts exactly like the back button.
                super.onBackPressed();
                actionResult = true;
                break;
            default:
                actionResult = super.onOptionsItemSelected(item);

        }

        return actionResult;
    }

    @Override
    public void setProgressBar(final ProgressBar progressBar) {
        // Registers immediately instead of waiting for onResume, because this may be called while
        // the activity is already resumed. The receiver of a bar no longer on screen goes first.
        unregisterDownloadReceiver();
        // After this line downloadReceiver is never null, so the check below always passes.
        setBroadcastReceiver(progressBar);
        //register broadcast listener
        if(downloadReceiver != null){
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.galnoto.columbusnewsteam.DL_STARTED");
            intentFilter.addAction("com.galnoto.columbusnewsteam.IMAGES_DL_FINISHED");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            registerReceiver(downloadReceiver, intentFilter);
        }

        secondManualUpdate.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The CURRENTLY_DL flag in the private prefs stops a second update while one is
                // running. In that case the click only shows a toast.
                if(!preferences.getBoolean("CURRENTLY_DL", false)) {
                    //check if the user hasn't made an update in seven days
                    long downloadDifference = DateTimeUtil.downloadDateDifference(preferences.getLong("LAST_DL_DATE", Constants.DEFAULT_DATE));
                    if(downloadDifference > Constants.SEVEN_DAY_INTERVAL){
                        Log.d("NEW_SETTINGS_ACTIVITY", "Manual Update | Last download was greater than seven days ago, ");
                        ServerUtil.updateTable(context, "places", true);
                    }
                    else {
                        ServerUtil.updateTable(context, "places", true);
                    }
                }
                else{
                    Toast.makeText(context, "Currently performing update", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });
        // From now on, onResume re-registers the receiver after each onPause.
        updatePreferenceSetUp = true;
    }
}
