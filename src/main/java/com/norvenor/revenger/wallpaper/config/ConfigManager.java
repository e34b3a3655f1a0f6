/*
 * Stores the remote configuration sections and a launch counter in SharedPreferences, and reads
 * them back. fetch starts a FetchPreConfig task, which downloads the configuration and writes each
 * section through the save methods here as raw JSON text. The getters parse that text again on
 * every call, so they always reflect the latest saved value and nothing is cached. Parse errors
 * are caught and only printed, so a getter returns null, or an empty or partial list, when the
 * stored text is absent or lacks a field. Callers reach one shared instance through getInstance.
 */
package com.norvenor.revenger.wallpaper.config;

import android.content.Context;
import android.os.AsyncTask;

import com.norvenor.revenger.wallpaper.cipher.Protector;
import com.norvenor.revenger.wallpaper.config.fanpage.Fanpage;
import com.norvenor.revenger.wallpaper.config.moreapp.AppNativeAds;
import com.norvenor.revenger.wallpaper.config.redirect.RedirectModel;
import com.norvenor.revenger.wallpaper.config.shopping.ShopModel;
import com.norvenor.revenger.wallpaper.config.update.UpdateModel;
import com.norvenor.revenger.wallpaper.core.model.Album;
import com.norvenor.revenger.wallpaper.util.Constants;
import com.norvenor.revenger.wallpaper.util.LogDebug;
import com.norvenor.revenger.wallpaper.util.SharedPreferenceUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigManager {

    /**
     * Created lazily by the first getInstance call and kept for the life of the process.
     */
    private static ConfigManager instance = null;

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    private final String TAG = ConfigManager.class.getSimpleName();

    /**
     * The network call and every save happen on the task's worker thread. Running on
     * THREAD_POOL_EXECUTOR keeps the task from waiting behind other AsyncTasks queued on the
     * default serial executor.
     */
    public void fetch(Context context) {
        new FetchPreConfig(context, getLink()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Scans the list that getAlbums parses fresh on each call and returns the first album whose id
     * equals the argument, or null if none matches. The id must be non-null because equals is
     * called on it.
     */
    public Album getAlbumById(String id) {
        ArrayList<Album> albums = getAlbums();
        for (Album album : albums) {
            if (id.equals(album.getId())) {
                return album;
            }
        }
        return null;
    }

    public ArrayList<Album> getAlbums() {
        ArrayList<Album> albums = new ArrayList<>();
        try {
            // When no albums have been saved yet, Constants.ALBUMS_DEFAULT is parsed instead, so
            // the list is not empty before the first successful fetch.
            JSONObject jsonObject = new JSONObject(SharedPreferenceUtil.getInstance().getString(ConfigConstants.PREF_CONFIG_SAVE_ALBUMS, Constants.ALBUMS_DEFAULT));
            LogDebug.d(TAG, "getAlbums: " + jsonObject.toString());
            JSONArray array = jsonObject.getJSONArray("album");
            // If an entry lacks id, name or thumb, the exception ends the loop. The albums built
            // before that entry are still returned. For example, a bad third entry yields a list
            // of two.
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                Album album = new Album(object.getString("id"), object.getString("name"), object.getString("thumb"));
                albums.add(album);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return albums;
    }

    /**
     * The stored text is the single entry that FetchPreConfig.fetchFanpage chose for this country.
     * Before one is saved, the default "" fails to parse and the method returns null. The
     * redirect, shop, teechip, update and youtube getters below behave the same way.
     */
    public Fanpage getFanpage() {
        try {
            JSONObject jsonObject = new JSONObject(SharedPreferenceUtil.getInstance().getString(ConfigConstants.PREF_CONFIG_FANPAGE, ""));
            String link = jsonObject.getString("link");
            String target = jsonObject.getString("target");
            boolean enable = jsonObject.getBoolean("enable");
            return new Fanpage(link, target, enable);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only the scheme, domain suffix and path are fixed here. The host name comes from
     * Protector.getConfigHost().
     */
    public String getLink() {
        return "https://" + Protector.getConfigHost() + ".com/api/configs.php";
    }

    /**
     * Same pattern as getAlbums but with no default: before any save, the empty text fails to
     * parse and an empty list is returned. A malformed entry stops the loop and keeps the apps
     * already built.
     */
    public ArrayList<AppNativeAds> getMoreApp() {
        ArrayList<AppNativeAds> apps = new ArrayList<>();
        String moreApp = SharedPreferenceUtil.getInstance().getString(ConfigConstants.PREF_CONFIG_MORE_APP, "");
        try {
            JSONObject jsonObject = new JSONObject(moreApp);
            JSONArray moreApps = jsonObject.getJSONArray("moreapp");
            for (int i = 0; i < moreApps.length(); i++) {
                JSONObject object = moreApps.getJSONObject(i);
                String title = object.getString("title");
                String text = object.getString("text");
                String iconUrl = object.getString("iconUrl");
                String mainImageUrl = object.getString("mainImageUrl");
                String actionUrl = object.getString("actionUrl");
                double stars = object.getDouble("stars");
                long numberOfUser = object.getLong("numberOfUser");
                // The entry's actionUrl field is stored through setPackageName, so readers of that
                // property get the actionUrl value.
                AppNativeAds app = new AppNativeAds()
                        .setTitle(title)
                        .setText(text)
                        .setIconUrl(iconUrl)
                        .setMainImageUrl(mainImageUrl)
                        .setPackageName(actionUrl)
                        .setStars(stars)
                        .setNumberOfUser(numberOfUser);
                apps.add(app);
                LogDebug.i(TAG, "actionUrl: " + actionUrl);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return apps;
    }

    public int getOpenCount() {
        // Returns 0 until increaseOpenCount has run at least once.
        return SharedPreferenceUtil.getInstance().getInt(ConfigConstants.PREF_OPEN_COUNT, 0);
    }

    public RedirectModel getRedirect() {
        try {
            JSONObject jsonObject = new JSONObject(SharedPreferenceUtil.getInstance().getString(ConfigConstants.PREF_CONFIG_REDIRECT, ""));
            boolean enable = jsonObject.getBoolean("enable");
            String title = jsonObject.getString("title");
            String message = jsonObject.getString("message");
            String url = jsonObject.getString("url");

            return new RedirectModel(enable, title, message, url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * All four fields are required. If show_price is missing, the whole model is null, even when
     * data_file_url is present.
     */
    public ShopModel getShopModel() {
        try {
            JSONObject jsonObject = new JSONObject(SharedPreferenceUtil.getInstance().getString(ConfigConstants.PREF_CONFIG_SHOP_MODEL, ""));
            String dataFileUrl = jsonObject.getString("data_file_url");
            String target = jsonObject.getString("target");
            boolean enable = jsonObject.getBoolean("enable");
            boolean showPrice = jsonObject.getBoolean("show_price");
            return new ShopModel(dataFileUrl, target, enable, showPrice);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getTeechipUrl() {
        try {
            JSONObject jsonObject = new JSONObject(SharedPreferenceUtil.getInstance().getString(ConfigConstants.PREF_CONFIG_TEECHIP, ""));
            return jsonObject.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public UpdateModel getUpdate() {
        try {
            JSONObject jsonObject = new JSONObject(SharedPreferenceUtil.getInstance().getString(ConfigConstants.PREF_CONFIG_UPDATE_APP, ""));
            boolean enable = jsonObject.getBoolean("enable");
            long versionCode = jsonObject.getLong("versionCode");
            String versionName = jsonObject.getString("versionName");
            String title = jsonObject.getString("title");
            String message = jsonObject.getString("message");
            LogDebug.i(TAG, "versionCode" + versionCode);
            return new UpdateModel(enable, versionCode, versionName, title, message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getYoutubeUrl() {
        try {
            JSONObject jsonObject = new JSONObject(SharedPreferenceUtil.getInstance().getString(ConfigConstants.PREF_CONFIG_YOUTUBE, ""));
            return jsonObject.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Read, add one, write back. From an empty store the first call saves 1 and the second saves
     * 2.
     */
    public void increaseOpenCount() {
        int count = getOpenCount();
        count++;
        SharedPreferenceUtil.getInstance().putInt(ConfigConstants.PREF_OPEN_COUNT, count);
    }

    /**
     * These save methods store the given text without validating it. Problems show up only when
     * the matching getter parses it.
     */
    public void saveAlbums(String albums) {
        SharedPreferenceUtil.getInstance().putString(ConfigConstants.PREF_CONFIG_SAVE_ALBUMS, albums);
    }

    public void saveFanpage(String fanpage) {
        SharedPreferenceUtil.getInstance().putString(ConfigConstants.PREF_CONFIG_FANPAGE, fanpage);
    }

    public void saveMoreApp(String moreApp) {
        SharedPreferenceUtil.getInstance().putString(ConfigConstants.PREF_CONFIG_MORE_APP, moreApp);
    }

    public void saveRedirect(String redirect) {
        SharedPreferenceUtil.getInstance().putString(ConfigConstants.PREF_CONFIG_REDIRECT, redirect);
    }

    public void saveShopModel(String shopModel) {
        SharedPreferenceUtil.getInstance().putString(ConfigConstants.PREF_CONFIG_SHOP_MODEL, shopModel);
    }

    public void saveTeechip(String teechip) {
        SharedPreferenceUtil.getInstance().putString(ConfigConstants.PREF_CONFIG_TEECHIP, teechip);
    }

    public void saveUpdate(String update) {
        SharedPreferenceUtil.getInstance().putString(ConfigConstants.PREF_CONFIG_UPDATE_APP, update);
    }

    public void saveYoutube(String youtube) {
        SharedPreferenceUtil.getInstance().putString(ConfigConstants.PREF_CONFIG_YOUTUBE, youtube);
    }
}
