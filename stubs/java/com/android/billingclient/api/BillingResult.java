// Stand-in for the Play billing client's result: a response code.
package com.android.billingclient.api;

public class BillingResult {
    private final int mResponseCode;

    BillingResult(int responseCode) {
        mResponseCode = responseCode;
    }

    /**
     * Only the code is kept; the Play library's BillingResult also offers getDebugMessage().
     */
    public int getResponseCode() {
        return mResponseCode;
    }
}
