/*
 * Ends a purchase flow for SettingActivity. A failure shows a failure message and returns without
 * refreshing the button. A successful purchase of the activity's itemId thanks the user and saves
 * purchaseFlag "1", and then the purchase button is refreshed.
 */
package com.prisania.rakuraku;

import com.prisania.rakuraku.billing.BillingResult;
import com.prisania.rakuraku.billing.Purchase;
import com.prisania.rakuraku.billing.PurchaseResultHandler;

class PurchaseFinishedListener implements PurchaseResultHandler {
    final SettingActivity activity;

    PurchaseFinishedListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPurchaseFinished(BillingResult result, Purchase purchase) {
        if (result.isFailure()) {
            this.activity.showMessage("ご購入失敗");
            return;
        }
        if (purchase.getItemId().equals(this.activity.itemId)) {
            this.activity.showMessage("ご購入ありがとうございました。");
            this.activity.settings.purchaseFlag = "1";
            this.activity.settings.saveSettings(this.activity);
        }
        this.activity.updatePurchaseButton();
    }
}
