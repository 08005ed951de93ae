/*
 * Shows the settings screen and ties its widgets to the shared "sharedPreferences" file, which
 * ServerUtil also uses. The two checkboxes mirror the boolean keys "eventSub" and "alertSub", and
 * each change is committed at once. The admin code field is restored from "adminCode" but is
 * written back only when leaving through back or the action bar home button. linkClicked opens a
 * browser for three known view ids.
 */
package com.galnoto.columbusnewsteam;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

public class SettingsActivity extends ActionBarActivity {
	private CheckBox eventSubCB;
	private CheckBox alertSubCB;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private EditText adminCodeET;
	private ActionBar actionBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.settings);

		initializeObjects();
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.settings_title);
	}

	private void initializeObjects() {
		preferences = getApplicationContext().getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE);
		editor = preferences.edit();

		eventSubCB = (CheckBox) findViewById(R.id.events_sub_cb);
		// The stored state is applied before the listener is attached at the end of
		// initializeObjects, so restoring it does not trigger a commit.
		eventSubCB.setChecked(preferences.getBoolean("eventSub", false));

		alertSubCB = (CheckBox) findViewById(R.id.alerts_sub_cb);
		alertSubCB.setChecked(preferences.getBoolean("alertSub", false));

		adminCodeET = (EditText) findViewById(R.id.admin_code_et);
		// Only a non-empty stored code is put back; otherwise the field keeps its layout default.
		if (!preferences.getString("adminCode", "").isEmpty()) {
			adminCodeET.setText(preferences.getString("adminCode", ""));
		}

		eventSubCBListener();
		alertSubCBListener();
	}

	private void eventSubCBListener() {
		eventSubCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				editor.putBoolean("eventSub", b).commit();
			}
		});
	}

	private void alertSubCBListener() {
		alertSubCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				editor.putBoolean("alertSub", b).commit();
			}
		});
	}

	/**
	 * An empty field is never saved, so clearing the field does not remove a code that was stored
	 * earlier.
	 */
	private void saveAdminCode() {
		if (!adminCodeET.getText().toString().isEmpty()) {
			editor.putString("adminCode", adminCodeET.getText().toString()).commit();
		}
	}

	public void linkClicked(View view) {
		Intent browserIntent = null;

		switch (view.getId()) {
			case R.id.information_link_text:
				browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com"));
				break;
			case R.id.goodsam_link_text:
				browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com"));
				break;
			case R.id.sponsor_link_text:
				browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com"));
				break;
			default:
				//TODO display error message
				break;
		}

		// An unknown view id leaves the intent null, so no activity is started.
		if (browserIntent != null)
			startActivity(browserIntent);
	}

	@Override
	public void onBackPressed() {
		// The code is saved before super finishes the activity.
		saveAdminCode();
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean toReturn;
		switch (item.getItemId()) {
			case android.R.id.home:
				// Home skips this class's onBackPressed and calls super directly, so the code must
				// be saved here as well.
				saveAdminCode();
				super.onBackPressed();
				toReturn = true;
				break;

			default:
				toReturn = super.onOptionsItemSelected(item);
		}
		return toReturn;
	}
}
