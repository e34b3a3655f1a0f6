/*
 * Gives the app one shared entry point to the photo and favourite database by keeping a single
 * lazily created instance and passing each call straight to a DBHelperImpl. initDatabase must run
 * before any other method, because it creates that helper and has it copy the bundled database
 * into place.
 */
package com.norvenor.revenger.wallpaper.core.database;

import android.content.Context;

import com.norvenor.revenger.wallpaper.core.model.Album;
import com.norvenor.revenger.wallpaper.core.model.Photo;

import java.util.ArrayList;

public class DBHelper {
    private final String TAG = "DBHelper";

    /**
     * Created on the first getInstance call; that method is synchronized so two threads cannot
     * create two instances.
     */
    private static DBHelper instance;
    /**
     * Null until initDatabase runs; every delegate method dereferences it, so calling one earlier
     * throws NullPointerException.
     */
    private DBHelperImpl dbHelper;

    public static synchronized DBHelper getInstance() {
        if (instance == null) {
            instance = new DBHelper();
        }

        return instance;
    }

    private DBHelper() {
    }

    public int countPhotosByAlbum(Album album) {
        return dbHelper.countPhotosByAlbum(album);
    }

    public ArrayList<Photo> getAlbumPhotoList(Album album) {
        return dbHelper.getPhotosByAlbum(album);
    }

    public ArrayList<Photo> getFavouriteList(int type) {
        return dbHelper.getFavouriteList(type);
    }

    public Photo getPhotoByThumb(String thumb) {
        return dbHelper.getPhotoByThumb(thumb);
    }

    public void initDatabase(Context context) {
        // Calling this again replaces the helper with a new one.
        dbHelper = new DBHelperImpl(context);

        dbHelper.createdatabase();
    }

    public long insertEncryptedPhoto(Photo photo) {
        return dbHelper.insertEncryptedPhoto(photo);
    }

    public long insertFavourite(Photo photo) {
        return dbHelper.insertFavourite(photo);
    }

    public boolean isFavourite(Photo photo) {
        return dbHelper.isFavourite(photo);
    }

    public long removeFavourite(Photo data) {
        return dbHelper.removeFavourite(data);
    }

    public long updatePhoto(Photo photo) {
        return dbHelper.updatePhoto(photo);
    }
}
