// Stand-in for the Play billing client's consume parameters: the purchase token.
package com.android.billingclient.api;

public class ConsumeParams {
    private String mPurchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    public static class Builder {
        private final ConsumeParams mParams = new ConsumeParams();

        public Builder setPurchaseToken(String purchaseToken) {
            mParams.mPurchaseToken = purchaseToken;
            return this;
        }

        /**
         * Unlike the library's build, a missing token is not rejected here.
         */
        public ConsumeParams build() {
            return mParams;
        }
    }
}
