/*
 * Handles the result of an in-app inventory query and turns it into a UI state on
 * PurchaseActivity. It first stops the pending loading-dots task and then checks the result. A
 * failure gives state 5 and missing product details give state 6. Otherwise the price is stored,
 * and state 1 or 3 follows from whether the product has a purchase that onPurchaseConsumed
 * accepts.
 */
package com.calletor.meterbox;

// Callback for when asking for in-app inventory.
class InventoryCallback implements BillingHelper.InventoryListener {
    final PurchaseActivity activity;
    
    InventoryCallback(PurchaseActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onInventoryQueried(BillingHelper.BillingResult billingResult, BillingHelper.Inventory inventory) {
        // Removing delayedTask ends the loading animation that LoadingDotsRunnable keeps reposting
        // every 300 ms.
        activity.handler.removeCallbacks(activity.delayedTask);
        // Once billingHelper is null nothing else runs, so the UI stays in whatever state it
        // already shows.
        if (activity.billingHelper != null)
            if (billingResult.isFailure()) {
                activity.updateUiState(5);
            } else {
                BillingHelper.SkuDetails skuDetails = inventory.getSkuDetails("inapp_professional");
                if (skuDetails != null) {
                    activity.price = skuDetails.getPrice();
                    BillingHelper.Purchase billingPurchase = inventory.getPurchase("inapp_professional");
                    if (billingPurchase != null) {
                        activity.analyticsDisabled = activity.onPurchaseConsumed(billingPurchase);
                    } else {
                        activity.analyticsDisabled = false;
                    }
                    
                    if (activity.analyticsDisabled) {
                        activity.updateUiState(1);
                    } else {
                        activity.updateUiState(3);
                    }
                } else {
                    activity.updateUiState(6);
                }
            }
    }
}
