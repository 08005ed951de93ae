/*
 * Adapts a list of Place objects for a StickyListHeaders list. Each row shows a place's name and
 * sub-category, and rows are grouped under NEWS or ALERTS headers by category. A header id is the
 * position at which getHeaderId was first called for that group; that position is latched in the
 * adapter's fields. Each bound row also queries the DatabaseHelper singleton for the place's
 * images.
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

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class NewsAlertAdapter extends BaseAdapter implements StickyListHeadersAdapter{

    private List<Place> places;
    private Context context;
    private LayoutInflater inflater;
    private DatabaseHelper dbh;
    /**
     * Latched once per adapter instance; nothing in this class resets them.
     */
    private boolean newsHeaderSet;
    private boolean alertHeaderSet;
    private long newsHeaderPos;
    private long alertHeaderPos;
    public NewsAlertAdapter(Context context, List<Place> places) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.places = places;
        dbh = DatabaseHelper.getInstance(context.getApplicationContext());
        newsHeaderSet = false;
        alertHeaderSet = false;
        newsHeaderPos = 0L;
        alertHeaderPos = 0L;

    }

    @Override
    public int getCount() {
        return places.size();
    }

    @Override
    public Place getItem(int position) {
        return places.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView title;
        TextView subTitle;
        ImageView image;
        // Views are looked up once per inflated row and cached in the tag, so recycled rows skip
        // findViewById.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.news_alert_list_item, parent, false);
            title = (TextView) convertView.findViewById(R.id.news_alert_title);
            subTitle = (TextView) convertView.findViewById(R.id.news_alert_sub_title);
            image = (ImageView) convertView.findViewById(R.id.news_alert_image);
            convertView.setTag(new ViewHolder(title, subTitle, image));
        }
        else{
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            title = viewHolder.vhTitle;
            subTitle = viewHolder.vhSubTitle;
            image = viewHolder.vhImage;
        }
        Place place = getItem(position);
        title.setText(place.getName());
        subTitle.setText(place.getSubCat());

        // One database query per bound row, run on the thread that calls getView.
        List<Image> images = dbh.getPlaceImages(place);
        Picasso picassoInstance = Picasso.with(context);
        picassoInstance.setIndicatorsEnabled(false);
        picassoInstance.setLoggingEnabled(false);

        if(images.size() > 0) {
            Image imgPlace = images.get(0);
            imgPlace.getFileName();
        }

        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder headerViewHolder;
        if(convertView == null){
            headerViewHolder = new HeaderViewHolder();
            convertView = inflater.inflate(R.layout.news_alert_list_header, parent, false);
            headerViewHolder.headerText = (TextView) convertView.findViewById(R.id.news_alert_list_header_text);
            convertView.setTag(headerViewHolder);
        }
        else{
            headerViewHolder = (HeaderViewHolder) convertView.getTag();
        }
        Place place = getItem(position);
        if(place.getCategory().equals(Constants.NEWS_CATEGORY[0])) {
            headerViewHolder.headerText.setText("NEWS");
        }
        else if(place.getCategory().equals(Constants.ALERT_CATEGORY[0])) {
            headerViewHolder.headerText.setText("ALERTS");
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        Place place = getItem(position);
        long headerId;
        // Any category other than the news one gets the alert id. Example: for categories [news,
        // news, alert] queried in order 0, 1, 2, the ids are 0, 0, 2, which gives two header
        // groups.
        if(place.getCategory().equals(Constants.NEWS_CATEGORY[0])){
            if(!newsHeaderSet){
                newsHeaderPos = position;
                newsHeaderSet = true;
            }
            headerId = newsHeaderPos;
        }
        else{
            if(!alertHeaderSet){
                alertHeaderPos = position;
                alertHeaderSet = true;
            }
            headerId = alertHeaderPos;
        }
        return headerId;
    }

    private class ViewHolder{
        public final TextView vhTitle;
        public final TextView vhSubTitle;
        public final ImageView vhImage;
        public ViewHolder(TextView vhTitle, TextView vhSubTitle, ImageView vhImage){
            this.vhTitle = vhTitle;
            this.vhSubTitle = vhSubTitle;
            this.vhImage = vhImage;
        }
    }

    private class HeaderViewHolder {
        TextView headerText;
    }
}
