/*
 * Wraps the Play Billing client as a lazily created singleton that tracks subscription status and
 * drives purchases. init builds the client with this object as the purchase listener and connects.
 * When setup finishes, it records whether any subscription is owned under the "vip" preference
 * and, if setup succeeded, fills mSkuResultMap with details of the predefined SKUs.
 * purchaseProduct launches the flow from a SkuDetails, and onPurchasesUpdated routes each result
 * to consumption or acknowledgement, whose outcomes, like failures, reach every registered
 * MyBillingCallback. init must run before any other public method, since they all use
 * mBillingClient.
 */
package com.norvenor.revenger.wallpaper.purchase;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.norvenor.revenger.wallpaper.util.LogDebug;
import com.norvenor.revenger.wallpaper.util.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyBillingManager implements PurchasesUpdatedListener {
    private final String TAG = MyBillingManager.class.getSimpleName();
    /**
     * Created on first getInstance call. checkPurchased reads purchases through getInstance(), so
     * init is expected to be called on this singleton rather than on a separately constructed
     * instance.
     */
    private static MyBillingManager instance;
    private BillingClient mBillingClient;
    /**
     * Filled asynchronously by the setup-time detail queries, keyed by SKU; it is empty until
     * those responses arrive, and a later response for the same SKU replaces the earlier entry.
     */
    private Map<String, SkuDetails> mSkuResultMap = new HashMap<>();
    // add callbacks for different events that might occur.
    private final List<MyBillingCallback> mBillingCallbacks = new ArrayList<>();




    public MyBillingManager() {

    }

    /**
     * Acknowledges a non-consumable purchase and reports success to the callbacks only after the
     * acknowledgement returns OK.
     */
    private void acknowledgeNonConsumablePurchasesAsync(final Purchase purchase) {
        AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                LogDebug.i(TAG, "onAcknowledgePurchaseResponse: " + billingResult.getResponseCode());
                // Any response code other than OK is only logged, so a failed acknowledgement
                // reaches no callback.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // trigger UI updates
                            for (MyBillingCallback callback : mBillingCallbacks) {
                                callback.OnPurchaseSuccess(purchase.getSku());
                            }
                        } else {
                            // handle error states
                            for (MyBillingCallback callback : mBillingCallbacks) {
                                callback.OnPurchaseFail();
                            }
                        }


                }
            }
        };
        // Purchases in any state other than PURCHASED, such as pending ones allowed by
        // enablePendingPurchases, and purchases already acknowledged produce no acknowledgement
        // and no callback.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            LogDebug.i(TAG, "onAcknowledgePurchaseResponse: PURCHASED");
            if (!purchase.isAcknowledged()) {
                LogDebug.i(TAG, "onAcknowledgePurchaseResponse: isAcknowledged not");
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams,
                        acknowledgePurchaseResponseListener);
            }
        }
    }

    /**
     * Runs on every setup completion, even a failed one, and rewrites the "vip" flag from the
     * subscriptions the client reports; owned in-app SKUs are only logged.
     */
    private void checkPurchased() {
        LogDebug.d(TAG, "checkPurchase()");
        List<String> inAppPurchased = getInstance().queryInAppPurchased();
        for (String sku : inAppPurchased) {
            LogDebug.d(TAG, "checkPurchase() unlock sku: " + sku);
        }


        List<String> subsPurchased = getInstance().querySubsPurchased();
        for (String sub_sku : subsPurchased) {
            LogDebug.d(TAG, "checkPurchase_subs: " + sub_sku);
        }
        // Any owned subscription counts: for example, a result of ["vip_3"] stores vip=true. A
        // null or empty list stores false.
        if (subsPurchased.size() > 0) {
            LogDebug.d(TAG, "checkPurchase_subs: VIP");
            SharedPreferenceUtil.getInstance().putBoolean("vip", true);
        }
        else {
            LogDebug.d(TAG, "checkPurchase_subs: NOT_VIP");
            SharedPreferenceUtil.getInstance().putBoolean("vip", false);
        }
    }

    private void connectGooglePlayBillingService() {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                LogDebug.i(TAG, "Setup finished");
                // Called before the response code is checked, so even a failed setup updates the
                // vip flag, which a failed setup leaves false.
                checkPurchased();
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    queryPreDefineSkuDetails();
                }
            }
            // Nothing reconnects here; a reconnect happens only when purchaseProduct finds the
            // client not ready.
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    public static MyBillingManager getInstance() {
        // Lazy creation without synchronization, so the instance should be first obtained from a
        // single thread.
        if (instance == null) instance = new MyBillingManager();
        return instance;
    }

    /**
     * Consumes the purchase so it can be bought again and reports the outcome to the callbacks;
     * with the current empty consumable list, processPurchases never takes this path.
     */
    private void handleConsumablePurchasesAsync(final Purchase purchase) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // trigger UI updates
                    for (MyBillingCallback callback : mBillingCallbacks) {
                        callback.OnPurchaseSuccess(purchase.getSku());
                    }
                } else {
                    // handle error states
                    for (MyBillingCallback callback : mBillingCallbacks) {
                        callback.OnPurchaseFail();
                    }
                }
            }
        };

        mBillingClient.consumeAsync(consumeParams, listener);
    }

    private void processPurchases(@NonNull List<Purchase> purchases) {
        for (final Purchase purchase : purchases) {
            // A purchase goes to consumption only if its SKU is in IN_APP_CONSUME_SKU; every other
            // SKU, including all subscriptions, is acknowledged instead.
            if (Arrays.asList(BillingConstants.IN_APP_CONSUME_SKU).contains(purchase.getSku())) {
                handleConsumablePurchasesAsync(purchase);
            } else {
                acknowledgeNonConsumablePurchasesAsync(purchase);
            }
        }
    }

    /**
     * Reduces the client's reported in-app purchases to their SKUs; a null purchase list yields an
     * empty result instead of an error.
     */
    private List<String> queryInAppPurchased() {
        Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
        List<Purchase> purchases = purchasesResult.getPurchasesList();

        List<String> unLocked = new ArrayList<>();
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                unLocked.add(purchase.getSku());
            }
        }

        return unLocked;
    }

    /**
     * Starts independent asynchronous detail queries for in-app SKUs and for subscription SKUs,
     * both writing into mSkuResultMap. With IN_APP_SKU empty, only the subscription query is sent.
     */
    private void queryPreDefineSkuDetails() {
        List<String> skuList_inapp = Arrays.asList(BillingConstants.IN_APP_SKU);
        if (skuList_inapp.size() > 0) {
            SkuDetailsParams.Builder skuDetailsParams_inapp = SkuDetailsParams.newBuilder();
            skuDetailsParams_inapp.setSkusList(skuList_inapp).setType(BillingClient.SkuType.INAPP);

            SkuDetailsResponseListener listener_inapp = new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        LogDebug.i(TAG, "Unsuccessful query for inapp.. Error code: " + billingResult.getResponseCode());
                        return;
                    }

                    // A failed or empty response leaves the map as it was, so earlier entries stay
                    // available.
                    if (skuDetailsList != null && skuDetailsList.size() > 0) {
                        for (SkuDetails itemDetails : skuDetailsList) {
                            LogDebug.i(TAG, "querySkuDetailsAsync: " + itemDetails.getSku());
                            mSkuResultMap.put(itemDetails.getSku(), itemDetails);
                        }
                    }
                }
            };

            mBillingClient.querySkuDetailsAsync(skuDetailsParams_inapp.build(), listener_inapp);
        }

        List<String> skuList_subs = Arrays.asList(BillingConstants.SUBSCRIPTIONS_SKU);
        if (skuList_subs.size() > 0) {
            SkuDetailsParams.Builder skuDetailsParams_subs = SkuDetailsParams.newBuilder();
            skuDetailsParams_subs.setSkusList(skuList_subs).setType(BillingClient.SkuType.SUBS);

            SkuDetailsResponseListener listener_subs = new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        LogDebug.i(TAG, "Unsuccessful query for subs. Error code: " + billingResult.getResponseCode());
                        return;
                    }
                    if (skuDetailsList != null && skuDetailsList.size() > 0) {
                        for (SkuDetails itemDetails : skuDetailsList) {
                            LogDebug.i(TAG, "querySkuDetailsAsync: " + itemDetails.getSku());
                            mSkuResultMap.put(itemDetails.getSku(), itemDetails);
                        }
                    }
                }
            };

            mBillingClient.querySkuDetailsAsync(skuDetailsParams_subs.build(), listener_subs);
        }
    }

    /**
     * Same as queryInAppPurchased but for subscriptions; the size of this list alone decides the
     * vip flag.
     */
    private List<String> querySubsPurchased() {
        Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);

        List<Purchase> purchases = purchasesResult.getPurchasesList();
        List<String> unLocked = new ArrayList<>();
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                unLocked.add(purchase.getSku());
            }
        }
        return unLocked;
    }

    /**
     * The list accepts duplicates, so a callback added twice is notified twice until removed
     * twice.
     */
    public void addCallback(MyBillingCallback callback) {
        this.mBillingCallbacks.add(callback);
    }

    public Map<String, SkuDetails> getSkuResultMap() {
        return mSkuResultMap;
    }

    /**
     * Calling init creates a new client and connection each time. It must come before
     * purchaseProduct, querySkuDetails or the purchase queries, which all use mBillingClient.
     */
    public void init(Context context) {
        // Establish a connection to Google Play
        mBillingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(this).build();

        // start setup. This is asynchronous and the specified listener will be called
        // once setup completes.
        // It also starts to report all the new purchases through onPurchasesUpdated() callback.
        connectGooglePlayBillingService();
    }

    // for both INAPP and SUBS purchase
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult,
                                   @Nullable List<Purchase> purchases) {
        // User cancellation, errors and an OK result with a null list all end in OnPurchaseFail,
        // so callbacks cannot tell these cases apart.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            processPurchases(purchases);
        } else {
            for (MyBillingCallback callback : mBillingCallbacks) {
                callback.OnPurchaseFail();
            }
        }
    }

    // for both INAPP and SUBS purchases
    public void purchaseProduct(Activity activity, SkuDetails skuDetails) {
        // When the client is not ready, failure is reported at once and a reconnect starts; the
        // caller has to retry the purchase after setup completes.
        if (mBillingClient.isReady()) {
            BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
            builder.setSkuDetails(skuDetails);

            // The outcome of the purchase arrives later through onPurchasesUpdated, not through
            // this returned result.
            BillingResult billingResult = mBillingClient.launchBillingFlow(activity, builder.build());
            billingResult.getResponseCode();
        } else {
            for (MyBillingCallback callback : mBillingCallbacks) {
                callback.OnPurchaseFail();
            }
            connectGooglePlayBillingService();
        }

    }

    /**
     * Queries one SKU of the given type, such as BillingClient.SkuType.SUBS, and passes only the
     * first returned detail to every callback. The result is not stored in mSkuResultMap, and
     * errors or empty results produce no callback.
     */
    public void querySkuDetails(String skuId, String type) {
        LogDebug.i(TAG, "querySkuDetails " + skuId);
        List<String> skuList_inapp = new ArrayList<>();
        skuList_inapp.add(skuId);
        SkuDetailsParams.Builder skuDetailsParams_inapp = SkuDetailsParams.newBuilder();
        skuDetailsParams_inapp.setSkusList(skuList_inapp).setType(type);

        SkuDetailsResponseListener listener_inapp = new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    LogDebug.i(TAG, "Unsuccessful query for inapp.. Error code: " + billingResult.getResponseCode());
                    return;
                }

                if (skuDetailsList != null && skuDetailsList.size() > 0) {
                    LogDebug.i(TAG, "querySkuDetails result" + skuDetailsList.get(0));
                    for (MyBillingCallback callback : mBillingCallbacks) {
                        callback.OnQuerySkuDetail(skuDetailsList.get(0));
                    }
                }
            }
        };

        mBillingClient.querySkuDetailsAsync(skuDetailsParams_inapp.build(), listener_inapp);
    }

    /**
     * Removes one occurrence; a callback must not remove itself while the list is being iterated
     * for a notification, or the iteration fails with ConcurrentModificationException.
     */
    public void removeCallback(MyBillingCallback callback) {
        this.mBillingCallbacks.remove(callback);
    }
}
