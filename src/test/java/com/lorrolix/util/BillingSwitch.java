package com.lorrolix.util;

/** Test-only switch that makes the billing stand-in answer paid; tests set it back to false after. */
public class BillingSwitch {
    public static void setPaid(boolean paid) {
        IabHelper.mPaid = paid;
    }
}
