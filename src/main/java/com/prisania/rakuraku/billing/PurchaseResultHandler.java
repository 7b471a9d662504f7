package com.prisania.rakuraku.billing;

/** Told how a purchase flow ended; purchase is null unless it succeeded. */
public interface PurchaseResultHandler {
    void onPurchaseFinished(BillingResult result, Purchase purchase);
}
