/*
 * Fetches the photo list off the main thread and writes each entry into the local database, then
 * reports back on the main thread. doInBackground runs loadPhotos on a worker, and onPostExecute
 * calls the listener only when that returned true. Subclasses such as the one in LoadDataService
 * may override onPostExecute to act on success and failure alike.
 */
package com.norvenor.revenger.wallpaper.core.network;

import android.content.Context;
import android.os.AsyncTask;

import com.norvenor.revenger.wallpaper.cipher.Protector;
import com.norvenor.revenger.wallpaper.config.FetchPreConfig;
import com.norvenor.revenger.wallpaper.core.database.DBHelper;
import com.norvenor.revenger.wallpaper.core.model.Photo;
import com.norvenor.revenger.wallpaper.util.LogDebug;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Posts to the photo endpoint of the config host with FetchPreConfig's request (token, signature
 * and config name), and stores each returned photo. Rows already stored are ignored by the database (thumb
 * is unique). The listener is called only when the reply was read.
 */
public class DataLoadTask extends AsyncTask<Void, Void, Boolean> {

    private final String TAG = DataLoadTask.class.getSimpleName();

    /**
     * Held strongly until the task ends, so an activity passed here stays referenced for the whole
     * load.
     */
    private Context mContext;
    private OnUpdateDataListener mListener;

    public DataLoadTask(Context context, OnUpdateDataListener listener) {
        this.mContext = context;
        this.mListener = listener;
    }

    private boolean loadPhotos() {
        try {
            String url = "https://" + Protector.getConfigHost() + ".com/api/photos.php";
            JSONObject reply = new FetchPreConfig(mContext, url).fetchConfig(url);
            JSONArray photos = reply.getJSONArray("photos");
            for (int i = 0; i < photos.length(); i++) {
                // A missing key or wrong type in any entry throws and ends the loop: entries
                // before it are already stored, later ones are skipped, and the task reports
                // failure.
                JSONObject object = photos.getJSONObject(i);
                Photo photo = new Photo()
                        .setCreated(object.getString("created"))
                        .setThumbnail(object.getString("thumb"))
                        .setPath(object.getString("opath"))
                        .setAlbum(object.getString("album"))
                        .setVip(object.getInt("vip"));
                // Entries whose thumb is already stored are dropped by the table's unique
                // constraint, so loading the same list twice adds no rows.
                DBHelper.getInstance().insertEncryptedPhoto(photo);
            }
            LogDebug.i(TAG, "loadPhotos: " + photos.length());
            return true;
        } catch (Exception e) {
            LogDebug.e(TAG, "loadPhotos " + e.getMessage());
            return false;
        }
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        return loadPhotos();
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        // Unboxing cannot fail here because doInBackground always returns true or false, never
        // null.
        if (success) {
            // mListener must not be null, since it is called without a check whenever the load
            // succeeds.
            mListener.OnUpdateDataSuccess();
        }
    }

    public interface OnUpdateDataListener {
        void OnUpdateDataSuccess();
    }
}
