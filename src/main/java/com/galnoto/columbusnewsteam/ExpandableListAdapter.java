/*
 * Supplies an ExpandableListView with one group per category header and one child row per Place
 * under it. Each header string looks up its child list in listChildData and, through getChildType,
 * picks one of eight row layouts, so the header text decides how its places are drawn. Rows use
 * the view-holder pattern: a holder stored as the view's tag keeps the widget references, and the
 * list only hands back recycled views of the same child type, which keeps each tag cast matched to
 * its layout. Images are looked up in the database and loaded with Picasso, and each bound row is
 * recorded in viewsAndPlaces.
 */
package com.galnoto.columbusnewsteam;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter{

    private Context context;
    /**
     * Header order fixes group order, and each header must also be a key of listChildData.
     */
    private List<String> listDataHeader;
    /**
     * Maps header text to the places listed under that header.
     */
    private HashMap<String, List<Place>> listChildData;
    /**
     * Obtained with the application context and used to fetch a place's images while binding rows.
     */
    private DatabaseHelper dbh;
    /**
     * Each child bind puts its row view here; a recycled view overwrites its old entry, so every
     * view maps to the place it currently shows.
     */
    HashMap<View, Place> viewsAndPlaces = new HashMap<>();

    private static final int THUMBNAIL_WIDTH = 140;
    private static final int THUMBNAIL_HEIGHT = 140;

    /**
     * Must cover every value getChildType can return, here 0 through 7, because the list sizes its
     * recycling pools from this count.
     */
    private static final int CHILD_TYPE_COUNT = 8;

    //CHILD VIEW TYPES
    private static final int CHAMBER_CHILD = 0;
    private static final int POI_CHILD = 1;
    private static final int EVENT_CHILD = 2;
    private static final int GOOD_SAM_ALERT_CHILD = 3;
    private static final int REAL_ESTATE_CHILD = 4;
    private static final int LOC_CHILD = 5;
    private static final int GAR_SALE_CHILD = 6;
    /**
     * Used for any header that matches none of the categories in getChildType.
     */
    private static final int GENERIC_CHILD = 7;

    public ExpandableListAdapter(Context context, List<String> listDataHeader, HashMap<String, List<Place>> listChildData) {
        this.context = context;
        this.listDataHeader = listDataHeader;
        this.listChildData = listChildData;

        dbh = DatabaseHelper.getInstance(context.getApplicationContext());
    }

    @Override
    public int getGroupCount() {
        return listDataHeader.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The header at this position must have a list in listChildData, or get() returns null and
        // size() throws.
        return listChildData.get(listDataHeader.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listDataHeader.get(groupPosition);
    }

    @Override
    public Place getChild(int groupPosition, int childPosition) {
        // Same two-step lookup as getChildrenCount; childPosition must lie within that header's
        // list.
        return listChildData.get(listDataHeader.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The id is just the position, which hasStableIds below reports as not stable across data
        // changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // Compares the header text with the second element of each Constants category array and
        // returns the first match; for example, a header equal to EVENT_CATEGORY[1] gives 2 and
        // the event layout, while an unmatched header gives 7.
        return listDataHeader.get(groupPosition).equals(Constants.CHAMBER_CATEGORY[1]) ? CHAMBER_CHILD :
                listDataHeader.get(groupPosition).equals(Constants.PLACE_OF_INTEREST_CATEGORY[1]) ? POI_CHILD :
                listDataHeader.get(groupPosition).equals(Constants.EVENT_CATEGORY[1]) ? EVENT_CHILD :
                listDataHeader.get(groupPosition).equals(Constants.ALERT_CATEGORY[1]) ? GOOD_SAM_ALERT_CHILD :
                listDataHeader.get(groupPosition).equals(Constants.REAL_ESTATE_CATEGORY[1]) ? REAL_ESTATE_CHILD :
                listDataHeader.get(groupPosition).equals(Constants.LOCAL_DEALS_CATEGORY[1]) ? LOC_CHILD :
                listDataHeader.get(groupPosition).equals(Constants.GARAGE_SALES_CATEGORY[1]) ? GAR_SALE_CHILD :
                GENERIC_CHILD;
    }

    @Override
    public int getChildTypeCount() {
        // Must stay equal to CHILD_TYPE_COUNT's coverage of the type constants above.
        return CHILD_TYPE_COUNT;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        String headerTitle = (String) getGroup(groupPosition);
        ViewHolderGroup holder;
        ImageView groupIcon;
        TextView lblListHeader;

        // Inflation and findViewById happen only for a new view; afterwards the holder in the tag
        // supplies the widgets.
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_group, parent, false);
            lblListHeader = (TextView) convertView.findViewById(R.id.lblListHeader);
            groupIcon = (ImageView) convertView.findViewById(R.id.group_icon);

            holder = new ViewHolderGroup(lblListHeader, groupIcon);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolderGroup) convertView.getTag();
            lblListHeader = holder.vhMainText;
            groupIcon = holder.vhImage;
        }

        // The header text is mapped back to its category key with getBackward, and that key
        // selects the group icon resource.
        int icon = Constants.categoryToIconHash().get(Constants.categoryHash().getBackward(listDataHeader.get(groupPosition)));
        groupIcon.setImageResource(icon);
        lblListHeader.setText(headerTitle);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // Used only by the generic row; the other branches read the place directly.
        String childText = getChild(groupPosition, childPosition).getName();
        final Place place = getChild(groupPosition, childPosition);
        ViewHolderWithImg holderWithImg;
        ViewHolderEvent holderEvent;
        ViewHolderJustText justTextViewHolder;
        ViewHolderRE reViewHolder;
        ViewHolder holder;
        TextView txtListChild;
        TextView eventName;
        TextView eventTime;
        TextView eventDate;
        TextView chamberName;
        TextView chamberCat;
        TextView poiName;
        TextView poiInfo;
        ImageView poiImage;
        TextView price;
        TextView bedBath;
        TextView address;
        ImageView reImage;

        // Branches on the child type; since recycled views come only from the same type, each
        // getTag cast below finds the holder class that branch created.
        int childViewType = getChildType(groupPosition, childPosition);

        if (childViewType == REAL_ESTATE_CHILD)
        {
            if(convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.expandable_real_estate_child, parent, false);
                price = (TextView) convertView.findViewById(R.id.exp_re_price);
                bedBath = (TextView) convertView.findViewById(R.id.exp_re_bed_bath);
                address = (TextView) convertView.findViewById(R.id.exp_re_address);
                reImage = (ImageView) convertView.findViewById(R.id.exp_re_image);

                reViewHolder = new ViewHolderRE(price, bedBath, address, reImage);
                convertView.setTag(reViewHolder);
            }
            else {
                reViewHolder = (ViewHolderRE) convertView.getTag();
                price = reViewHolder.vhPrice;
                bedBath = reViewHolder.vhBedBath;
                address = reViewHolder.vhAddress;
                reImage = reViewHolder.vhImage;
            }

            // Recorded before binding so the map always reflects the latest place shown in this
            // view.
            viewsAndPlaces.put(convertView, place);

            // The price comes from the place's name field, formatted by StringFormatUtil, and the
            // bed and bath line from its sub-category type.
            price.setText(StringFormatUtil.createPrice(place.getName()));
            bedBath.setText(place.getSubCatType());
            address.setText(place.getFullPhysAddr());

            // The image URL is formed by appending the place id and a .jpg extension to a fixed
            // query string.
            String mlsImageUrl = "http://media-one.example/mls_images/viewImage.php?image_name=" + place.getId() + ".jpg";

            // Picasso.with returns the shared instance, so these two settings apply to every load
            // through it.
            Picasso reImagePicasso = Picasso.with(context);
            reImagePicasso.setIndicatorsEnabled(false);
            reImagePicasso.setLoggingEnabled(false);

            // Loading into a recycled ImageView replaces any earlier request for it; the app icon
            // shows while loading and on failure, and fit with centerCrop fills the view's
            // measured size.
            reImagePicasso.load(mlsImageUrl)
                    .placeholder(R.drawable.cnews_icon)
                    .error(R.drawable.cnews_icon)
                    .fit()
                    .centerCrop()
                    .into(reImage);
        }
        else if (childViewType == EVENT_CHILD) {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.event_list_child, parent, false);
                eventName = (TextView) convertView.findViewById(R.id.event_child_name);
                eventTime = (TextView) convertView.findViewById(R.id.event_child_time);
                eventDate = (TextView) convertView.findViewById(R.id.event_child_date_text);

                holderEvent = new ViewHolderEvent(eventName, eventTime, eventDate);
                convertView.setTag(holderEvent);
            } else {
                holderEvent = (ViewHolderEvent) convertView.getTag();
                eventName = holderEvent.vhName;
                eventTime = holderEvent.vhTime;
                eventDate = holderEvent.vhDate;
            }
            viewsAndPlaces.put(convertView, place);

            eventName.setText(place.getName());
            // Shows the span from start to end date, while the date label below uses the start
            // date alone.
            eventTime.setText(DateTimeUtil.getTimeRange(place.getStartDate(), place.getEndDate()));
            eventDate.setText(DateTimeUtil.getThreeLetterMonthDate(place.getStartDate()));
        } else if (childViewType == CHAMBER_CHILD) {

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.chamber_list_child, parent, false);
                chamberName = (TextView) convertView.findViewById(R.id.chamber_child_name);
                chamberCat = (TextView) convertView.findViewById(R.id.chamber_child_category);

                // The same layout and holder also serve the alert and garage-sale rows, each under
                // its own view type.
                justTextViewHolder = new ViewHolderJustText(chamberName, chamberCat);
                convertView.setTag(justTextViewHolder);
            } else {
                justTextViewHolder = (ViewHolderJustText) convertView.getTag();
                chamberName = justTextViewHolder.vhMainText;
                chamberCat = justTextViewHolder.vhSubText;
            }

            viewsAndPlaces.put(convertView, place);

            chamberName.setText(place.getName());
            chamberCat.setText(place.getSubCat());
        } else if (childViewType == POI_CHILD) {
            if(convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.expandable_poi_child, parent, false);
                poiName = (TextView) convertView.findViewById(R.id.poi_child_name);
                poiInfo = (TextView) convertView.findViewById(R.id.poi_child_info);
                poiImage = (ImageView) convertView.findViewById(R.id.poi_child_image);

                holderWithImg = new ViewHolderWithImg(poiName, poiInfo, poiImage);
                convertView.setTag(holderWithImg);
            }
            else {
                holderWithImg = (ViewHolderWithImg) convertView.getTag();
                poiName = holderWithImg.vhMainText;
                poiInfo = holderWithImg.vhSubText;
                poiImage = holderWithImg.vhImage;
            }

            viewsAndPlaces.put(convertView, place);
            poiName.setText(place.getName());
            poiInfo.setText(place.getInformation());

            // Only the first image returned is shown, so a place with several images still gets
            // one thumbnail.
            List<Image> poiImages = dbh.getPlaceImages(place);

            Picasso picasso = Picasso.with(context);
            picasso.setIndicatorsEnabled(false);
            picasso.setLoggingEnabled(false);

            if(poiImages.size() > 0) {
                Image image = poiImages.get(0);

                // A record with a null or empty file name gets the app icon, just like a place
                // with no images.
                if(image.getFileName() != null && !image.getFileName().isEmpty()) {
                    String imageUrl = "http://images.app-one.example/" + image.getFileName();

                    picasso.load(imageUrl)
                            .placeholder(R.drawable.cnews_icon)
                            .error(R.drawable.cnews_icon)
                            .fit()
                            .centerCrop()
                            .into(poiImage);
                } else {
                    // The fallback icon uses centerInside rather than centerCrop so the whole icon
                    // stays visible.
                    picasso.load(R.drawable.cnews_icon)
                            .placeholder(R.drawable.cnews_icon)
                            .error(R.drawable.cnews_icon)
                            .fit()
                            .centerInside()
                            .into(poiImage);
                }
            } else {
                picasso.load(R.drawable.cnews_icon)
                        .placeholder(R.drawable.cnews_icon)
                        .error(R.drawable.cnews_icon)
                        .fit()
                        .centerInside()
                        .into(poiImage);
            }
        } else if (childViewType == GOOD_SAM_ALERT_CHILD) {

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Alert rows look like chamber rows, showing the name and the sub-category.
                convertView = inflater.inflate(R.layout.chamber_list_child, parent, false);
                chamberName = (TextView) convertView.findViewById(R.id.chamber_child_name);
                chamberCat = (TextView) convertView.findViewById(R.id.chamber_child_category);

                justTextViewHolder = new ViewHolderJustText(chamberName, chamberCat);
                convertView.setTag(justTextViewHolder);
            } else {
                justTextViewHolder = (ViewHolderJustText) convertView.getTag();
                chamberName = justTextViewHolder.vhMainText;
                chamberCat = justTextViewHolder.vhSubText;
            }

            viewsAndPlaces.put(convertView, place);

            chamberName.setText(place.getName());
            chamberCat.setText(place.getSubCat());
        } else if (childViewType == GAR_SALE_CHILD) {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Garage-sale rows reuse the chamber layout but have their own view type.
                convertView = inflater.inflate(R.layout.chamber_list_child, parent, false);
                chamberName = (TextView) convertView.findViewById(R.id.chamber_child_name);
                chamberCat = (TextView) convertView.findViewById(R.id.chamber_child_category);

                justTextViewHolder = new ViewHolderJustText(chamberName, chamberCat);
                convertView.setTag(justTextViewHolder);
            } else {
                justTextViewHolder = (ViewHolderJustText) convertView.getTag();
                chamberName = justTextViewHolder.vhMainText;
                chamberCat = justTextViewHolder.vhSubText;
            }

            viewsAndPlaces.put(convertView, place);

            chamberName.setText(place.getName());
            // Because only garage-sale rows recycle into this branch, the hidden sub-text never
            // reaches a row that needs it; INVISIBLE keeps its space in the layout.
            chamberCat.setVisibility(View.INVISIBLE);
        } else if (childViewType == LOC_CHILD) {
            if(convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Local-deal rows share the point-of-interest layout, but the second line shows
                // the full address instead of the information text.
                convertView = inflater.inflate(R.layout.expandable_poi_child, parent, false);
                poiName = (TextView) convertView.findViewById(R.id.poi_child_name);
                poiInfo = (TextView) convertView.findViewById(R.id.poi_child_info);
                poiImage = (ImageView) convertView.findViewById(R.id.poi_child_image);

                holderWithImg = new ViewHolderWithImg(poiName, poiInfo, poiImage);
                convertView.setTag(holderWithImg);
            }
            else {
                holderWithImg = (ViewHolderWithImg) convertView.getTag();
                poiName = holderWithImg.vhMainText;
                poiInfo = holderWithImg.vhSubText;
                poiImage = holderWithImg.vhImage;
            }

            viewsAndPlaces.put(convertView, place);
            // Same first-image rule and icon fallback as the point-of-interest branch.
            List<Image> locImages = dbh.getPlaceImages(place);

            poiName.setText(place.getName());
            poiInfo.setText(place.getFullPhysAddr());

            Picasso picasso = Picasso.with(context);
            picasso.setIndicatorsEnabled(false);
            picasso.setLoggingEnabled(false);

            if(locImages.size() > 0) {
                Image image = locImages.get(0);

                if(image.getFileName() != null && !image.getFileName().isEmpty()) {
                    String imageUrl = "http://images.app-one.example/" + image.getFileName();

                    picasso.load(imageUrl)
                            .placeholder(R.drawable.cnews_icon)
                            .error(R.drawable.cnews_icon)
                            .fit()
                            .centerCrop()
                            .into(poiImage);
                } else {
                    picasso.load(R.drawable.cnews_icon)
                            .placeholder(R.drawable.cnews_icon)
                            .error(R.drawable.cnews_icon)
                            .fit()
                            .centerInside()
                            .into(poiImage);
                }
            } else {
                picasso.load(R.drawable.cnews_icon)
                        .placeholder(R.drawable.cnews_icon)
                        .error(R.drawable.cnews_icon)
                        .fit()
                        .centerInside()
                        .into(poiImage);
            }
        } else {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Any other category gets a single line holding the place name.
                convertView = inflater.inflate(R.layout.expandable_child_list_item, parent, false);
                txtListChild = (TextView) convertView.findViewById(R.id.lblListItem);

                holder = new ViewHolder(txtListChild);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                txtListChild = holder.vhMainText;
            }

            viewsAndPlaces.put(convertView, place);

            txtListChild.setText(childText);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child click listeners fire for every row.
        return true;
    }

    /**
     * Holder for the generic one-line row.
     */
    private class ViewHolder {

        public TextView vhMainText;

        public ViewHolder(TextView vhMainText) {
            this.vhMainText = vhMainText;
        }
    }

    /**
     * Holder for the point-of-interest and local-deal rows.
     */
    private class ViewHolderWithImg {
        public TextView vhMainText;
        public TextView vhSubText;
        public ImageView vhImage;

        public ViewHolderWithImg(TextView vhMainText, TextView vhSubText, ImageView vhImage) {
            this.vhMainText = vhMainText;
            this.vhSubText = vhSubText;
            this.vhImage = vhImage;
        }
    }

    /**
     * Holder for event rows: name, time range and date.
     */
    private class ViewHolderEvent {
        public TextView vhName;
        public TextView vhTime;
        public TextView vhDate;

        public ViewHolderEvent(TextView vhName, TextView vhTime, TextView vhDate) {
            this.vhName = vhName;
            this.vhTime = vhTime;
            this.vhDate = vhDate;
        }
    }

    /**
     * Holder for the two-line chamber, alert and garage-sale rows.
     */
    private class ViewHolderJustText {
        public TextView vhMainText;
        public TextView vhSubText;

        public ViewHolderJustText(TextView vhMainText, TextView vhSubText) {
            this.vhMainText = vhMainText;
            this.vhSubText = vhSubText;
        }
    }

    /**
     * Holder for the group header's text and icon.
     */
    private class ViewHolderGroup {
        public TextView vhMainText;
        public ImageView vhImage;

        public ViewHolderGroup(TextView vhMainText, ImageView vhImage) {
            this.vhMainText = vhMainText;
            this.vhImage = vhImage;
        }
    }

    /**
     * Holder for real-estate rows.
     */
    private class ViewHolderRE {
        public TextView vhPrice;
        public TextView vhBedBath;
        public TextView vhAddress;
        public ImageView vhImage;

        public ViewHolderRE(TextView vhPrice, TextView vhBedBath, TextView vhAddress, ImageView vhImage) {
            this.vhPrice = vhPrice;
            this.vhBedBath = vhBedBath;
            this.vhAddress = vhAddress;
            this.vhImage = vhImage;
        }
    }

    /**
     * Returns the live map itself, so callers see later binds and any change they make reaches the
     * adapter.
     */
    public HashMap<View, Place> getViewsAndPlaces() {
        return viewsAndPlaces;
    }

    public void setData(List<Place> placeList) {

    }
}
