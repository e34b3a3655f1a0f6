/*
 * Robolectric checks of the premium screen: prices from the billing manager's SKU map appear in
 * four price views, purchase updates delivered through BillingClient decide whether the vip
 * preference, ad muting, a thank-you toast and finishing happen, and a failed purchase changes
 * nothing. Every test first runs the billing setup in the @Before method, so the singleton is
 * ready when the activity is built. SKU details and purchases are fed in from the test side, and
 * the results are read back from preferences, toasts and the activity's finishing state.
 */
package com.norvenor.revenger.wallpaper.view.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;


import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.norvenor.revenger.wallpaper.AppTestCase;
import com.norvenor.revenger.wallpaper.R;
import com.norvenor.revenger.wallpaper.purchase.MyBillingManager;
import com.otaku.ad.waterfall.AdsManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class PremiumActivityTest extends AppTestCase {

    @Before
    public void initBillingAsTheSplashDoes() {
        // Runs the same billing setup before every test, then advances the clock so the setup has
        // time to settle before any screen is built.
        MyBillingManager.getInstance().init(app);
        advance(10);
    }

    private static boolean adsMuted() {
        // Ad muting is read from the ads singleton's private mMuteForever field by reflection; the
        // unboxing to boolean relies on that field being a boolean.
        return ReflectionHelpers.getField(AdsManager.getInstance(), "mMuteForever");
    }

    private static PremiumActivity start() {
        return Robolectric.buildActivity(PremiumActivity.class).setup().get();
    }

    @Test
    public void showsThePricesBillingFound() throws Exception {
        for (String sku : new String[]{"vip_1", "vip_3", "vip_6", "vip_12"}) {
            // substring(4) drops the "vip_" prefix, so "vip_12" becomes "$12.99" and "vip_1"
            // becomes "$1.99", matching the assertions below.
            String price = "$" + sku.substring(4) + ".99";
            // The details are put into the map before the activity starts, because the screen
            // reads them while building its views.
            MyBillingManager.getInstance().getSkuResultMap().put(sku, new SkuDetails("{\"productId\":\"" + sku + "\",\"price\":\"" + price + "\"}"));
        }
        PremiumActivity activity = start();
        assertEquals("$1.99", ((TextView) activity.findViewById(R.id.tv_vip_1_price)).getText().toString());
        assertEquals("$3.99", ((TextView) activity.findViewById(R.id.tv_vip_3_price)).getText().toString());
        assertEquals("$6.99", ((TextView) activity.findViewById(R.id.tv_vip_6_price)).getText().toString());
        assertEquals("$12.99", ((TextView) activity.findViewById(R.id.tv_vip_12_price)).getText().toString());
    }

    @Test
    public void aDonePurchaseSetsVipMutesAdsAndCloses() throws Exception {
        // With true as the fallback, this passes only if false is actually stored for vip before
        // the screen opens, not merely if the key is absent.
        assertFalse(prefs().getBoolean("vip", true));
        PremiumActivity activity = start();

        // pending, then already acknowledged: nothing changes
        BillingClient.deliverPurchaseForTest(new Purchase("{\"productId\":\"vip_3\",\"purchaseToken\":\"p\",\"purchaseState\":2}", "sig"));
        BillingClient.deliverPurchaseForTest(new Purchase("{\"productId\":\"vip_3\",\"purchaseToken\":\"a\",\"acknowledged\":true}", "sig"));
        advance(10);
        // After the pending and acknowledged deliveries plus a clock advance, vip must still be
        // false and the screen must stay open.
        assertFalse(prefs().getBoolean("vip"));
        assertFalse(activity.isFinishing());

        // Only this delivery, with a fresh token and no acknowledged flag, counts as a completed
        // purchase.
        BillingClient.deliverPurchaseForTest(new Purchase("{\"productId\":\"vip_3\",\"purchaseToken\":\"t\",\"purchaseState\":0}", "sig"));
        advance(10);
        assertTrue(prefs().getBoolean("vip"));
        assertTrue(adsMuted());
        assertEquals("Thank you! Premium is now active", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedPurchaseShowsTheErrorAndStays() throws Exception {
        PremiumActivity activity = start();
        // No purchase is delivered here; the click's attempt ends in the failure path, which must
        // toast the error text and leave vip, ads and the screen as they were.
        activity.findViewById(R.id.btn_vip_12).performClick();
        advance(10);
        assertEquals("Unknown error", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().getBoolean("vip"));
        assertFalse(adsMuted());
        assertFalse(activity.isFinishing());
        // A null next activity shows the failure path starts no other screen.
        assertNull(nextStartedActivity());
    }
}
