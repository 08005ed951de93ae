/*
 * Carries a news story's text fields between components. Setters fill the fields, while
 * writeToParcel and the private Parcel constructor copy all eight strings in one fixed order.
 * CREATOR is how Android rebuilds an item from a Parcel, so the two orders must stay in step. Any
 * field not set keeps the default value.
 */
package com.galnoto.columbusnewsteam;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One story of a news feed; Parcelable so it can be sent as the "news_item" extra or argument.
 * Every field starts as Constants.DEFAULT_NEWS_ITEM_VALUE, which marks it as missing.
 */
public class NewsItem implements Parcelable {
    private String title = Constants.DEFAULT_NEWS_ITEM_VALUE;
    /**
     * link and creator have setters but no getters; they are still written to and read from the
     * parcel.
     */
    private String link = Constants.DEFAULT_NEWS_ITEM_VALUE;
    private String video = Constants.DEFAULT_NEWS_ITEM_VALUE;
    private String image = Constants.DEFAULT_NEWS_ITEM_VALUE;
    private String creator = Constants.DEFAULT_NEWS_ITEM_VALUE;
    private String description = Constants.DEFAULT_NEWS_ITEM_VALUE;
    private String content = Constants.DEFAULT_NEWS_ITEM_VALUE;
    private String breaking = Constants.DEFAULT_NEWS_ITEM_VALUE;

    public NewsItem() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBreaking() {
        return breaking;
    }

    public void setBreaking(String breaking) {
        this.breaking = breaking;
    }

    @Override
    public int describeContents() {
        // Zero because the item holds only strings and no file descriptors.
        return 0;
    }

    /**
     * The write order must match the NewsItem(Parcel) constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(title);
        parcel.writeString(link);
        parcel.writeString(video);
        parcel.writeString(image);
        parcel.writeString(creator);
        parcel.writeString(description);
        parcel.writeString(content);
        parcel.writeString(breaking);
    }

    public static final Parcelable.Creator<NewsItem> CREATOR = new Parcelable.Creator<NewsItem>() {
        @Override
        public NewsItem createFromParcel(Parcel parcel) {
            return new NewsItem(parcel);
        }

        @Override
        public NewsItem[] newArray(int size) {
            return new NewsItem[size];
        }
    };

    /**
     * A field that was null when written is read back as null, not as the default value.
     */
    private NewsItem(Parcel parcel) {
        this.title = parcel.readString();
        this.link = parcel.readString();
        this.video = parcel.readString();
        this.image = parcel.readString();
        this.creator = parcel.readString();
        this.description = parcel.readString();
        this.content = parcel.readString();
        this.breaking = parcel.readString();
    }
}
