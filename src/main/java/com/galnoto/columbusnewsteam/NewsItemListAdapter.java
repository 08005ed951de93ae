/*
 * Binds a list of NewsItem objects to list rows that show a title, a description, an image and a
 * highlight for breaking stories. getView inflates a row only when no recycled view is passed in,
 * keeps its child views in a ViewHolder stored as the row's tag, and fills every field on each
 * call. updateData swaps the list that getCount and getItem read; the caller must then call
 * notifyDataSetChanged, as NewsFragment does.
 */
package com.galnoto.columbusnewsteam;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

public class NewsItemListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference from the constructor or updateData; getCount and getItem read it directly.
     */
    private List<NewsItem> newsItems;

    public NewsItemListAdapter(Context context, List<NewsItem> newsItems) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.newsItems = newsItems;
    }

    @Override
    public int getCount() {
        return newsItems.size();
    }

    @Override
    public NewsItem getItem(int position) {
        return newsItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id names a slot rather than a story once updateData
        // swaps the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        NewsItem item;
        // A null convertView means nothing can be recycled; otherwise the holder stored in the tag
        // saves the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.news_list_item, parent, false);

            TextView title = (TextView) convertView.findViewById(R.id.news_item_title);
            TextView desc = (TextView) convertView.findViewById(R.id.news_item_desc);
            ImageView image = (ImageView) convertView.findViewById(R.id.news_item_image);
            RelativeLayout container = (RelativeLayout) convertView.findViewById(R.id.news_item_layout);

            holder = new ViewHolder(title, desc, image, container);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        item = getItem(position);

        // "DEFAULT" marks a missing field; such a field is shown empty, so a recycled row does not
        // keep the text of whatever item it showed before.
        if (!item.getTitle().equals("DEFAULT")) {
            // Html.fromHtml renders markup in feed text as styling instead of showing the raw
            // tags.
            holder.vhTitle.setText(Html.fromHtml(item.getTitle()));
        } else {
            holder.vhTitle.setText("");
        }

        if (!item.getDescription().equals("DEFAULT")) {
            holder.vhDesc.setText(Html.fromHtml(item.getDescription()));
        } else {
            holder.vhDesc.setText("");
        }

        showBreaking(holder.vhContainer, item);

        Picasso picasso = Picasso.with(context);
        picasso.setIndicatorsEnabled(false);
        picasso.setLoggingEnabled(false);
        // The app icon shows while the image loads and again if the load fails; fit and centerCrop
        // scale the image to the view's measured size and crop what overflows.
        picasso.load(item.getImage())
                .placeholder(R.drawable.cnews_icon)
                .error(R.drawable.cnews_icon)
                .fit()
                .centerCrop()
                .into(holder.vhImage);

        return convertView;
    }

    /**
     * Only the exact string "yes" counts as breaking, and null counts as not breaking. Both
     * branches set a colour, so a recycled row from a breaking story loses its highlight.
     */
    private void showBreaking(RelativeLayout layout, NewsItem item) {
        if (item.getBreaking() != null && item.getBreaking().equals("yes")) {
            layout.setBackgroundColor(context.getResources().getColor(R.color.breaking_yellow));
        } else {
            layout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        }
    }

    public void updateData(List<NewsItem> newData) {
        this.newsItems = newData;
    }

    /**
     * Per-row cache of child views, created once per inflated row and reused through the row's
     * tag.
     */
    private class ViewHolder {

        public final TextView vhTitle;
        public final TextView vhDesc;
        public final ImageView vhImage;
        public final RelativeLayout vhContainer;

        public ViewHolder(TextView title, TextView desc, ImageView image, RelativeLayout container) {
            this.vhTitle = title;
            this.vhDesc = desc;
            this.vhImage = image;
            this.vhContainer = container;
        }
    }
}
