/*
 * Fetches a category's news feed over HTTP on a background thread, parses it into NewsItem
 * objects, and replaces that category's cached feed in the user database when parsing succeeds. It
 * follows the AsyncTaskLoader lifecycle: onStartLoading hands back any list already held and
 * forces a load only when it holds none or the content changed. deliverResult keeps the latest
 * list in newsItems, and onStopLoading and onReset cancel work, with onReset also dropping that
 * list.
 */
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

public class NewsLoader extends AsyncTaskLoader<List<NewsItem>> {

    /**
     * The last delivered list; only deliverResult and onReset change it.
     */
    private List<NewsItem> newsItems;
    private String newsCategory;
    private Context context;

    public NewsLoader(Context context, String newsCategory) {
        super(context);
        this.context = context;
        this.newsCategory = newsCategory;
    }

    @Override
    public List<NewsItem> loadInBackground() {

        // A failed fetch or parse returns the previous items, or an empty list on the first load,
        // never null. Only deliverResult, on the main thread, sets the field.
        List<NewsItem> newsItems = this.newsItems;
        if (newsItems == null) {
            newsItems = new ArrayList<>();
        }

        UserDatabaseHelper udbh = UserDatabaseHelper.getInstance(context);

        // The feed URL is looked up by category in the map returned by Constants.newsCategoryUrl.
        String url = Constants.newsCategoryUrl(context).get(newsCategory);

        String xml;

        try {
            OkHttpClient client = new OkHttpClient();

            Request request = new Request.Builder()
                    .url(url)
                    .build();
            // execute blocks until the response arrives, which loadInBackground allows because it
            // runs off the main thread.
            Response response = client.newCall(request).execute();

            xml = response.body().string();

            if (xml != null && !xml.isEmpty()) {
                try {
                    // The cached row is removed and rewritten only after the XML parses, so a feed
                    // that fails to parse leaves the earlier cached copy in place.
                    newsItems = XMLParserUtil.feedParser(xml);
                    udbh.removeNewsCache(newsCategory);
                    udbh.insertNewsCache(newsCategory, xml, DateTimeUtil.getCurrentDate());
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                }
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return newsItems;
    }

    @Override
    public void deliverResult(List<NewsItem> data) {
        // After a reset a non-null result is dropped without being stored or delivered; a null one
        // falls through.
        if (isReset()) {
            if (data != null) {
                releaseResources(data);
                return;
            }
        }
        List<NewsItem> oldNewsItems = newsItems;
        newsItems = data;

        if (isStarted()) {
            super.deliverResult(data);
        }

        // The previous list is released only when it is a different object from the one just
        // delivered.
        if (oldNewsItems != null && oldNewsItems != data) {
            releaseResources(oldNewsItems);
        }
    }

    @Override
    protected void onStartLoading() {
        if (newsItems != null) {
            deliverResult(newsItems);
        }

        // A load starts when content changed or nothing is held yet; otherwise the held list
        // delivered above is the whole result.
        if (takeContentChanged()) {
            forceLoad();
        } else if (newsItems == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        onStopLoading();
        if (newsItems != null) {
            releaseResources(newsItems);
            newsItems = null;
        }
    }

    @Override
    public void onCanceled(List<NewsItem> data) {
        super.onCanceled(data);

        releaseResources(data);
    }

    @Override
    public void forceLoad() {
        super.forceLoad();
    }

    private void releaseResources(List<NewsItem> data) {
        // Nothing to do
    }

}
