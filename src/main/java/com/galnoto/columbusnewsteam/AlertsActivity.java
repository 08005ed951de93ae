/*
 * Lists places of the first alert category and the first news category in a sticky-header list,
 * loaded through the support LoaderManager by PlaceLoader and shown by NewsAlertAdapter. Tapping
 * an alert item opens the place-details screen. Tapping a news item shows a dialog with the item's
 * HTML text and, if it has a website, a button that opens it. Footer buttons go through
 * onButtonClick, where the listen-live button starts a chain: the station dialog calls
 * stationCallback, the option dialog calls optionCallback, and that starts the chosen intent.
 */
package com.galnoto.columbusnewsteam;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class AlertsActivity extends ActionBarActivity implements LoaderManager.LoaderCallbacks<List<Place>>,
    ListenLiveDialogFragment.ListenLiveStationCallback, ListenLiveOptDialogFragment.ListenLiveOptionCallback {

    private StickyListHeadersListView newsAlertList;
    /**
     * Holds the first entry of Constants.ALERT_CATEGORY and of Constants.NEWS_CATEGORY, and is
     * handed to PlaceLoader in onCreateLoader.
     */
    private List<String> categories;
    private Context context;
    /**
     * Null until the first non-null load arrives; the click listener reads items through it.
     */
    private NewsAlertAdapter adapter;
    private TextView noAlerts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        initializeObjects();
    }

    private void initializeObjects() {
        SetUpActionBar.homeUpWithLogoNoTitle(getSupportActionBar());

        // Kept so the anonymous click listener can build intents against this activity.
        context = this;

        newsAlertList = (StickyListHeadersListView) findViewById(R.id.news_alert_listview);
        noAlerts = (TextView) findViewById(R.id.news_alert_no_alerts);

        categories = new ArrayList<String>();
        categories.add(Constants.ALERT_CATEGORY[0]);
        categories.add(Constants.NEWS_CATEGORY[0]);

        startLoader();
        setListClickListener();
    }

    private void startLoader() {
        // Destroying first stops initLoader from reusing an existing loader, so each onCreate
        // builds a new PlaceLoader and loads again.
        getSupportLoaderManager().destroyLoader(Constants.NEWS_ALERTS_LOADER);
        getSupportLoaderManager().initLoader(Constants.NEWS_ALERTS_LOADER, null, this);
    }

    private void setListClickListener() {
        newsAlertList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items whose category is neither the first alert category nor the first news
                // category are ignored.
                if(adapter.getItem(position).getCategory().equals(Constants.ALERT_CATEGORY[0])) {
                    startActivity(OnClickUtil.getIntentForPlaceDetailsActivity(context,
                            adapter.getItem(position)));
                } else if (adapter.getItem(position).getCategory().equals(Constants.NEWS_CATEGORY[0])) {
                    showPreviewDialog(adapter.getItem(position));
                }
            }

        });
    }

    private void showPreviewDialog(final Place place) {
        if (place != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(place.getName());
            View dialogLayout = getLayoutInflater().inflate(R.layout.news_dialog_layout, null);
            // Without the inflated layout, the HTML text goes into the plain dialog message
            // instead.
            if (dialogLayout != null) {
                TextView dialogMessage = (TextView) dialogLayout.findViewById(R.id.news_message);
                dialogMessage.setText(Html.fromHtml(place.getInformation()));
                builder.setView(dialogLayout);
            }
            else {
                builder.setMessage(Html.fromHtml(place.getInformation()));
            }
            builder.setCancelable(true);
            // The positive button appears only for a non-null, non-empty website, which it opens
            // with an ACTION_VIEW intent.
            if (place.getWebsite() != null && !place.getWebsite().isEmpty()) {
                builder.setPositiveButton(R.string.news_pos_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(place.getWebsite()));
                        startActivity(i);
                    }
                });
            }
            builder.setNegativeButton(R.string.call_dialog_neg, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    public void onButtonClick(View view) {
        // The listen-live button shows the station chooser dialog; every other view id is turned
        // into an intent by OnClickUtil.onClick and started.
        switch (view.getId()) {
            case(R.id.footer_listenlive_button): {
                ListenLiveDialogFragment dialogFragment = ListenLiveDialogFragment.newInstance();
                dialogFragment.show(getSupportFragmentManager(), "ListenLiveDialog");
                break;
            }
            default: {
                startActivity(OnClickUtil.onClick(view.getId(), this));
                break;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.news, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;
        int id = item.getItemId();

        // The action bar's home button acts as back.
        if (id == android.R.id.home) {
            super.onBackPressed();
            consumed = true;
        }
        else {
            consumed = super.onOptionsItemSelected(item);
        }

        return consumed;
    }

    @Override
    public Loader<List<Place>> onCreateLoader(int id, Bundle args) {
        return new PlaceLoader(this, categories);
    }

    /**
     * Builds a new adapter for each result; a null result leaves the current list and the
     * empty-state text unchanged.
     */
    @Override
    public void onLoadFinished(Loader<List<Place>> loader, List<Place> data) {
        if (data != null) {
            adapter = new NewsAlertAdapter(this, data);
            newsAlertList.setAdapter(adapter);
            // An empty result shows the no-alerts text; a non-empty one hides it again if it was
            // showing.
            if(data.size() == 0) {
                noAlerts.setVisibility(View.VISIBLE);
            } else if (data.size() > 0 && noAlerts.getVisibility() == View.VISIBLE) {
                noAlerts.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Nothing is cleared on reset, so the adapter keeps the last list it was given.
     */
    @Override
    public void onLoaderReset(Loader<List<Place>> loader) {
    }

    /**
     * Called with the station chosen in the listen-live dialog, and opens the options dialog for
     * that station.
     */
    @Override
    public void stationCallback(String station) {
        ListenLiveOptDialogFragment dialogFragment = ListenLiveOptDialogFragment.newInstance(station);
        dialogFragment.show(getSupportFragmentManager(), "ListenLiveOptionDialog");
    }

    @Override
    public void optionCallback(Intent intent) {
        // Receives the intent built by the options dialog.
        startActivity(intent);
    }
}
