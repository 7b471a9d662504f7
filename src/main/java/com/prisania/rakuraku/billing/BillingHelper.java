/*
 * startSetup creates the service that queryInventory and launchPurchaseFlow then call, so it has
 * to run first, and after dispose the service is null again. launchPurchaseFlow remembers one
 * pending request code and handler, and handleActivityResult consumes them, so each started flow
 * reports to its handler once. Setup and inventory results reach their listeners on the calling
 * thread, before the method returns.
 */
package com.prisania.rakuraku.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.vending.billing.StoreBillingService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's side of in-app billing: reaches the store's billing service, asks what is owned, and
 * runs a purchase through the store's purchase screen, whose answer comes back to the activity's
 * onActivityResult and from there to handleActivityResult.
 */
public class BillingHelper {
    final Context context;
    final String base64PublicKey;
    StoreBillingService service;
    /**
     * Only one purchase is pending at a time: a second launchPurchaseFlow before the first answer
     * replaces both values, and the first handler is not called.
     */
    int purchaseRequestCode;
    PurchaseResultHandler purchaseHandler;

    public BillingHelper(Context context, String base64PublicKey) {
        this.context = context;
        this.base64PublicKey = base64PublicKey;
    }

    public void startSetup(BillingSetupListener listener) {
        service = new StoreBillingService(context);
        // Setup counts as successful only when the response equals RESULT_OK; any other code is
        // passed on with the message "Billing unavailable".
        int response = service.isBillingSupported(context.getPackageName());
        listener.onSetupFinished(new BillingResult(response,
                response == StoreBillingService.RESULT_OK ? "Setup successful" : "Billing unavailable"));
    }

    public void queryInventory(PurchaseObserver observer) {
        Inventory inventory = new Inventory(service.getPurchases(context.getPackageName()));
        // The reported code is RESULT_OK here whatever the service returned; the owned items are
        // wrapped as they came.
        observer.onInventoryQueried(new BillingResult(StoreBillingService.RESULT_OK, "Inventory refreshed"),
                inventory);
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            PurchaseResultHandler handler) {
        Intent buyIntent = service.getBuyIntent(context.getPackageName(), sku);
        if (buyIntent == null) {
            // With no buy intent the handler hears at once with RESULT_ITEM_UNAVAILABLE, and the
            // pending request code and handler stay as they were.
            handler.onPurchaseFinished(new BillingResult(StoreBillingService.RESULT_ITEM_UNAVAILABLE,
                    "Unable to buy item"), null);
            return;
        }
        purchaseRequestCode = requestCode;
        purchaseHandler = handler;
        activity.startActivityForResult(buyIntent, requestCode);
    }

    /** Returns false when the result is not the answer of a purchase flow started here. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with another request code, or with no flow pending, is left for the activity's
        // own handling.
        if (purchaseHandler == null || requestCode != purchaseRequestCode) {
            return false;
        }
        PurchaseResultHandler handler = purchaseHandler;
        // Cleared before any callback, so a repeated result with the same code returns false
        // instead of reporting twice.
        purchaseHandler = null;
        // A back press or missing data counts as a user cancel, not as an error.
        if (resultCode != Activity.RESULT_OK || data == null) {
            handler.onPurchaseFinished(new BillingResult(StoreBillingService.RESULT_USER_CANCELED,
                    "Purchase canceled"), null);
            return true;
        }
        // A missing response code defaults to RESULT_ERROR, so it is reported as a failure.
        int response = data.getIntExtra(StoreBillingService.RESPONSE_CODE, StoreBillingService.RESULT_ERROR);
        String purchaseData = data.getStringExtra(StoreBillingService.PURCHASE_DATA);
        if (response != StoreBillingService.RESULT_OK || purchaseData == null) {
            handler.onPurchaseFinished(new BillingResult(response, "Purchase failed"), null);
            return true;
        }
        try {
            // Only productId is read; for example {"productId":"x"} yields a Purchase with item id
            // x. Unparseable JSON or a missing productId throws JSONException and becomes
            // RESULT_ERROR.
            String itemId = new JSONObject(purchaseData).getString("productId");
            handler.onPurchaseFinished(new BillingResult(response, "Purchase successful"), new Purchase(itemId));
        } catch (JSONException e) {
            handler.onPurchaseFinished(new BillingResult(StoreBillingService.RESULT_ERROR,
                    "Bad purchase data"), null);
        }
        return true;
    }

    public void dispose() {
        // After this, startSetup has to run again before any other call.
        service = null;
        purchaseHandler = null;
    }
}
