package com.norvenor.revenger.wallpaper.core.network;

import android.content.Context;
import android.os.AsyncTask;

import com.norvenor.revenger.wallpaper.cipher.Protector;
import com.norvenor.revenger.wallpaper.core.database.DBHelper;
import com.norvenor.revenger.wallpaper.core.model.Photo;
import com.norvenor.revenger.wallpaper.util.Constants;
import com.norvenor.revenger.wallpaper.util.LogDebug;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Posts to the photo endpoint of the config host, the same way FetchPreConfig asks for the
 * config, and stores each returned photo. Rows already stored are ignored by the database (thumb
 * is unique). The listener is called only when the reply was read.
 */
public class DataLoadTask extends AsyncTask<Void, Void, Boolean> {

    private final String TAG = DataLoadTask.class.getSimpleName();

    private Context mContext;
    private OnUpdateDataListener mListener;

    public DataLoadTask(Context context, OnUpdateDataListener listener) {
        this.mContext = context;
        this.mListener = listener;
    }

    private boolean loadPhotos() {
        try {
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("token", Protector.e());
            jsonRequest.put("sign", Protector.a(mContext));
            jsonRequest.put("config", Constants.CONFIG_NAME);
            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    jsonRequest.toString()
            );
            Request request = new Request.Builder()
                    .url("https://" + Protector.f() + ".com/api/photos.php")
                    .post(requestBody)
                    .build();
            Response response = new OkHttpClient().newCall(request).execute();
            JSONArray photos = new JSONObject(response.body().string()).getJSONArray("photos");
            for (int i = 0; i < photos.length(); i++) {
                JSONObject object = photos.getJSONObject(i);
                Photo photo = new Photo()
                        .setCreated(object.getString("created"))
                        .setThumbnail(object.getString("thumb"))
                        .setPath(object.getString("opath"))
                        .setAlbum(object.getString("album"))
                        .setVip(object.getInt("vip"));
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
        if (success) {
            mListener.OnUpdateDataSuccess();
        }
    }

    public interface OnUpdateDataListener {
        void OnUpdateDataSuccess();
    }
}
