/*
 * Immutable value holding an album's id, name and featured-photo URL, able to cross activity
 * boundaries inside a Parcel. writeToParcel and the Parcel constructor must handle the three
 * strings in the same order, and CREATOR is what Android uses to rebuild an instance.
 */
package com.norvenor.revenger.wallpaper.core.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Album entry from the album config. The thumb is the album's featured photo. Parcelable so it
 * can be passed in intents.
 */
public class Album implements Parcelable {
    private String id;
    private String name;
    private String thumb;

    public Album(String id, String name, String thumb) {
        this.id = id;
        this.name = name;
        this.thumb = thumb;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the thumb field; the album keeps no other image URL.
     */
    public String getFeaturedPhotoUrl() {
        return thumb;
    }

    @Override
    public int describeContents() {
        // Holds no file descriptors, so no special content flags are reported.
        return 0;
    }

    /**
     * Same field order as the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.thumb);
    }

    /**
     * Reads id, name, thumb in write order; since all three are strings, a reordering on either
     * side would swap fields without any error.
     */
    protected Album(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.thumb = in.readString();
    }

    /**
     * Android finds this public static field by its name when unparcelling, so it must keep the
     * name CREATOR.
     */
    public static final Parcelable.Creator<Album> CREATOR = new Parcelable.Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel source) {
            return new Album(source);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };
}
