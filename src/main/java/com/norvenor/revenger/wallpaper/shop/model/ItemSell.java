/*
 * Holds one shop item for sale as five text fields and a list of photo strings, and can be sent
 * between Android components as a Parcelable. The Parcel constructor reads the fields in the same
 * order that writeToParcel writes them, so a field added to one must go at the same position in
 * the other. Each setter returns the item itself, so calls can be chained.
 */
package com.norvenor.revenger.wallpaper.shop.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ItemSell implements Parcelable {
    /**
     * Android uses this to rebuild an item from a Parcel; newArray returns an array whose slots
     * are all null.
     */
    public static final Creator<ItemSell> CREATOR = new Creator<ItemSell>() {
        @Override
        public ItemSell createFromParcel(Parcel in) {
            return new ItemSell(in);
        }

        @Override
        public ItemSell[] newArray(int size) {
            return new ItemSell[size];
        }
    };
    private String name, origin, link, cost, sale;
    private ArrayList<String> photos;

    public ItemSell() {
    }

    /**
     * The read order must match writeToParcel exactly: name, origin, link, cost, sale, then
     * photos.
     */
    protected ItemSell(Parcel in) {
        name = in.readString();
        origin = in.readString();
        link = in.readString();
        cost = in.readString();
        sale = in.readString();
        photos = in.createStringArrayList();
    }

    public String getCost() {
        return cost;
    }

    public String getLink() {
        return link;
    }

    public String getName() {
        return name;
    }

    public String getOrigin() {
        return origin;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it show up in this item.
     */
    public ArrayList<String> getPhotos() {
        return photos;
    }

    public String getSale() {
        return sale;
    }

    /**
     * Returning this allows chains such as new ItemSell().setName(n).setCost(c).
     */
    public ItemSell setCost(String cost) {
        this.cost = cost;
        return this;
    }

    public ItemSell setLink(String link) {
        this.link = link;
        return this;
    }

    public ItemSell setName(String name) {
        this.name = name;
        return this;
    }

    public ItemSell setOrigin(String origin) {
        this.origin = origin;
        return this;
    }

    public ItemSell setPhotos(ArrayList<String> photos) {
        this.photos = photos;
        return this;
    }

    public ItemSell setSale(String sale) {
        this.sale = sale;
        return this;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeString(origin);
        parcel.writeString(link);
        parcel.writeString(cost);
        parcel.writeString(sale);
        parcel.writeStringList(photos);
    }


    public ItemSell(String name, String origin, String link, String cost, String sale, ArrayList<String> photos) {
        this.name = name;
        this.origin = origin;
        this.link = link;
        this.cost = cost;
        this.sale = sale;
        this.photos = photos;
    }
}
