/*
 * Runs when billing setup ends. A failed setup sets UI state 4. A successful one, while
 * billingHelper still exists, queries inventory for the professional product and reports back to
 * the activity's inventoryListener.
 */
package com.calletor.meterbox;

import java.util.ArrayList;

// Callback for when the billing set up is finished
class SetupCallback implements BillingHelper.OnSetupFinishedListener
{
    final PurchaseActivity activity;

    SetupCallback(PurchaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSetupFinished(BillingHelper.BillingResult result)
    {
        if (!result.isSuccess())
        {
            activity.updateUiState(4);
        }
        else if (activity.billingHelper != null)
        {
            ArrayList arrayList = new ArrayList();
            arrayList.add("inapp_professional");
            activity.billingHelper.queryInventoryAsync(true, arrayList,
                    activity.inventoryListener);
        }
    }
}
