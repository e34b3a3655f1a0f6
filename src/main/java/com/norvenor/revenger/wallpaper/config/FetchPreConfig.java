/*
 * Downloads the remote configuration on a background thread and hands each section to
 * ConfigManager for storage. doInBackground calls fetchConfig(), which posts a signed JSON request
 * through fetchConfig(String) and requires all nine named sections in the reply. It then sends
 * each section to a store method: six save their section unchanged, the fanpage and shopping
 * methods pick one entry by the user's country, and the ad section is pushed into AdsManager. It
 * finishes by starting an ItemSellFetcher with the shop data URL just saved. A failure at any step
 * is printed, and earlier stored values stay in place.
 */
package com.norvenor.revenger.wallpaper.config;

import android.content.Context;
import android.os.AsyncTask;

import com.otaku.ad.waterfall.AdsManager;
import com.otaku.ad.waterfall.model.AdModel;
import com.norvenor.revenger.wallpaper.cipher.Protector;
import com.norvenor.revenger.wallpaper.config.shopping.ShopModel;
import com.norvenor.revenger.wallpaper.shop.data.ItemSellFetcher;
import com.norvenor.revenger.wallpaper.util.Constants;
import com.norvenor.revenger.wallpaper.util.CountryCodeUtil;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchPreConfig extends AsyncTask<Void, Void, Void> {

    private final String TAG = FetchPreConfig.class.getSimpleName();

    /**
     * Endpoint built by ConfigManager.getLink when started through ConfigManager.fetch.
     */
    private String mConfigURL;
    /**
     * Used for the request signature and the country lookups, and passed on to ItemSellFetcher.
     */
    private Context mContext;

    public FetchPreConfig(Context context, String url) {
        this.mContext = context;
        this.mConfigURL = url;
    }

    /**
     * A null reply (network or parse failure) skips everything, so previously saved sections
     * remain in use.
     */
    private void fetchConfig() {
        JSONObject jsonObject = fetchConfig(mConfigURL);
        if (jsonObject != null) {
            try {
                // All nine sections are read before any is stored. If one key is missing,
                // getJSONObject throws here and nothing from this reply is saved.
                JSONObject ads_config = jsonObject.getJSONObject("ads_config");
                JSONObject album_config = jsonObject.getJSONObject("album_config");
                JSONObject update_config = jsonObject.getJSONObject("update_config");
                JSONObject redirect_config = jsonObject.getJSONObject("redirect_config");
                JSONObject fanpage_config = jsonObject.getJSONObject("fanpage_config");
                JSONObject youtube_config = jsonObject.getJSONObject("youtube_config");
                JSONObject moreapp_config = jsonObject.getJSONObject("moreapp_config");
                JSONObject shopping_config = jsonObject.getJSONObject("shopping_config");
                JSONObject teechip_config = jsonObject.getJSONObject("teechip_config");

                loadAlbums(album_config);
                fetchAdConfig(ads_config);
                fetchUpdate(update_config);
                fetchRedirect(redirect_config);
                fetchFanpage(fanpage_config);
                fetchYoutube(youtube_config);
                fetchMoreApp(moreapp_config);
                fetchShopping(shopping_config);
                fetchTeechip(teechip_config);

                // This reads back the entry fetchShopping has just saved, so the item fetch
                // depends on that step. Any exception here is caught by the surrounding catch.
                ShopModel shopModel = ConfigManager.getInstance().getShopModel();
                new ItemSellFetcher(mContext, shopModel.getDataFileUrl()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Steps apply in order with no rollback. If ad_time is missing, the waterfall is already saved
     * but the limit time, spacing and ad models are not.
     */
    public void fetchAdConfig(JSONObject ads_config) {
        if (ads_config != null) {
            try {
                JSONArray waterfall = ads_config.getJSONArray("ad_waterfall");
                ArrayList<String> adWaterfall = new ArrayList<>();
                for (int i = 0; i < waterfall.length(); i++) {
                    String ad = waterfall.getString(i);
                    adWaterfall.add(ad);
                }
                // The waterfall keeps the server's array order.
                AdsManager.getInstance().saveWaterFall(adWaterfall);

                long limitTime = ads_config.getLong("ad_time");
                AdsManager.getInstance().setLimitTime(limitTime);

                int spacing = ads_config.getInt("ad_spacing");
                AdsManager.getInstance().setPopupLimitShow(spacing);

                JSONArray adModels = ads_config.getJSONArray("ad_model");
                // Each entry is saved as it is read. An entry missing a field stops the loop, and
                // earlier entries stay saved.
                for (int i = 0; i < adModels.length(); i++) {

                    JSONObject adModel = adModels.getJSONObject(i);

                    String name = adModel.getString("name");
                    String app_id = adModel.getString("app_id");
                    String banner_id = adModel.getString("banner_id");
                    String popup_id = adModel.getString("popup_id");
                    String reward_id = adModel.getString("reward_id");

                    AdsManager.getInstance().saveAdModel(new AdModel(name, app_id, banner_id, popup_id, reward_id));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Picks one fanpage entry for the user. An entry whose target matches the device country,
     * ignoring case, is saved and ends the search. A "def" entry is saved but the scan continues,
     * so a later country match overwrites it. For example, with [def, US] and country "us", def is
     * saved first and then replaced by US. With [US, def], US is saved and def is never reached.
     * If nothing matches, the stored value is left unchanged.
     */
    public void fetchFanpage(JSONObject fanpage_config) {
        if (fanpage_config != null) {
            try {

                JSONArray fanpages = fanpage_config.getJSONArray("fanpage");
                for (int i = 0; i < fanpages.length(); i++) {
                    JSONObject fanpage = fanpages.getJSONObject(i);
                    String target = fanpage.getString("target");
                    if (target != null) {
                        // The country is looked up again for every entry.
                        if (target.equalsIgnoreCase(CountryCodeUtil.getUserCountry(mContext))) {
                            // Save fanpage
                            ConfigManager.getInstance().saveFanpage(fanpage.toString());
                            break;
                        } else if ("def".equals(target)) {
                            // Save fanpage
                            ConfigManager.getInstance().saveFanpage(fanpage.toString());
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Saved unchanged. ConfigManager.getMoreApp parses its "moreapp" array later.
     */
    public void fetchMoreApp(JSONObject moreapp_config) {
        if (moreapp_config != null) {
            try {
                String moreApp = moreapp_config.toString();
                ConfigManager.getInstance().saveMoreApp(moreApp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The whole redirect section is saved unchanged. The update, youtube and teechip sections
     * below are stored the same way.
     */
    public void fetchRedirect(JSONObject redirect_config) {
        if (redirect_config != null) {
            try {
                String redirect = redirect_config.toString();
                ConfigManager.getInstance().saveRedirect(redirect);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same selection rule as fetchFanpage: a country match wins and stops the scan, and a "def"
     * entry is the fallback that a later match can overwrite. The stored entry supplies
     * data_file_url for the item fetch in fetchConfig().
     */
    public void fetchShopping(JSONObject shopping_config) {
        if (shopping_config != null) {
            try {
                JSONArray shoppings = shopping_config.getJSONArray("shopping");
                for (int i = 0; i < shoppings.length(); i++) {
                    JSONObject shopping = shoppings.getJSONObject(i);
                    String target = shopping.getString("target");
                    if (target != null) {
                        if (target.equalsIgnoreCase(CountryCodeUtil.getUserCountry(mContext))) {
                            // Save shopping
                            ConfigManager.getInstance().saveShopModel(shopping.toString());
                            break;
                        } else if ("def".equals(target)) {
                            // Save shopping
                            ConfigManager.getInstance().saveShopModel(shopping.toString());
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void fetchTeechip(JSONObject teechip_config) {
        if (teechip_config != null) {
            try {
                String teechip = teechip_config.toString();
                ConfigManager.getInstance().saveTeechip(teechip);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void fetchUpdate(JSONObject update_config) {
        if (update_config != null) {
            try {
                String update = update_config.toString();
                ConfigManager.getInstance().saveUpdate(update);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void fetchYoutube(JSONObject youtube_config) {
        if (youtube_config != null) {
            try {
                String youtube = youtube_config.toString();
                ConfigManager.getInstance().saveYoutube(youtube);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The album section is stored as a whole, and getAlbums expects an "album" array inside it.
     */
    public void loadAlbums(JSONObject album_config) {
        if (album_config != null) {
            try {
                ConfigManager.getInstance().saveAlbums(album_config.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        fetchConfig();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }

    /**
     * Posts token, sign and config name as JSON and returns the parsed reply, or null if the call
     * or the parsing fails.
     */
    public JSONObject fetchConfig(String url) {
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("token", Protector.getToken());
            jsonRequest.put("sign", Protector.getSignature(mContext));
            jsonRequest.put("config", Constants.CONFIG_NAME);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                jsonRequest.toString()
        );
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        try {
            // execute() blocks until the response arrives, so this must not be called on the main
            // thread.
            Response response = new OkHttpClient().newCall(request).execute();
            // The HTTP status is not checked: any body is parsed, and a non-JSON body ends in the
            // JSONException branch with null.
            String text = response.body().string();
            return new JSONObject(text);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
