/*
 * Robolectric tests of the shop screen, which reads its data URL and show_price flag from the shop
 * config saved before the activity starts. It downloads the item list into files/item_sell.json,
 * or reads an existing copy, and fills a grid. The helpers scroll to items, open the detail dialog
 * fragment tagged detail_product, and drive the toolbar search. The tests cover a full download
 * with sale badges, detail and search; a list that breaks partway; a download cut off mid-body;
 * and an offline start.
 */
package com.norvenor.revenger.wallpaper.view.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.asksira.loopingviewpager.LoopingViewPager;
import com.norvenor.revenger.wallpaper.AppTestCase;
import com.norvenor.revenger.wallpaper.R;
import com.norvenor.revenger.wallpaper.StubServer;
import com.norvenor.revenger.wallpaper.config.ConfigManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

public class SellingActivityTest extends AppTestCase {

    /**
     * Set in start(); tests check afterwards whether the download left this file behind.
     */
    private File mData;
    /**
     * Kept so a test can recreate the same activity, as a screen rotation would.
     */
    private ActivityController<SellingActivity> mController;

    private RecyclerView start(boolean showPrice) throws Exception {
        // Uses the default data URL; the tests that start StubServer expect three items from it.
        return start(showPrice, "https://revenger-config.com/item_sell.json");
    }

    private RecyclerView start(boolean showPrice, String dataFileUrl) throws Exception {
        // The config must be saved before the activity is built, because the screen reads the data
        // URL and the show_price flag when it starts.
        ConfigManager.getInstance().saveShopModel("{\"data_file_url\":\"" + dataFileUrl + "\",\"target\":\"def\","
                + "\"enable\":true,\"show_price\":" + showPrice + "}");
        mData = new File(app.getFilesDir(), "item_sell.json");
        mController = Robolectric.buildActivity(SellingActivity.class).setup();
        SellingActivity activity = mController.get();
        RecyclerView grid = activity.findViewById(R.id.lv_shopping);
        // The adapter is set only once loading ends, so the test waits for it and then advances
        // the clock so the loading view has time to hide.
        idleUntil(() -> grid.getAdapter() != null);
        advance(20);
        assertEquals(View.GONE, activity.findViewById(R.id.loading_view).getVisibility());
        return grid;
    }

    private static View item(RecyclerView grid, int position) {
        // A view holder exists only for positions that have been laid out, so the grid scrolls
        // there and advances before the lookup; otherwise findViewHolderForAdapterPosition would
        // return null.
        grid.scrollToPosition(position);
        advance(20);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String name(RecyclerView grid, int position) {
        return ((TextView) item(grid, position).findViewById(R.id.tv_name)).getText().toString();
    }

    private static AlertDialog detail(RecyclerView grid, int position) {
        // Tapping the explore view of an item opens the detail dialog fragment, which is then
        // found by its tag.
        item(grid, position).findViewById(R.id.tv_explore).performClick();
        advance(20);
        SellingActivity activity = (SellingActivity) grid.getContext();
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("detail_product")).getDialog();
    }

    private static void search(RecyclerView grid, String query, boolean submit, int count) throws InterruptedException {
        Toolbar toolbar = ((SellingActivity) grid.getContext()).findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(query, submit);
        // Filtering may finish after the clock moves, so each poll advances 100 ms until the
        // adapter reaches the expected count.
        idleUntil(() -> {
            advance(100);
            return grid.getAdapter().getItemCount() == count;
        });
    }

    @Test
    public void downloadedItemsShowWithSaleSearchAndDetailWhoseShopNowOpensTheLink() throws Exception {
        StubServer.start();
        RecyclerView grid = start(true);
        assertTrue(mData.exists());
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("Skyline Poster", name(grid, 0));
        assertEquals("$12.00", ((TextView) item(grid, 0).findViewById(R.id.tv_cost)).getText().toString());
        // Item 0 shows its sale badge and item 1 hides it, so the badge depends on each item's
        // data.
        assertEquals(View.VISIBLE, item(grid, 0).findViewById(R.id.tv_sale).getVisibility());
        assertEquals(View.GONE, item(grid, 1).findViewById(R.id.tv_sale).getVisibility());

        AlertDialog dialog = detail(grid, 0);
        assertEquals("Skyline Poster", ((TextView) dialog.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Print shop", ((TextView) dialog.findViewById(R.id.tv_origin)).getText().toString());
        TextView cost = dialog.findViewById(R.id.tv_cost);
        assertEquals(View.VISIBLE, cost.getVisibility());
        assertEquals("$12.00", cost.getText().toString());
        // Two indicator pages mean the item's carousel holds two photos.
        assertEquals(2, ((LoopingViewPager) dialog.findViewById(R.id.carousel_view)).getIndicatorCount());
        // The positive button must open the item's link with ACTION_VIEW and also dismiss the
        // dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent shop = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals("https://revenger-config.com/shop/skyline-poster", shop.getDataString());
        assertFalse(dialog.isShowing());

        // "MUG" finds "Forest Mug" despite the case difference; "apparel" finds "Ocean Shirt",
        // whose name lacks that word, so the filter also matches another field; an empty query
        // brings all three items back.
        search(grid, "MUG", false, 1);
        assertEquals("Forest Mug", name(grid, 0));
        search(grid, "apparel", true, 1);
        assertEquals("Ocean Shirt", name(grid, 0));
        search(grid, "", false, 3);
    }

    @Test
    public void aPartlyBrokenFileKeepsTheItemsBeforeTheBrokenEntryAndPriceHidesByConfig() throws Exception {
        String good = "{\"name\":\"Cap\",\"origin\":\"Hats\",\"link\":\"https://x.com/cap\",\"cost\":\"$5\",\"sale\":\"0%\",\"photos\":[\"https://x.com/cap.png\"]}";
        String noSale = "{\"name\":\"Bag\",\"origin\":\"Bags\",\"link\":\"https://x.com/bag\",\"cost\":\"$7\",\"photos\":[\"https://x.com/bag.png\"]}";
        // The list is written before the screen starts, and no server is started in this test, so
        // the grid can only come from this file: a full item, one without a sale field, then
        // another full item.
        Files.write(new File(app.getFilesDir(), "item_sell.json").toPath(), ("[" + good + "," + noSale + "," + good + "]").getBytes());
        RecyclerView grid = start(false);
        // Only the first entry survives: reading stops at the entry with no sale field, and the
        // entries before it are kept.
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("Cap", name(grid, 0));
        // show_price is false, so the cost is hidden both in the grid and in the detail dialog.
        assertEquals(View.GONE, item(grid, 0).findViewById(R.id.tv_cost).getVisibility());
        assertEquals(View.GONE, detail(grid, 0).findViewById(R.id.tv_cost).getVisibility());

        // turning the screen closes the detail, which the new screen's grid opens again
        mController.recreate();
        advance(20);
        // After recreation the detail fragment is not restored, yet the new grid can open it
        // again.
        assertNull(mController.get().getSupportFragmentManager().findFragmentByTag("detail_product"));
        RecyclerView newGrid = mController.get().findViewById(R.id.lv_shopping);
        idleUntil(() -> newGrid.getAdapter() != null);
        assertEquals("Cap", ((TextView) detail(newGrid, 0).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void aFirstDownloadCutOffLeavesNoFileSoTheNextOpenDownloadsAgain() throws Exception {
        StubServer.start();
        // Port 0 picks a free port on loopback, and the backlog of 1 is enough for the single
        // request the shop makes.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket socket = server.accept()) {
                    // Only the request line is read; the reply does not depend on the request.
                    new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
                    // The header promises 1000 bytes, but only the start of a list is sent, so the
                    // body can never be complete.
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\n[{\"name\":".getBytes());
                    socket.getOutputStream().flush();
                    Thread.sleep(300);
                    // A zero linger timeout makes the socket's close reset the connection, so the
                    // client sees the download fail mid-body.
                    socket.setSoLinger(true, 0); // the network goes away
                } catch (Exception e) {
                    // the test ends
                }
            }).start();
            RecyclerView grid = start(true, "http://127.0.0.1:" + server.getLocalPort() + "/item_sell.json");
            assertEquals(0, grid.getAdapter().getItemCount());
            // A cut-off download must leave no file, so a half list is never kept.
            assertFalse(mData.exists());
        }
        // The server is closed by now; starting again with the default URL downloads the full list
        // of three, which proves nothing from the failed attempt blocked a new download.
        assertEquals(3, start(true).getAdapter().getItemCount());
    }

    @Test
    public void noConnectionGivesTheToastAndAnEmptyShop() throws Exception {
        // Clearing the active network info makes the device look offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        RecyclerView grid = start(true);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(0, grid.getAdapter().getItemCount());
        // Offline, nothing is downloaded and no file is created.
        assertFalse(mData.exists());
    }
}
