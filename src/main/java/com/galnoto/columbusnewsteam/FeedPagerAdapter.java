/*
 * Supplies one ViewPager page per NewsItem in the list it was given. instantiateItem inflates
 * feed_layout and fills the title and description from HTML. It loads the image with Picasso,
 * shows or hides the breaking banner, and adds the page to the pager's container. The page view it
 * returns is also the key object, so isViewFromObject compares by identity and destroyItem removes
 * that same view. Taps on a page's container go to the optional FeedPagerClick callback with the
 * item at that page's position.
 */
package com.galnoto.columbusnewsteam;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

public class FeedPagerAdapter extends PagerAdapter {
    private Context context;
    private List<NewsItem> feedItems;
    private FeedPagerClick feedPagerClick;

    /**
     * feedPagerClick stays null with this constructor, so container taps are ignored.
     */
    public FeedPagerAdapter(Context context, List<NewsItem> feedItems){
        this.context = context;
        this.feedItems = feedItems;
    }

    public FeedPagerAdapter(Context context, List<NewsItem> feedItems, FeedPagerClick feedPagerClick){
        this.context = context;
        this.feedItems = feedItems;
        this.feedPagerClick = feedPagerClick;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, final int pos) {
        LayoutInflater inflater = (LayoutInflater) collection.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //Load feed layout
        View layout = inflater.inflate(R.layout.feed_layout, null);
        ImageView feedImageView = (ImageView) layout.findViewById(R.id.feed_image);
        TextView feedTitle = (TextView) layout.findViewById(R.id.feed_title);
        TextView feedDesc = (TextView) layout.findViewById(R.id.feed_desc);
        RelativeLayout container = (RelativeLayout) layout.findViewById(R.id.feed_container);
        RelativeLayout banner = (RelativeLayout) layout.findViewById(R.id.feed_breaking_container);

        // The listener keeps the page position and reads feedItems only when tapped, so if the
        // list changes after the page is built, the tap reports whatever item is then at that
        // index.
        setContainerListener(container, pos);

        //show breaking banner
        showBanner(banner, feedItems.get(pos));

        //Set view data
        feedTitle.setText(Html.fromHtml(feedItems.get(pos).getTitle()));
        feedDesc.setText(Html.fromHtml(feedItems.get(pos).getDescription()));
        Picasso picasso = Picasso.with(context);
        picasso.setIndicatorsEnabled(false);
        picasso.setLoggingEnabled(false);
        picasso.load(feedItems.get(pos).getImage()).fit().centerInside().into(feedImageView);


        // The page has to be attached here because the pager expects instantiateItem to add the
        // view it returns.
        collection.addView(layout);
        return layout;
    }

    private void showBanner(RelativeLayout banner, NewsItem newsItem){
        // The check is case-sensitive, so only "yes" shows the banner. A null breaking value
        // changes nothing and leaves the visibility set in feed_layout.
        if(newsItem.getBreaking() != null && newsItem.getBreaking().equals("yes")){
            banner.setVisibility(View.VISIBLE);
        }
        else if(newsItem.getBreaking() != null && !newsItem.getBreaking().equals("yes")){
            banner.setVisibility(View.GONE);
        }
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        // The cast works only while feed_layout's root view is a RelativeLayout; any other root
        // throws ClassCastException here.
        collection.removeView((RelativeLayout) view);
    }

    @Override
    public int getCount() {
        return feedItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This holds because instantiateItem returns the page view itself as its key.
        return view == object;
    }

    private void setContainerListener(RelativeLayout container, final int pos){
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(feedPagerClick != null) {
                    feedPagerClick.containerClicked(feedItems.get(pos));
                }
            }
        });
    }

    public interface FeedPagerClick{
        public void containerClicked(NewsItem newsItem);
    }
}
