package com.android.vending.billing;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app store's in-app billing service, which can't be had here. It answers unpaid:
 * billing is supported, nothing is owned, and no item can be bought (there is no purchase screen).
 */
public class StoreBillingService {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_ITEM_UNAVAILABLE = 4;
    public static final int RESULT_ERROR = 6;
    /** Extras of the purchase screen's result: the response code and the purchase as JSON. */
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String PURCHASE_DATA = "INAPP_PURCHASE_DATA";

    public StoreBillingService(Context context) {
    }

    public int isBillingSupported(String packageName) {
        return RESULT_OK;
    }

    public List<String> getPurchases(String packageName) {
        return new ArrayList<String>();
    }

    /** The store's purchase screen for sku; none here. */
    public Intent getBuyIntent(String packageName, String sku) {
        return null;
    }
}
