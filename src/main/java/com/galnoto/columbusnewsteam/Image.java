/*
 * Holds one image's row values as read, all as strings and unchanged after construction. placesID
 * ties the image to a Place id, and modified is passed through without being parsed.
 */
package com.galnoto.columbusnewsteam;

/**
 * One row of the images table: an image file belonging to the place with id placesID.
 */
public class Image {
    private String id;
    private String name;
    private String fileName;
    private String caption;
    private String placesID;
    private String modified;

    public Image(String id, String name, String fileName, String caption, String placesID, String modified) {
        this.id = id;
        this.name = name;
        this.fileName = fileName;
        this.caption = caption;
        this.placesID = placesID;
        this.modified = modified;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFileName() {
        return fileName;
    }

    public String getCaption() {
        return caption;
    }

    public String getPlacesID() {
        return placesID;
    }

    public String getModified() {
        return modified;
    }
}
