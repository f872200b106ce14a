/*
 * Maps the outcome of a purchase flow to analytics events and UI states on PurchaseActivity, and
 * does nothing once billingHelper is null. A failed result or a product other than the
 * professional one gives state 8. A purchase that onPurchaseConsumed rejects gives state 9. A
 * successful professional purchase sets analyticsDisabled and gives state 1.
 */
package com.calletor.meterbox;

// Callback for when a purchase is finished
class PurchaseCallback implements BillingHelper.OnPurchaseFinishedListener
{
    final PurchaseActivity activity;

    PurchaseCallback(PurchaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onPurchaseFinished(
            BillingHelper.BillingResult billingResult,
            BillingHelper.Purchase purchase)
    {
        if (activity.billingHelper != null)
        {
            if (billingResult.isFailure())
            {
                activity.sendAnalytics("Purchase", "ERROR_PURCHASING");
                activity.updateUiState(8);
            }
            else if (!activity.onPurchaseConsumed(purchase))
            {
                activity.sendAnalytics("Purchase", "ERROR_PURCHASING_AUTH");
                activity.updateUiState(9);
            }
            else if (purchase.getSku().equals("inapp_professional"))
            {
                activity.sendAnalytics("Purchase", "FINISHED_PURCHASE");
                activity.analyticsDisabled = true;
                activity.updateUiState(1);
            }
            else
            {
                activity.sendAnalytics("Purchase", "ERROR_PURCHASING");
                activity.updateUiState(8);
            }
        }
    }
}
