package com.prisania.rakuraku.billing;

/** Told what the store says this app's user owns. */
public interface PurchaseObserver {
    void onInventoryQueried(BillingResult result, Inventory inventory);
}
