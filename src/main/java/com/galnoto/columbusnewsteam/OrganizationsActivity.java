/*
 * Shows the organizations a server offers, lets the user narrow them by typing, and returns the
 * chosen one to the caller. onCreate wires the search box to the adapter's filter and starts
 * OrgLoader through the support LoaderManager. onCreateLoader shows the loading view and locks the
 * search box. onLoadFinished either fills the list and unlocks searching, or shows the error text.
 * Tapping a row opens a confirmation dialog whose positive button puts the organization's name and
 * id on the launching intent, sets RESULT_OK and finishes.
 */
package com.galnoto.columbusnewsteam;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class OrganizationsActivity extends ActionBarActivity implements LoaderManager.LoaderCallbacks<List<OrgItem>> {

    /**
     * Kept from onCreate so the subscribe dialog can attach its extras to the same intent this
     * activity was started with.
     */
    private Intent activityIntent;
    private EditText search;
    private ListView orgList;
    private OrgAdapter adapter;
    private TextView error;
    private RelativeLayout loadingContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organizations);

        search = (EditText) findViewById(R.id.org_search_et);
        orgList = (ListView) findViewById(R.id.org_list);
        loadingContainer = (RelativeLayout) findViewById(R.id.org_loader_container);
        error = (TextView) findViewById(R.id.org_load_error);

        activityIntent = getIntent();

        SetUpActionBar.homeUpWithLogoNoTitle(getSupportActionBar());

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter exists only after the first non-empty load, so typing before then
                // does nothing; the search box is also disabled until that point.
                if(adapter != null) {
                    adapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box removes the ListView's own text filter; the adapter's filter
                // has already restored the full list through its empty-query branch.
                if(s.length() == 0) {
                    orgList.clearTextFilter();
                }
            }
        });

        orgList.setTextFilterEnabled(true);

        startLoader();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.organizations, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;
        if(item.getItemId() == android.R.id.home) {
            // Treats the action bar's up arrow like Back, so the activity finishes without setting
            // RESULT_OK here.
            super.onBackPressed();
            consumed = true;
        } else
            consumed = super.onOptionsItemSelected(item);

        return consumed;
    }

    private void startLoader() {
        // Destroying first makes initLoader build a new OrgLoader instead of reattaching to an
        // existing one, so onCreateLoader runs and a fresh request is made on every call.
        getSupportLoaderManager().destroyLoader(Constants.ORG_LOADER);
        getSupportLoaderManager().initLoader(Constants.ORG_LOADER, null, this);
    }

    @Override
    public Loader<List<OrgItem>> onCreateLoader(int id, Bundle bundle) {
        // Each new load puts the screen into its loading state: spinner shown, any earlier error
        // hidden, and search disabled until data arrives.
        if(loadingContainer.getVisibility() == View.GONE)
            loadingContainer.setVisibility(View.VISIBLE);
        if(error.getVisibility() == View.VISIBLE)
            error.setVisibility(View.GONE);
        if(search.isEnabled())
            search.setEnabled(false);
        return new OrgLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<List<OrgItem>> listLoader, List<OrgItem> orgItems) {
        // OrgLoader hands back an empty list when the request or parsing fails, so an empty result
        // is handled like null and shows the error text.
        if(orgItems != null && orgItems.size() > 0) {
            if (adapter == null) {
                adapter = new OrgAdapter(this, orgItems);
                orgList.setAdapter(adapter);
            } else {
                adapter.updateData(orgItems);
                adapter.notifyDataSetChanged();
            }

            // Re-registered on every successful load; the listener reads getItem from the adapter,
            // so a tapped position maps into the currently filtered list, not the original one.
            setListClickListener(orgList, adapter);

            if(loadingContainer.getVisibility() == View.VISIBLE)
                loadingContainer.setVisibility(View.GONE);
            if(!search.isEnabled())
                search.setEnabled(true);
        } else {
            if(loadingContainer.getVisibility() == View.VISIBLE)
                loadingContainer.setVisibility(View.GONE);
            if(error.getVisibility() == View.GONE)
                error.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<OrgItem>> listLoader) {

    }

    private void setListClickListener(ListView listView, final OrgAdapter orgAdapter) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showSubscribeDialog(orgAdapter.getItem(position));
            }
        });
    }

    private void showSubscribeDialog(final OrgItem orgItem) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.subscribe);
        builder.setMessage(getString(R.string.subscribe_to, orgItem.getOrgName()));
        builder.setCancelable(true); // on back button, cancelable is true and negative button = pressing back
        builder.setNegativeButton(R.string.call_dialog_neg, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog
                dialog.cancel();
            }
        });
        builder.setPositiveButton(R.string.subscribe, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The chosen organization goes back as the "orgname" and "orgid" extras on the
                // launching intent; finish then closes this screen and delivers that result.
                activityIntent.putExtra("orgname", orgItem.getOrgName());
                activityIntent.putExtra("orgid", orgItem.getOrgId());
                setResult(Activity.RESULT_OK, activityIntent);
                finish();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }
}
