/*
 * Checks ConfigManager and FetchPreConfig against the local config server and against hand-built
 * JSON. A full fetch must fill every section and write the shop file. Failed or partial replies
 * must leave stored preferences and the shop file unchanged. Country selection picks entries by
 * SIM country, then network country, with def as fallback. Stored text that does not parse must
 * yield null or an empty list. startServer makes sure the server is up before each test.
 */
package com.norvenor.revenger.wallpaper.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;

import com.norvenor.revenger.wallpaper.AppTestCase;
import com.norvenor.revenger.wallpaper.StubServer;
import com.norvenor.revenger.wallpaper.config.moreapp.AppNativeAds;
import com.norvenor.revenger.wallpaper.core.model.Album;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigFetchTest extends AppTestCase {

    /**
     * Prefix of every URL the served config holds, used to build the expected values.
     */
    private static final String HOST = "https://revenger-config.com";

    private ConfigManager mConfig;

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        mConfig = ConfigManager.getInstance();
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void fetchStoresEverySectionAndDownloadsTheShopFile() throws Exception {
        country("", "");
        mConfig.fetch(app);
        // Called here as well as after the test, so the assertions see the fetch and the shop file
        // download finished.
        drainTasks();

        List<String> ids = new ArrayList<>();
        for (Album album : mConfig.getAlbums()) {
            ids.add(album.getId());
        }
        assertEquals(List.of("skyline", "forest", "ocean"), ids);
        assertEquals(1, mConfig.getUpdate().getVersionCode());
        assertEquals(HOST + "/redirect", mConfig.getRedirect().getRedirectUrl());
        assertFalse(mConfig.getRedirect().isEnable());
        // no entry for "fr": the "def" ones
        assertEquals(HOST + "/fanpage/def", mConfig.getFanpage().getLink());
        assertEquals("def", mConfig.getShopModel().getTarget());
        assertEquals(HOST + "/youtube", mConfig.getYoutubeUrl());
        assertEquals(HOST + "/teechip", mConfig.getTeechipUrl());
        List<AppNativeAds> apps = mConfig.getMoreApp();
        assertEquals(2, apps.size());
        assertEquals("com.example.sampleclock", apps.get(0).getPackageName());

        String served = new String(Files.readAllBytes(Paths.get("stubs/server/data/files/item_sell.json")), StandardCharsets.UTF_8);
        // The served file names its host by a placeholder that is filled in when served, so the
        // saved copy must match the file after that replacement.
        assertEquals(served.replace("{HOST}", "revenger-config.com"), read(new File(app.getFilesDir(), "item_sell.json")));
    }

    @Test
    public void failedOrPartialRepliesKeepWhatWasStored() throws Exception {
        // Stored values are seeded first so that each failure can be checked for leaving them
        // untouched.
        mConfig.saveAlbums("{\"album\":[{\"id\":\"old\",\"name\":\"Old\",\"thumb\":\"\"}]}");
        mConfig.saveYoutube("{\"url\":\"old-youtube\"}");
        mConfig.saveShopModel("{\"target\":\"def\",\"data_file_url\":\"" + HOST + "/item_sell.json\",\"enable\":true,\"show_price\":false}");
        File shopFile = new File(app.getFilesDir(), "item_sell.json");
        Files.write(shopFile.toPath(), "old".getBytes(StandardCharsets.UTF_8));
        // A copy of every stored key and value, compared with the file after the three failed
        // fetches.
        Map<String, ?> stored = new HashMap<>(prefsFile().getAll());

        // a JSON reply without the config sections
        new FetchPreConfig(app, HOST + "/api/photos.php").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        drainTasks();
        // no reply
        new FetchPreConfig(app, "https://revenger-config.com:1/api/configs.php").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        drainTasks();
        // the server refuses the token
        String token = System.getProperty("revenger.config.token");
        // The changed property makes the fetch send a token the server refuses. The finally puts
        // the old value back so later tests still authenticate.
        System.setProperty("revenger.config.token", "wrong-token");
        try {
            mConfig.fetch(app);
            drainTasks();
        } finally {
            System.setProperty("revenger.config.token", token);
        }

        // Equal maps show that none of the three attempts added, changed or removed a key.
        assertEquals(stored, new HashMap<>(prefsFile().getAll()));
        // The shop file is not replaced when no shop section arrived.
        assertEquals("old", read(shopFile));
    }

    @Test
    public void theUsersCountryEntryWinsOverDefAndNoMatchKeepsTheStoredOne() throws Exception {
        // The URL is null because this instance is only used for its parse methods; no request is
        // made.
        FetchPreConfig fetch = new FetchPreConfig(app, null);
        country("jp", "");
        fetch.fetchFanpage(new JSONObject("{\"fanpage\":[{\"target\":\"JP\",\"link\":\"jp-1\",\"enable\":true},"
                + "{\"target\":\"def\",\"link\":\"def\",\"enable\":true},{\"target\":\"jp\",\"link\":\"jp-2\",\"enable\":true}]}"));
        // Country jp matches target JP despite the case, and the first match wins over the later
        // exact-case jp entry.
        assertEquals("jp-1", mConfig.getFanpage().getLink());
        // "def" must match exactly
        fetch.fetchFanpage(new JSONObject("{\"fanpage\":[{\"target\":\"DEF\",\"link\":\"upper-def\",\"enable\":true},"
                + "{\"target\":\"us\",\"link\":\"us\",\"enable\":true}]}"));
        // Neither DEF nor us matches, so the stored link stays.
        assertEquals("jp-1", mConfig.getFanpage().getLink());
        fetch.fetchFanpage(new JSONObject("{\"fanpage\":[{\"target\":\"us\",\"link\":\"us\",\"enable\":true},"
                + "{\"target\":\"def\",\"link\":\"def\",\"enable\":false}]}"));
        // The def entry is taken although its enable is false, so enable does not filter the
        // choice.
        assertEquals("def", mConfig.getFanpage().getLink());

        // no SIM country: the network's
        country("", "jp");
        fetch.fetchShopping(new JSONObject("{\"shopping\":[{\"target\":\"def\",\"data_file_url\":\"def\",\"enable\":true,\"show_price\":true},"
                + "{\"target\":\"jp\",\"data_file_url\":\"jp\",\"enable\":true,\"show_price\":false}]}"));
        // With the SIM country empty, the network country jp is used, and it beats the def entry
        // listed first.
        assertEquals("jp", mConfig.getShopModel().getDataFileUrl());
        fetch.fetchShopping(new JSONObject("{\"shopping\":[{\"target\":\"us\",\"data_file_url\":\"us\",\"enable\":true,\"show_price\":true}]}"));
        // With no match and no def entry, the jp entry stored before stays.
        assertEquals("jp", mConfig.getShopModel().getDataFileUrl());
    }

    @Test
    public void storedValuesThatDoNotParseGiveNullOrAnEmptyList() {
        // nothing stored: the built-in albums, no other section
        assertEquals(7, mConfig.getAlbums().size());
        assertEquals("Manjiro Sano", mConfig.getAlbumById("manjiro_sano").getName());
        assertNull(mConfig.getFanpage());
        assertNull(mConfig.getRedirect());
        assertNull(mConfig.getShopModel());
        assertNull(mConfig.getUpdate());
        assertNull(mConfig.getYoutubeUrl());
        assertNull(mConfig.getTeechipUrl());
        assertTrue(mConfig.getMoreApp().isEmpty());

        // a stored value wins even when it does not parse
        mConfig.saveAlbums("not json");
        // Text that is not JSON gives an empty list, not the built-in albums.
        assertTrue(mConfig.getAlbums().isEmpty());
        assertNull(mConfig.getAlbumById("manjiro_sano"));
        // an incomplete entry ends the list
        mConfig.saveAlbums("{\"album\":[{\"id\":\"a\",\"name\":\"A\",\"thumb\":\"\"},{\"id\":\"b\",\"name\":\"B\"},{\"id\":\"c\",\"name\":\"C\",\"thumb\":\"\"}]}");
        // Only a is kept: b has no thumb, and c after it is not read.
        assertEquals(1, mConfig.getAlbums().size());
        assertNull(mConfig.getAlbumById("c"));
        mConfig.saveMoreApp("{\"moreapp\":[{\"title\":\"t\",\"text\":\"x\",\"iconUrl\":\"i\",\"mainImageUrl\":\"m\",\"actionUrl\":\"p\",\"stars\":4,\"numberOfUser\":1},"
                + "{\"title\":\"t\",\"text\":\"x\",\"iconUrl\":\"i\",\"mainImageUrl\":\"m\",\"actionUrl\":\"q\",\"numberOfUser\":1}]}");
        // The second app has no stars field, so only the first is kept.
        assertEquals(1, mConfig.getMoreApp().size());
        mConfig.saveUpdate("{\"enable\":true,\"versionCode\":9,\"versionName\":\"9\",\"title\":\"t\"}");
        // An update missing a field that the parser needs gives null rather than a partial object.
        assertNull(mConfig.getUpdate());
        mConfig.saveRedirect("{\"enable\":true,\"title\":\"t\",\"message\":\"m\"}");
        // A redirect without its redirect URL gives null.
        assertNull(mConfig.getRedirect());
    }

    private void country(String sim, String network) {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Empty strings mean no country from that source.
        shadowOf(telephony).setSimCountryIso(sim);
        shadowOf(telephony).setNetworkCountryIso(network);
    }

    private android.content.SharedPreferences prefsFile() {
        // The app's main preferences file, read directly so every stored key can be compared.
        return app.getSharedPreferences("revenger_prefs", Context.MODE_PRIVATE);
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
