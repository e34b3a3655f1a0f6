/*
 * Receives MyBillingManager's purchase success with its SKU, purchase failures, and single
 * SKU-detail query results.
 */
package com.norvenor.revenger.wallpaper.purchase;

import com.android.billingclient.api.SkuDetails;

public interface MyBillingCallback {
    void OnPurchaseSuccess(String sku);
    void OnPurchaseFail();
    void OnQuerySkuDetail(SkuDetails skuDetails);
}
