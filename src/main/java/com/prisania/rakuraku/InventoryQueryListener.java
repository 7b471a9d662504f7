/*
 * Handles the inventory query for SettingActivity. A failure shows an error and stops there.
 * Otherwise, if the activity's item is owned, purchaseFlag is set to "1" and saved, and then the
 * activity is marked as checked and its purchase button refreshed.
 */
package com.prisania.rakuraku;

import com.prisania.rakuraku.billing.BillingResult;
import com.prisania.rakuraku.billing.Inventory;
import com.prisania.rakuraku.billing.PurchaseObserver;

class InventoryQueryListener implements PurchaseObserver {
    final SettingActivity activity;

    InventoryQueryListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInventoryQueried(BillingResult result, Inventory inv) {
        if (result.isFailure()) {
            this.activity.showError("Failed to query inventory: " + result);
            return;
        }
        if (inv.hasPurchase(this.activity.itemId)) {
            this.activity.settings.purchaseFlag = "1";
            this.activity.settings.saveSettings(this.activity);
        }
        this.activity.billingChecked = true;
        this.activity.updatePurchaseButton();
    }
}
