/*
 * Reads and writes a SQLite database of album photos and favourites that ships as an asset and is
 * copied into the app's database directory on first use. createdatabase must run before any query,
 * because onCreate builds no schema and the tables come only from that copy. Thumbnail and path go
 * in through Protector.toStorage and come out through fromStorage, and the stored form of the
 * thumbnail is the key for lookups, updates and deletes. Album and favourite reads choose newest,
 * oldest or shuffled order from a shared preference.
 */
package com.norvenor.revenger.wallpaper.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.norvenor.revenger.wallpaper.cipher.Protector;
import com.norvenor.revenger.wallpaper.core.model.Album;
import com.norvenor.revenger.wallpaper.core.model.Photo;
import com.norvenor.revenger.wallpaper.util.Constants;
import com.norvenor.revenger.wallpaper.util.LogDebug;
import com.norvenor.revenger.wallpaper.util.SharedPreferenceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * Uses SQLiteOpenHelper only to open the file at version 1; onCreate and onUpgrade do nothing, so
 * the tables and columns named below must already exist in the copied file.
 */
public class DBHelperImpl extends SQLiteOpenHelper {
    /**
     * Points at the same file SQLiteOpenHelper opens for DB_NAME: the constructor sets it from
     * getDatabasePath, so checkdatabase, copydatabase and the helper use one file.
     */
    private static String DB_PATH = "/data/data/com.norvenor.revenger.wallpaper/databases/";
    private final String TAG = DBHelperImpl.class.getName();
    /**
     * Column names shared by tb_photos and tb_favourite; every query and insert below uses them,
     * so renaming one also means changing the bundled database.
     */
    private final String KEY_CREATED = "created";
    private final String KEY_THUMBNAIL = "thumb";
    private final String KEY_PATH = "opath";
    private final String KEY_ALBUM = "album";
    private final String KEY_VIP = "vip";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which does nothing here, so a new schema
     * would not reach an existing copy.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Needed by copydatabase to open the asset.
     */
    private Context mContext;

    public static final String DB_NAME = "revenger.db";
    public static final String TABLE_PHOTO = "tb_photos";
    public static final String TABLE_FAVOURITE = "tb_favourite";

    public DBHelperImpl(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
        this.mContext = context;
        // getParent drops the file name, and the trailing slash lets callers append DB_NAME
        // directly.
        DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
    }

    /**
     * Reports only whether the file exists; a present but empty or damaged file counts as existing
     * and is not recopied.
     */
    private boolean checkdatabase() {
        boolean checkdb = false;
        try {
            String myPath = DB_PATH + DB_NAME;
            File dbfile = new File(myPath);
            return dbfile.exists();
        } catch (SQLiteException e) {
            LogDebug.e(TAG, "Database doesn't exist");
        }
        return checkdb;
    }

    /**
     * Streams the asset into DB_PATH + DB_NAME in 1024-byte chunks, replacing any file already
     * there; the loop ends once read stops returning a positive count.
     */
    private void copydatabase() throws IOException {
        InputStream myinput = mContext.getAssets().open(DB_NAME);
        String outfilename = DB_PATH + DB_NAME;
        OutputStream myoutput = new FileOutputStream(outfilename);
        byte[] buffer = new byte[1024];
        int length;
        while ((length = myinput.read(buffer)) > 0) {
            myoutput.write(buffer, 0, length);
        }
        myoutput.flush();
        myoutput.close();
        myinput.close();
    }

    /**
     * Reads every favourite row, newest created value first, with no row limit. An exception is
     * logged and the rows added before it are still returned, so an empty list can mean either no
     * favourites or an early failure.
     */
    private ArrayList<Photo> getNewestFavouriteList() {
        ArrayList<Photo> list = new ArrayList<>();
        try {
            SQLiteDatabase database = getReadableDatabase();
            Cursor cursor = database.query(TABLE_FAVOURITE, null, null, null, null, null, KEY_CREATED + " DESC", null);
            // The count check makes an empty table give an empty list without reading any rows.
            if (database.isOpen() && cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        String path = cursor.getString(cursor.getColumnIndex(KEY_PATH));
                        String thumb = cursor.getString(cursor.getColumnIndex(KEY_THUMBNAIL));
                        String album = cursor.getString(cursor.getColumnIndex(KEY_ALBUM));
                        String date = cursor.getString(cursor.getColumnIndex(KEY_CREATED));
                        int vip = cursor.getInt(cursor.getColumnIndex(KEY_VIP));

                        Photo photo = new Photo()
                                .setPath(Protector.fromStorage(path))
                                .setThumbnail(Protector.fromStorage(thumb))
                                .setAlbum(album)
                                .setCreated(date)
                                .setVip(vip);
                        list.add(photo);
                    } while (cursor.moveToNext());
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            LogDebug.e(TAG, "getFavouriteList" + e.getMessage());
        }
        return list;
    }

    /**
     * Returns at most 500 photos of the given album, newest first, and fills each album field from
     * album.getId() rather than from the row. getReadableDatabase sits outside the try, so a
     * failure to open propagates to the caller instead of being logged.
     */
    private synchronized ArrayList<Photo> getNewestPhotosByAlbum(Album album) {
        ArrayList<Photo> list = new ArrayList<>();
        SQLiteDatabase database = getReadableDatabase();
        try {
            // The limit string "500" cuts larger albums down to their newest 500 rows.
            Cursor cursor = database.query(TABLE_PHOTO, null, KEY_ALBUM + "=?", new String[]{album.getId()}, null, null
                    , KEY_CREATED + " DESC", "500");
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        String created = cursor.getString(cursor.getColumnIndex(KEY_CREATED));
                        String thumb = cursor.getString(cursor.getColumnIndex(KEY_THUMBNAIL));
                        String path = cursor.getString(cursor.getColumnIndex(KEY_PATH));
                        int vip = cursor.getInt(cursor.getColumnIndex(KEY_VIP));
                        Photo photo = new Photo()
                                .setCreated(created)
                                .setThumbnail(Protector.fromStorage(thumb))
                                .setPath(Protector.fromStorage(path))
                                .setAlbum(album.getId())
                                .setVip(vip);
                        list.add(photo);
                    } while (cursor.moveToNext());
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            LogDebug.e(TAG, "getPhotosByAlbum " + e.getMessage());
        }
        LogDebug.i(TAG, "getPhotosByAlbum: " + album.getId() + " " + list.size());
        return list;
    }

    /**
     * Same as getNewestFavouriteList except that rows come oldest created first.
     */
    private ArrayList<Photo> getOldestFavouriteList() {
        ArrayList<Photo> list = new ArrayList<>();
        try {
            SQLiteDatabase database = getReadableDatabase();
            Cursor cursor = database.query(TABLE_FAVOURITE, null, null, null, null, null, KEY_CREATED + " ASC", null);
            if (database.isOpen() && cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        String path = cursor.getString(cursor.getColumnIndex(KEY_PATH));
                        String thumb = cursor.getString(cursor.getColumnIndex(KEY_THUMBNAIL));
                        String album = cursor.getString(cursor.getColumnIndex(KEY_ALBUM));
                        String date = cursor.getString(cursor.getColumnIndex(KEY_CREATED));
                        int vip = cursor.getInt(cursor.getColumnIndex(KEY_VIP));

                        Photo photo = new Photo()
                                .setPath(Protector.fromStorage(path))
                                .setThumbnail(Protector.fromStorage(thumb))
                                .setAlbum(album)
                                .setCreated(date)
                                .setVip(vip);
                        list.add(photo);
                    } while (cursor.moveToNext());
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            LogDebug.e(TAG, "getFavouriteList" + e.getMessage());
        }
        return list;
    }

    /**
     * Mirrors getNewestPhotosByAlbum in ascending order, so an album past 500 rows returns its
     * oldest 500, a different set from the newest view.
     */
    private synchronized ArrayList<Photo> getOldestPhotosByAlbum(Album album) {
        ArrayList<Photo> list = new ArrayList<>();
        SQLiteDatabase database = getReadableDatabase();
        try {
            Cursor cursor = database.query(TABLE_PHOTO, null, KEY_ALBUM + "=?", new String[]{album.getId()}, null, null
                    , KEY_CREATED + " ASC", "500");
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        String created = cursor.getString(cursor.getColumnIndex(KEY_CREATED));
                        String thumb = cursor.getString(cursor.getColumnIndex(KEY_THUMBNAIL));
                        String path = cursor.getString(cursor.getColumnIndex(KEY_PATH));
                        int vip = cursor.getInt(cursor.getColumnIndex(KEY_VIP));
                        Photo photo = new Photo()
                                .setCreated(created)
                                .setThumbnail(Protector.fromStorage(thumb))
                                .setPath(Protector.fromStorage(path))
                                .setAlbum(album.getId())
                                .setVip(vip);
                        list.add(photo);
                    } while (cursor.moveToNext());
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            LogDebug.e(TAG, "getPhotosByAlbum " + e.getMessage());
        }
        LogDebug.i(TAG, "getPhotosByAlbum: " + album.getId() + " " + list.size());
        return list;
    }

    /**
     * Shuffles the full favourite list, so every favourite can appear, in a new order on each
     * call.
     */
    private ArrayList<Photo> getRandomFavouriteList() {
        ArrayList<Photo> list = getNewestFavouriteList();

        Collections.shuffle(list);

        return list;
    }

    /**
     * Shuffles only the newest 500 rows; in a 700-photo album the 200 oldest never appear in
     * random mode.
     */
    private synchronized ArrayList<Photo> getRandomPhotosByAlbum(Album album) {
        ArrayList<Photo> list = getNewestPhotosByAlbum(album);

        Collections.shuffle(list);

        return list;
    }

    /**
     * Counts by running the same capped query as the newest listing, so the result is at most 500:
     * an album with 650 photos reports 500. Returns 0 on error as well as for an empty album.
     */
    protected synchronized int countPhotosByAlbum(Album album) {
        ArrayList<Photo> list = new ArrayList<>();
        SQLiteDatabase database = getReadableDatabase();
        try {
            Cursor cursor = database.query(TABLE_PHOTO, null, KEY_ALBUM + "=?", new String[]{album.getId()}, null, null
                    , KEY_CREATED + " DESC", "500");
            if (cursor != null) {
                int count = cursor.getCount();
                cursor.close();
                return count;
            }
        } catch (Exception e) {
            LogDebug.e(TAG, "getPhotosByAlbum " + e.getMessage());
        }
        LogDebug.i(TAG, "getPhotosByAlbum: " + album.getId() + " " + list.size());
        return 0;
    }

    /**
     * DBHelper.initDatabase calls this right after construction. A copy failure is rethrown as an
     * Error, which catch (Exception) blocks do not catch.
     */
    protected void createdatabase() {
        LogDebug.d(TAG, "createdatabase");
        boolean dbexist = checkdatabase();
        if (!dbexist) {
            // Opening and closing the helper makes SQLiteOpenHelper create the databases directory
            // and an empty file, so the FileOutputStream in copydatabase has somewhere to write;
            // the asset copy then overwrites that file.
            this.getReadableDatabase();
            this.close();
            try {
                copydatabase();
            } catch (IOException e) {
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * The filter argument decides which favourites to keep, while the order comes from the
     * PREF_SORT_TYPE preference and falls back to newest for unset or unknown values. Filtering
     * runs after sorting, so the order survives. Any filter value other than the live and static
     * constants returns the full list.
     */
    protected synchronized ArrayList<Photo> getFavouriteList(int filter) {
        int type = SharedPreferenceUtil.getInstance().getInt(Constants.PREF_SORT_TYPE, Constants.PREF_VAL_NEWEST);
        ArrayList<Photo> list = new ArrayList<>();
        switch (type) {
            case Constants.PREF_VAL_NEWEST:
                list = getNewestFavouriteList();
                break;

            case Constants.PREF_VAL_OLDEST:
                list = getOldestFavouriteList();
                break;

            case Constants.PREF_VAL_RANDOM:
                list = getRandomFavouriteList();
                break;

            default:
                list = getNewestFavouriteList();
                break;
        }

        // "live" is compared case-sensitively and placed first, so a null album does no harm;
        // static keeps every other album, null included. Example: favourites in albums live,
        // nature and null give one live item or two static ones.
        if (filter == Constants.FAVORITE_ALBUM_LIVE) {
            ArrayList<Photo> filterList = new ArrayList<>();

            for (Photo photo : list) {
                if ("live".equals(photo.getAlbum())) {
                    filterList.add(photo);
                }
            }
            return filterList;
        } else if (filter == Constants.FAVORITE_ALBUM_STATIC) {
            ArrayList<Photo> filterList = new ArrayList<>();

            for (Photo photo : list) {
                if (!"live".equals(photo.getAlbum())) {
                    filterList.add(photo);
                }
            }

            return filterList;
        } else {
            return list;
        }
    }

    /**
     * The lookup key goes through Protector.toStorage, the same step used when storing, so the
     * raw thumbnail must be passed in. Only the first match is returned; it returns null when
     * nothing matches or on error.
     */
    protected Photo getPhotoByThumb(String thumb) {
        Photo photo = null;
        try {
            SQLiteDatabase database = getReadableDatabase();
            // No order is given, so when several rows share a thumbnail, SQLite decides which one
            // comes first.
            Cursor cursor = database.query(TABLE_PHOTO, null, KEY_THUMBNAIL + "=?", new String[]{Protector.toStorage(thumb)}, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    String created = cursor.getString(cursor.getColumnIndex(KEY_CREATED));
                    String thumbnail = cursor.getString(cursor.getColumnIndex(KEY_THUMBNAIL));
                    String path = cursor.getString(cursor.getColumnIndex(KEY_PATH));
                    String album = cursor.getString(cursor.getColumnIndex(KEY_ALBUM));
                    int vip = cursor.getInt(cursor.getColumnIndex(KEY_VIP));

                    photo = new Photo()
                            .setCreated(created)
                            .setThumbnail(Protector.fromStorage(thumbnail))
                            .setPath(Protector.fromStorage(path))
                            .setAlbum(album)
                            .setVip(vip);
                }
                cursor.close();
            }

            cursor.close();
        } catch (Exception e) {
            LogDebug.e(TAG, "isFavourite " + e.getMessage());
        }
        return photo;
    }

    /**
     * Order comes from the PREF_SORT_TYPE preference, with newest for unset or unknown values, and
     * every branch is capped at 500 rows. The nested synchronized helpers reenter the same
     * monitor, so they do not block.
     */
    protected synchronized ArrayList<Photo> getPhotosByAlbum(Album album) {
        int type = SharedPreferenceUtil.getInstance().getInt(Constants.PREF_SORT_TYPE, Constants.PREF_VAL_NEWEST);
        ArrayList<Photo> list;

        switch (type) {
            case Constants.PREF_VAL_NEWEST:
                list = getNewestPhotosByAlbum(album);
                break;

            case Constants.PREF_VAL_OLDEST:
                list = getOldestPhotosByAlbum(album);
                break;

            case Constants.PREF_VAL_RANDOM:
                list = getRandomPhotosByAlbum(album);
                break;

            default:
                list = getNewestPhotosByAlbum(album);
                break;
        }

        return list;
    }

    /**
     * Stores every field unchanged, unlike updatePhoto and insertFavourite, so thumbnail and path
     * must already be in Protector.toStorage form or reads through fromStorage will not restore
     * them. With CONFLICT_IGNORE, a row that breaks a table constraint is skipped and -1 is
     * returned instead of a row id.
     */
    protected long insertEncryptedPhoto(Photo photo) {
        ContentValues contentValue = new ContentValues();
        contentValue.put(KEY_CREATED, photo.getCreated());
        contentValue.put(KEY_THUMBNAIL, photo.getThumbnail());
        contentValue.put(KEY_PATH, photo.getPath());
        contentValue.put(KEY_ALBUM, photo.getAlbum());
        contentValue.put(KEY_VIP, photo.getVip());
        SQLiteDatabase database = getWritableDatabase();
        return database.insertWithOnConflict(TABLE_PHOTO, null, contentValue, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Stamps the photo's created field with the current time, which changes the caller's object
     * too and drives the newest and oldest favourite orders. Thumbnail and path are stored in
     * toStorage form. With CONFLICT_REPLACE, a row that clashes with a table constraint is deleted
     * and the new one inserted rather than the insert failing.
     */
    protected long insertFavourite(Photo photo) {
        LogDebug.i(TAG, "insertFavourite " + photo.getThumbnail());
        SQLiteDatabase database = getWritableDatabase();
        ContentValues contentValue = new ContentValues();
        contentValue.put(KEY_THUMBNAIL, Protector.toStorage(photo.getThumbnail()));
        contentValue.put(KEY_PATH, Protector.toStorage(photo.getPath()));
        contentValue.put(KEY_ALBUM, photo.getAlbum());
        // SimpleDateFormat uses the device's default time zone and locale here.
        photo.setCreated(new SimpleDateFormat(Constants.FORMAT_DATE).format(new Date()));
        contentValue.put(KEY_CREATED, photo.getCreated());
        contentValue.put(KEY_VIP, photo.getVip());
        return database.insertWithOnConflict(TABLE_FAVOURITE, null, contentValue, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Matches on the Protector.toStorage form of the thumbnail, the same key insertFavourite
     * stores.
     */
    protected boolean isFavourite(Photo photo) {
        try {
            SQLiteDatabase database = getReadableDatabase();
            Cursor cursor = database.query(TABLE_FAVOURITE, null, KEY_THUMBNAIL + "=?", new String[]{Protector.toStorage(photo.getThumbnail())}, null, null, null, null);
            // Any matching row counts, so duplicates still give true; on an exception the method
            // logs and returns false.
            if (database.isOpen() && cursor != null && cursor.getCount() > 0) {
                cursor.close();
                return true;
            }

            cursor.close();
        } catch (Exception e) {
            LogDebug.e(TAG, "isFavourite " + e.getMessage());
        }
        return false;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        return;
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        onCreate(sqLiteDatabase);
    }

    /**
     * Deletes every favourite row whose stored thumbnail matches and returns how many were
     * removed, 0 when the photo was not a favourite.
     */
    protected long removeFavourite(Photo photo) {
        SQLiteDatabase database = getWritableDatabase();
        return database.delete(TABLE_FAVOURITE, KEY_THUMBNAIL + " = ?", new String[]{Protector.toStorage(photo.getThumbnail())});
    }

    /**
     * Finds rows by the stored form of the thumbnail and rewrites all columns with the same
     * toStorage encoding that insertFavourite uses. Returns the number of rows changed, 0 when no
     * row has that thumbnail; created is written as given, so a null value clears the column.
     */
    protected long updatePhoto(Photo photo) {
        ContentValues contentValue = new ContentValues();
        contentValue.put(KEY_CREATED, photo.getCreated());
        contentValue.put(KEY_THUMBNAIL, Protector.toStorage(photo.getThumbnail()));
        contentValue.put(KEY_PATH, Protector.toStorage(photo.getPath()));
        contentValue.put(KEY_ALBUM, photo.getAlbum());
        contentValue.put(KEY_VIP, photo.getVip());
        SQLiteDatabase database = getWritableDatabase();
        return database.update(TABLE_PHOTO, contentValue, KEY_THUMBNAIL + "=?", new String[]{Protector.toStorage(photo.getThumbnail())});
    }
}
