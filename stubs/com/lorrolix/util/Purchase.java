// Stand-in for an in-app purchase (billing-service stand-in): only IabHelper makes one, and only when a test has set it to paid.
package com.lorrolix.util;

public class Purchase {
    private final String mSku;

    Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }
}
