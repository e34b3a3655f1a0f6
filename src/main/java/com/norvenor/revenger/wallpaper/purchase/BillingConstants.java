/*
 * Lists the product IDs the billing manager uses: four subscription SKUs and empty in-app and
 * consumable lists, so no in-app query runs.
 */
package com.norvenor.revenger.wallpaper.purchase;

public final class BillingConstants {
    public static final String SKU_1_MONTH = "vip_1";
    public static final String SKU_3_MONTH = "vip_3";
    public static final String SKU_6_MONTH = "vip_6";
    public static final String SKU_12_MONTH = "vip_12";
    public static final String[] SUBSCRIPTIONS_SKU = {SKU_1_MONTH, SKU_3_MONTH, SKU_6_MONTH, SKU_12_MONTH};

    public static final String[] IN_APP_SKU = {};
    public static final String[] IN_APP_CONSUME_SKU = {};
}
