/*
 * Downloads the news feed on a background thread with OkHttp, parses the XML into NewsItem objects
 * and hands them back on the UI thread. onPreExecute sets the CURRENTLY_DL preference to true and
 * onPostExecute sets it back to false, so other code can tell whether a download is running.
 * Unless onlyFeed is set, completion broadcasts FEED_DL_FINISHED carrying the manualUpdate flag,
 * which DownloadReceiver turns into the next table update.
 */
package com.galnoto.columbusnewsteam;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParserException;

public class DownloadFeed extends AsyncTask<Void, Void, List<NewsItem>>{
    private HttpPost httpPost;
    private HttpResponse response;
    private HttpClient httpClient;

    private OkHttpClient client;
    private Request request;
    private Response urlResponse;

    private boolean manualUpdate;
    private boolean onlyFeed;
    private String xml;
    private Context context;

    /**
     * Optional callback; when it is null, onPostExecute skips handing over the parsed list.
     */
    protected FeedDownloadResponse fdr = null;

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public DownloadFeed(Context context, boolean manualUpdate, boolean onlyFeed) {
        this.context = context;

        httpClient = new DefaultHttpClient();
        client = new OkHttpClient();
        httpPost = new HttpPost("http://get.banners.app-one.example/feed.xml");

        this.manualUpdate = manualUpdate;
        this.onlyFeed = onlyFeed;

        preferences = context.getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    @Override
    protected void onPreExecute() {
        Log.d("FEED_DOWNLOAD", "Beginning feed download.");
        // commit() writes synchronously, so the flag is stored before doInBackground starts.
        editor.putBoolean("CURRENTLY_DL", true).commit();
    }

    @Override
    protected List<NewsItem> doInBackground(Void... params) {
        // Begins empty so that a failed download or parse still returns an empty list.
        List<NewsItem> feedItems = new ArrayList<>();
        xml = "";

        try {
            request = new Request.Builder()
                    .url("http://feed.featured.news-one.example")
                    .build();

            // A blocking call, allowed here because doInBackground runs on a worker thread.
            urlResponse = client.newCall(request).execute();

            // Reads the whole response body into one string before parsing.
            xml = urlResponse.body().string();

            try {
                if(xml != null) {
                    feedItems = XMLParserUtil.feedParser(xml);
                }
            } catch (XmlPullParserException xppe) {
                // A malformed feed is only logged, and the list stays empty.
                xppe.printStackTrace();
            }
        } catch (UnsupportedEncodingException uee) {
            uee.printStackTrace();
        } catch (ClientProtocolException cpe) {
            cpe.printStackTrace();
        } catch(IOException ioe) {
            ioe.printStackTrace();
        }

        return feedItems;
    }

    @Override
    protected void onPostExecute(List<NewsItem> feedItems) {
        Log.d("FEED_DOWNLOAD", "Feed download and parsing finished.");
        // Cleared before the broadcast and the callback, so code they trigger sees no download
        // running.
        editor.putBoolean("CURRENTLY_DL", false).commit();

        // With onlyFeed true, the places and images updates are not started and the parsed list
        // goes only to the callback.
        if(!onlyFeed) {
            Intent dl = new Intent("com.galnoto.columbusnewsteam.FEED_DL_FINISHED");
            dl.putExtra("manual_update", manualUpdate);
            context.sendBroadcast(dl);
        }

        if(fdr != null) {
            fdr.loadPager(feedItems);
        }
    }
}
