/*
 * Holds the SharedPreferences keys for the launch counter and for each section of the remote
 * configuration. ConfigManager reads and writes every one of these keys, and each config key holds
 * JSON text.
 */
package com.norvenor.revenger.wallpaper.config;

public class ConfigConstants {

    public static final String PREF_OPEN_COUNT = "open_count";

    public static final String PREF_CONFIG_SAVE_ALBUMS = "config_albums";
    public static final String PREF_CONFIG_FANPAGE = "config_fanpage";
    public static final String PREF_CONFIG_YOUTUBE = "config_youtube";
    public static final String PREF_CONFIG_UPDATE_APP = "config_update";
    public static final String PREF_CONFIG_REDIRECT = "config_redirect";
    public static final String PREF_CONFIG_SHOP_MODEL = "config_shop_model";
    public static final String PREF_CONFIG_MORE_APP = "config_more_app";
    public static final String PREF_CONFIG_TEECHIP = "config_teechip";
}
