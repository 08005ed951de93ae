/*
 * Adapts an array of category names to list rows with a text label and an icon. Each icon is
 * loaded through Picasso from the Constants.newsCategoryIcons map, keyed by the category string.
 * Row views are recycled through a ViewHolder stored in each view's tag.
 */
package com.galnoto.columbusnewsteam;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

/**
 * An adapter that lists the news categories with their icons.
 */
public class NewsCategoryAdapter extends BaseAdapter{

    private String[] newsCategories;
    private Context context;
    private LayoutInflater inflater;

    public NewsCategoryAdapter(Context context, String[] newsCategories) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.newsCategories = newsCategories;
    }

    @Override
    public int getCount() {
        return newsCategories.length;
    }

    @Override
    public String getItem(int position) {
        return newsCategories[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView category;
        ImageView icon;
        // Inflates only when there is no view to recycle. Recycled rows reuse the views cached in
        // the holder.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.news_category_item, parent, false);
            category = (TextView) convertView.findViewById(R.id.news_cat_text);
            icon = (ImageView) convertView.findViewById(R.id.news_cat_icon);
            convertView.setTag(new ViewHolder(category, icon));
        } else {
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            category = viewHolder.vhCat;
            icon = viewHolder.vhIcon;
        }
        // The displayed string doubles as the lookup key for its icon.
        String catString = getItem(position);
        category.setText(catString);

        Picasso picassoInstance = Picasso.with(context);
        picassoInstance.setIndicatorsEnabled(false);
        picassoInstance.setLoggingEnabled(false);
        // fit() waits until the ImageView is measured. Calling into() on a recycled ImageView also
        // replaces Picasso's earlier pending request for it, so a reused row does not end up with
        // a stale icon.
        picassoInstance.load(Constants.newsCategoryIcons(context).get(catString))
                .fit()
                .centerInside()
                .into(icon);

        return convertView;
    }

    private class ViewHolder{
        public final TextView vhCat;
        public final ImageView vhIcon;
        public ViewHolder(TextView vhCat, ImageView vhIcon){
            this.vhCat = vhCat;
            this.vhIcon = vhIcon;
        }
    }

}
