/*
 * After billing setup, clears billingChecked. On success it queries the inventory with the
 * activity's purchaseObserver; on failure it shows an error and billingChecked stays false.
 */
package com.prisania.rakuraku;

import com.prisania.rakuraku.billing.BillingResult;
import com.prisania.rakuraku.billing.BillingSetupListener;

class SetupFinishedListener implements BillingSetupListener {
    final SettingActivity activity;

    SetupFinishedListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSetupFinished(BillingResult result) {
        this.activity.billingChecked = false;
        if (result.isSuccess()) {
            this.activity.billing.queryInventory(this.activity.purchaseObserver);
        } else {
            this.activity.showError("Problem setting up in-app billing: " + result);
        }
    }
}
