package com.galnoto.columbusnewsteam;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Loads cached feed XML for one category from the user database and parses it into NewsItems.
 */
public class NewsCacheLoader extends AsyncTaskLoader<List<NewsItem>> {
    private List<NewsItem> newsItems;
    private Context context;
    private String newsCategory;

    public NewsCacheLoader (Context context, String newsCategory){
        super(context);
        this.context = context;
        this.newsCategory = newsCategory;
    }

    @Override
    public List<NewsItem> loadInBackground() {
        // An empty list is returned when there is no cache or parsing fails, so callers never get
        // null from a load. Only deliverResult, on the main thread, sets the field.
        List<NewsItem> newsItems = this.newsItems;
        if(newsItems == null) newsItems = new ArrayList<NewsItem>();
        UserDatabaseHelper udbh = UserDatabaseHelper.getInstance(context);
        String xml = udbh.getNewsCache(newsCategory);
        if (xml != null && !xml.isEmpty()) {
            try {
                // A parse error leaves whatever list was already held.
                newsItems = XMLParserUtil.feedParser(xml);
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        return newsItems;
    }

    @Override
    public void deliverResult(List<NewsItem> data){
        if(isReset() && data != null) {
            // An async query came in while the loader is stopped.  We
            // don't need the result.
            releaseResources(data);
        }
        else {
            List<NewsItem> oldNewsItems = newsItems;
            newsItems = data;

            if (isStarted()) {
                // If the Loader is in a started state, have the superclass deliver the
                // results to the client.
                super.deliverResult(data);
            }

            // Invalidate the old data as we don't need it any more.
            if (oldNewsItems != null && oldNewsItems != data) {
                releaseResources(oldNewsItems);
            }
        }
    }

    @Override
    protected void onStartLoading() {
        // Cached results are delivered immediately, and a reload happens only when the content
        // changed or there is no data.
        if(newsItems != null){
            deliverResult(newsItems);
        }

        if (takeContentChanged()) {
            // If the data has changed since the last time it was loaded
            // or is not currently available, start a load.
            forceLoad();
        }
        else if (newsItems == null) {
            // If the current data is null... then we should make it
            // non-null!
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        // Ensure the loader is stopped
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

    private void releaseResources(List<NewsItem> newsItems) {
        // releasing resources goes here
    }
}
