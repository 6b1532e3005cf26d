// Stand-in for the in-app billing helper (billing-service stand-in): it answers unpaid, every purchase flow ends in "billing unavailable".
package com.lorrolix.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class IabHelper {
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    /**
     * Package-private on purpose: only tests in com.lorrolix.util set it; nothing in the program
     * does. While it is false no purchase is ever made.
     */
    static boolean mPaid;

    private Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Purchase> mOwned = new ArrayList<>();

    public IabHelper(Context context) {
        mContext = context.getApplicationContext();
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * No purchase screen is opened; the answer comes on the main looper.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, final OnIabPurchaseFinishedListener listener) {
        final IabResult result;
        final Purchase purchase;
        if (mPaid) {
            purchase = new Purchase(sku);
            mOwned.add(purchase);
            result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
        } else {
            purchase = null;
            result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device");
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onIabPurchaseFinished(result, purchase);
            }
        });
    }

    /**
     * Succeeds only for a purchase this helper made and has not consumed yet.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        final IabResult result = mOwned.remove(purchase)
                ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
                : new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeFinished(purchase, result);
            }
        });
    }

    /**
     * No purchase screen is ever started, so no activity result is this helper's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Drops every answer not yet delivered.
     */
    public void dispose() {
        mHandler.removeCallbacksAndMessages(null);
        mContext = null;
    }
}
