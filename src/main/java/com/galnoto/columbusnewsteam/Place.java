/*
 * Holds one place's details as text fields plus a map coordinate, and carries them between Android
 * components as a Parcelable. Parser fills it through the long constructor by field position,
 * while the short and no-argument constructors leave the remaining fields null. writeToParcel and
 * the Parcel constructor must handle the same fields in the same order. A Parcel has no field
 * names, so any shift would put each later value into the wrong field.
 */
package com.galnoto.columbusnewsteam;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

public class Place implements Parcelable {
    private String id;
    /**
     * Set only through setImage: no constructor fills it and it is not written to the parcel, so a
     * Place rebuilt from a Parcel has a null image.
     */
    private String[] image;
    private String name;
    private String information;
    private LatLng location;
    private String category;
    private String subCat;
    private String subCatType;
    private String primPhone;
    private String email;
    private String website;
    private String fullPhysAddr;
    private String fullMailAddr;
    private String startDate;
    private String endDate;
    private String geoRadius;
    private String dateModified;
    private boolean nullLatLng; //set when the server sent a zero latitude or longitude

    public String getPrimPhone() {
        return primPhone;
    }

    public void setPrimPhone(String primPhone) {
        this.primPhone = primPhone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getFullPhysAddr() {
        return fullPhysAddr;
    }

    public void setFullPhysAddr(String fullPhysAddr) {
        this.fullPhysAddr = fullPhysAddr;
    }

    public String getFullMailAddr() {
        return fullMailAddr;
    }

    public void setFullMailAddr(String fullMailAddr) {
        this.fullMailAddr = fullMailAddr;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getGeoRadius() {
        return geoRadius;
    }

    public void setGeoRadius(String geoRadius) {
        this.geoRadius = geoRadius;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInformation() {
        return information;
    }

    public void setInformation(String information) {
        this.information = information;
    }

    public LatLng getLocation() {
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSubCat() {
        return subCat;
    }

    public void setSubCat(String subCat) {
        this.subCat = subCat;
    }

    public boolean isNullLatLng() {
        return nullLatLng;
    }

    public void setNullLatLng(boolean nullLatLng) {
        this.nullLatLng = nullLatLng;
    }

    public String getDateModified() {
        return dateModified;
    }

    public void setDateModified(String dateModified) {
        this.dateModified = dateModified;
    }

    public void setImage(String[] image) {
        this.image = image;
    }

    public String[] getImage() {
        return image;
    }

    public String getSubCatType() {
        return subCatType;
    }

    public void setSubCatType(String subCatType) {
        this.subCatType = subCatType;
    }

    /**
     * Leaves id, subCat, subCatType, contact, address, date and geoRadius fields null, and
     * nullLatLng false.
     */
    public Place(String name, String information, LatLng location, String category) {
        this.name = name;
        this.information = information;
        this.location = location;
        this.category = category;
    }

    /**
     * Parameter order differs from field order: information comes after subCatType, and phone is
     * stored as primPhone. Parser passes its fields to match this sequence.
     */
    public Place(String id, String name, String category, LatLng location, String subCat, String subCatType,
                 String information, String phone, String email, String website,
                 String fullPhysAddr, String fullMailAddr, String startDate, String endDate,
                 String geoRadius, String dateModified, boolean nullLatLng){
        this.id = id;
        this.name = name;
        this.category =category;
        this.location = location;
        this.subCat = subCat;
        this.subCatType = subCatType;
        this.information = information;
        this.primPhone = phone;
        this.email = email;
        this.website = website;
        this.fullPhysAddr = fullPhysAddr;
        this.fullMailAddr = fullMailAddr;
        this.startDate = startDate;
        this.endDate = endDate;
        this.geoRadius = geoRadius;
        this.dateModified = dateModified;
        this.nullLatLng = nullLatLng;
    }

    public Place() {

    }

    @Override
    public String toString() {
        // startDate, endDate, geoRadius, nullLatLng and image are not included in this text.
        return "ID: "+id+" \nTitle: "+name+" \nInformation: "+information
                +" \nCategory: " + category + " \nLocation: " + location
                + " \nChamber Category: " + subCat
                + " \nDescription: " + subCatType
                + " \nPrimary Phone: " + primPhone + " \nEmail: " + email
                + " \nWebsite: " + website + " \nFull Physical Address: " + fullPhysAddr
                + " \nFull Mail Address" + fullMailAddr + " \nDate Modified: " + dateModified;
    }

    @Override
    public int describeContents() {
        // Zero signals that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Write order is name, information, latitude, longitude, category, then id through
        // dateModified, then the flag; the Parcel constructor reads back in exactly this order.
        parcel.writeString(getName());
        parcel.writeString(getInformation());
        // location must be non-null here because its latitude and longitude are read directly. A
        // Place built with the no-argument constructor and never given setLocation would throw
        // NullPointerException.
        parcel.writeDouble(getLocation().latitude);
        parcel.writeDouble(getLocation().longitude);
        parcel.writeString(getCategory());
        parcel.writeString(getId());
        parcel.writeString(getSubCat());
        parcel.writeString(getSubCatType());
        parcel.writeString(getPrimPhone());
        parcel.writeString(getEmail());
        parcel.writeString(getWebsite());
        parcel.writeString(getFullPhysAddr());
        parcel.writeString(getFullMailAddr());
        parcel.writeString(getStartDate());
        parcel.writeString(getEndDate());
        parcel.writeString(getGeoRadius());
        parcel.writeString(getDateModified());
        // The flag travels as one byte, 1 for true and 0 for false; the reader treats any nonzero
        // byte as true.
        parcel.writeByte((byte)(nullLatLng ? 1 : 0));
    }

    /**
     * Android uses this static CREATOR to rebuild Place objects, singly or as arrays, from a
     * Parcel.
     */
    public static final Parcelable.Creator<Place> CREATOR = new Parcelable.Creator<Place>(){
        @Override
        public Place createFromParcel(Parcel parcel) {
            return new Place(parcel);
        }

        @Override
        public Place[] newArray(int size) {
            return new Place[size];
        }
    };

    public Place(Parcel parcel){
        this.name = parcel.readString();
        this.information = parcel.readString();
        // Java evaluates arguments left to right, so the first readDouble is the latitude and the
        // second the longitude, matching the write order.
        this.location = new LatLng(parcel.readDouble(), parcel.readDouble());
        this.category = parcel.readString();
        this.id = parcel.readString();
        this.subCat = parcel.readString();
        this.subCatType = parcel.readString();
        this.primPhone = parcel.readString();
        this.email = parcel.readString();
        this.website = parcel.readString();
        this.fullPhysAddr = parcel.readString();
        this.fullMailAddr = parcel.readString();
        this.startDate = parcel.readString();
        this.endDate = parcel.readString();
        this.geoRadius = parcel.readString();
        this.dateModified = parcel.readString();
        this.nullLatLng = parcel.readByte() != 0;
    }

}
