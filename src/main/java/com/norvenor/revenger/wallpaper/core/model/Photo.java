/*
 * Plain data holder for one photo entry, with string fields for album, name, path, thumbnail and
 * creation, and three int fields. Setters return this so calls can be chained. The class is
 * Parcelable so instances can travel in Bundles and Intents, and writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package com.norvenor.revenger.wallpaper.core.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Photo implements Parcelable {
    private String album;
    private String name;
    private String path;
    private String thumbnail;
    private String created;
    private int like;
    private int favourite;
    private int vip;

    /**
     * Leaves every String field null and every int zero until setters fill them.
     */
    public Photo() {}

    public Photo(String album, String name, String path, String thumbnail, String created, int like, int favourite, int vip) {
        this.album = album;
        this.name = name;
        this.path = path;
        this.thumbnail = thumbnail;
        this.created = created;
        this.like = like;
        this.favourite = favourite;
        this.vip = vip;
    }

    public String getAlbum() {
        return album;
    }

    public String getCreated() {
        return created;
    }

    public int getFavourite() {
        return favourite;
    }

    public int getLike() {
        return like;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getVip() {
        return vip;
    }

    /**
     * Tests only the ending of the path, case-sensitively: "a/clip.mp4" and "a.gif" give true,
     * while "a/CLIP.MP4" gives false. path must be set, or the call throws NullPointerException.
     */
    public boolean isLive(){
        return path.endsWith("mp4") || path.endsWith("gif");
    }

    /**
     * Returns this, so setters chain, as in new Photo().setName(n).setPath(p).
     */
    public Photo setAlbum(String album) {
        this.album = album;
        return this;
    }

    public Photo setCreated(String created) {
        this.created = created;
        return this;
    }

    public Photo setFavourite(int favourite) {
        this.favourite = favourite;
        return this;
    }

    public Photo setLike(int like) {
        this.like = like;
        return this;
    }

    public Photo setName(String name) {
        this.name = name;
        return this;
    }

    public Photo setPath(String path) {
        this.path = path;
        return this;
    }

    public Photo setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
        return this;
    }

    public Photo setVip(int vip) {
        this.vip = vip;
        return this;
    }

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    /**
     * Writes the five strings, then the three ints. The Parcel constructor must read them back in
     * exactly this order, because a Parcel stores no field names.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.album);
        dest.writeString(this.name);
        dest.writeString(this.path);
        dest.writeString(this.thumbnail);
        dest.writeString(this.created);
        dest.writeInt(this.like);
        dest.writeInt(this.favourite);
        dest.writeInt(this.vip);
    }

    protected Photo(Parcel in) {
        this.album = in.readString();
        this.name = in.readString();
        this.path = in.readString();
        this.thumbnail = in.readString();
        this.created = in.readString();
        this.like = in.readInt();
        this.favourite = in.readInt();
        this.vip = in.readInt();
    }

    /**
     * The framework looks up this static CREATOR field to rebuild Photo objects and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<Photo> CREATOR = new Parcelable.Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel source) {
            return new Photo(source);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
