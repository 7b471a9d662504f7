package com.prisania.rakuraku.billing;

/** Told when BillingHelper.startSetup has reached the store or failed to. */
public interface BillingSetupListener {
    void onSetupFinished(BillingResult result);
}
