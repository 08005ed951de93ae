package com.galnoto.columbusnewsteam;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Fetches the organization list over HTTP and parses it as XML, caching the last result across
 * start and stop.
 */
public class OrgLoader extends AsyncTaskLoader<List<OrgItem>> {

    private Context context;
    private List<OrgItem> orgItems;

    public OrgLoader(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public List<OrgItem> loadInBackground() {
        // Ensures a non-null, possibly empty list is returned when the request or parse fails.
        // Only deliverResult, on the main thread, sets the field.
        List<OrgItem> orgItems = this.orgItems;
        if(orgItems == null)
            orgItems = new ArrayList<OrgItem>();
        String url = "http://stations.example/app.php?action=getStationOrgs&station=columbus";
        try {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            Response response = client.newCall(request).execute();
            String xml = response.body().string();

            // An empty body leaves the previous or empty list in place instead of parsing.
            if (xml != null && !xml.isEmpty()) {
                orgItems = XMLParserUtil.parseOrgs(xml);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }

        return orgItems;
    }

    @Override
    public void deliverResult(List<OrgItem> orgItems) {
        if (isReset() && orgItems != null) {
            // An async query came in while the loader is reset.  We
            // don't need the result.
            releaseResources(orgItems);
        } else {
            // The previous result is kept until the new one is delivered so it can be released
            // afterwards.
            List<OrgItem> oldOrgItems = this.orgItems;
            this.orgItems = orgItems;

            if (isStarted()) {
                // If the Loader is currently started, we can immediately
                // deliver its results.
                super.deliverResult(orgItems);
            }

            // At this point we can release the resources associated with
            // 'oldOrgItems' if needed; now that the new result is delivered we
            // know that it is no longer in use.
            if (oldOrgItems != null && oldOrgItems != orgItems) {
                releaseResources(oldOrgItems);
            }
        }
    }

    /**
     * Handles a request to start the Loader.
     */
    @Override
    protected void onStartLoading() {
        // Cached data is shown at once; a new fetch starts only when content changed or nothing is
        // cached.
        if (orgItems != null) {
            // If we currently have a result available, deliver it
            // immediately.
            deliverResult(orgItems);
        }

        if (takeContentChanged()) {
            // If the data has changed since the last time it was loaded
            // or is not currently available, start a load.
            forceLoad();
        } else if (orgItems == null) {
            // If the current data is null... then we should make it
            // non-null! :)
            forceLoad();
        }
    }

    /**
     * Handles a request to stop the Loader.
     */
    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    /**
     * Handles a request to cancel a load.
     */
    @Override
    public void onCanceled(List<OrgItem> orgItems) {
        super.onCanceled(orgItems);

        // At this point we can release the resources associated with 'orgItems'
        // if needed.
        releaseResources(orgItems);
    }

    /**
     * Handles a request to completely reset the Loader.
     */
    @Override
    protected void onReset() {
        // Ensure the loader is stopped
        onStopLoading();

        // At this point we can release the resources associated with 'orgItems'
        // if needed.
        if (orgItems != null) {
            // Clears the cache so the next start performs a fresh load.
            releaseResources(orgItems);
            orgItems = null;
        }
    }

    /**
     * Helper function to take care of releasing resources associated 
     * with an actively loaded data set.
     */
    private void releaseResources(List<OrgItem> orgItems) {
        // For a simple List<> there is nothing to do.  For something
        // like a Cursor, we would close it here.
    }

    @Override
    public void forceLoad() {
        super.forceLoad();
    }
}
