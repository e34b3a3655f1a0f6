/*
 * Holds app-wide constants: preference keys and their int values, intent extra keys, file, folder
 * and database names, and a default album list as JSON text. Related int values are grouped so
 * that each value in a group is distinct.
 */
package com.norvenor.revenger.wallpaper.util;

public class Constants {
    public static final int UNLIKE = 0, LIKE = 1;

    public static final String TOPIC = "revenger";
    public static final String PHOTO_SAVE_DIR = "Tokyo-Revengers-Wallpaper";
    public static final String FORMAT_DATE = "yyyy-MM-dd";
    public static final String DB_NAME = "revenger.db";
    public static final String DB_PATH = "/data/data/com.norvenor.revenger.wallpaper/databases/";
    public static final String CONFIG_NAME = "shinobirevenger";
    /**
     * File name under the app's private files folder that ItemSellFetcher downloads the shop data
     * into.
     */
    public static final String SHOP_LOCAL_FILE = "item_sell.json";

    /**
     * Sort choices as ints: newest is 0, oldest is 1, random is 2.
     */
    public static final int PREF_VAL_RANDOM = 2;
    public static final int PREF_VAL_OLDEST = 1;
    public static final int PREF_VAL_NEWEST = 0;
    public static final int MAX_PARALLAX_TRIAL = 5;

    public static final String PREF_FIRST_TIME = "first_time";
    public static final String PREF_SORT_TYPE = "sort_type";
    /**
     * JSON object with a single "album" array of seven entries, each with an id, a display name
     * and an empty thumb.
     */
    public static final String ALBUMS_DEFAULT = "{\"album\": [ { \"id\": \"manjiro_sano\", \"name\": \"Manjiro Sano\", \"thumb\": \"\" }, { \"id\": \"takemichi_hanagaki\", \"name\": \"Takemichi Hanagaki\", \"thumb\": \"\" }, { \"id\": \"hinata_tachibana\", \"name\": \"Hinata Tachibana \", \"thumb\": \"\" }, { \"id\": \"kazutora_hanemiya\", \"name\": \"Kazutora Hanemiya\", \"thumb\": \"\" }, { \"id\": \"keisuke_baji\", \"name\": \"Keisuke_Baji\", \"thumb\": \"\" }, { \"id\": \"ken_ryuuguji\", \"name\": \"Ken Ryuuguji\", \"thumb\": \"\" }, { \"id\": \"others\", \"name\": \"Others\", \"thumb\": \"\" } ]}";
    public static final String PREF_LIVE_MUTE = "mute";
    public static final String PREF_PARALLAX_TRIAL = "parallax_trial_count";
    public static final String PREF_VIP = "vip";
    public static final String PREF_UPDATE_APP_NOTI = "update_app_noti";
    public static final String PREF_NEVER_SHOW_RATE_APP = "never_show_rate_app";
    public static final String PREF_THEME_DARK = "theme_dark";
    public static final String PREF_START_INDEX = "start_index";

    /**
     * CopyFileAsynctask adds ".jpg" to this, so the temporary copy is always photo_temp.jpg in the
     * app's files folder.
     */
    public static final String PHOTO_TEMP_NAME = "photo_temp";

    public static final String INTENT_EXTRA_SHOP = "shop";
    public static final String INTENT_EXTRA_URL = "url";
    public static final String INTENT_EXTRA_ALBUM = "album";
    public static final String INTENT_EXTRA_PHOTO = "photo";
    public static final String INTENT_EXTRA_PHOTO_CLICK_SIGNATURE = "click_signature";
    public static final String INTENT_EXTRA_IMAGE_EDIT_PATH = "image_edit_path";
    /**
     * Favorite-album filters: all is 0, static only is 1, live only is 2.
     */
    public static final int FAVORITE_ALBUM_ALL = 0;
    public static final int FAVORITE_ALBUM_STATIC = 1;
    public static final int FAVORITE_ALBUM_LIVE = 2;

}
