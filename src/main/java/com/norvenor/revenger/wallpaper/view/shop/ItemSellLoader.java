/*
 * Loads the shop's product list off the UI thread and hands it to a listener. doInBackground
 * parses a cached JSON file from the app's files directory. If that file is absent and the device
 * is online, it first downloads the file from the URL in the shop configuration. Parsed items
 * collect in mItems, which onPostExecute passes on whether or not anything loaded.
 */
package com.norvenor.revenger.wallpaper.view.shop;

import android.content.Context;
import android.os.AsyncTask;

import com.norvenor.revenger.wallpaper.config.ConfigManager;
import com.norvenor.revenger.wallpaper.shop.model.ItemSell;
import com.norvenor.revenger.wallpaper.util.Constants;
import com.norvenor.revenger.wallpaper.util.InternetConnectionUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemSellLoader extends AsyncTask<Void, Void, Void> {
    private final String TAG = ItemSellLoader.class.getSimpleName();

    /**
     * OnConnectionFail is called from the background thread, and OnLoadProductSucessful from
     * onPostExecute on the UI thread.
     */
    public interface Listener {
        void OnLoadProductSucessful(ArrayList<ItemSell> itemSells);
        void OnConnectionFail();
    }

    private Listener mListener;
    /**
     * Filled only by loadDataFromJson. It starts empty, so the listener receives an empty list
     * when nothing was parsed.
     */
    private ArrayList<ItemSell> mItems = new ArrayList<>();
    private Context mContext;

    public ItemSellLoader(Context context, Listener listener) {
        mListener = listener;
        mContext = context;
    }

    /**
     * Memory-maps the whole file read-only and decodes it with the platform default charset. Any
     * failure is printed and yields null instead of throwing. Once opened, the stream is closed in
     * the inner finally.
     */
    public static String convertFileToString(File file) {
        String toReturn = null;
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(file);
            try {
                FileChannel fc = stream.getChannel();
                MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
                toReturn = Charset.defaultCharset().decode(bb).toString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                stream.close();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return toReturn;
    }

    /**
     * Expects a top-level array of objects with string fields name, origin, link, cost and sale
     * and a string array photos. A missing key throws JSONException, which ends the loop: items
     * parsed before the bad one stay in mItems and later ones are skipped.
     */
    private void loadDataFromJson(File file) {
        if (file.exists()) {
            try {
                JSONArray jsonArray = new JSONArray(convertFileToString(file));
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    ItemSell item = new ItemSell();
                    item.setName(object.getString("name"));
                    item.setOrigin(object.getString("origin"));
                    item.setLink(object.getString("link"));
                    item.setCost(object.getString("cost"));
                    item.setSale(object.getString("sale"));
                    JSONArray photoArray = object.getJSONArray("photos");
                    ArrayList<String> photos = new ArrayList<>();
                    for (int k = 0; k < photoArray.length(); k++) {
                        photos.add(photoArray.getString(k));
                    }
                    item.setPhotos(photos);
                    mItems.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // An existing cache file is reused on every later load and is not downloaded again here.
        File dataFile = new File(mContext.getFilesDir(), Constants.SHOP_LOCAL_FILE);
        if (dataFile.exists()) {
            loadDataFromJson(dataFile);
        } else {
            try {
                // When offline, the listener is told at once and no file is written, so the exists
                // check below skips parsing.
                if (InternetConnectionUtil.checkConnection(mContext)) {
                    if (dataFile.exists()) {
                        dataFile.delete();
                    }
                    String url = ConfigManager.getInstance().getShopModel().getDataFileUrl();
                    FileUtils.copyURLToFile(new URL(url), dataFile);
                }
                else {
                    mListener.OnConnectionFail();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A download cut off part way leaves a partial file; it goes, so the next load
                // downloads again.
                dataFile.delete();
            }
            if (dataFile.exists()) {
                loadDataFromJson(dataFile);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Runs on the UI thread after doInBackground, so the listener may update views.
        mListener.OnLoadProductSucessful(mItems);
    }
}
