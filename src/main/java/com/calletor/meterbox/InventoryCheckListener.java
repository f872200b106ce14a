/*
 * Turns the result of a billing inventory query into MainActivity state. It does nothing when the
 * activity has no billingHelper. A failed query goes to page 5. Otherwise it derives proUnlocked
 * from the "inapp_professional" purchase and the activity's granted and restored flags, then picks
 * the page and the ad-tracking state from that flag.
 */
package com.calletor.meterbox;

import com.calletor.meterbox.BillingHelper.BillingResult;
import com.calletor.meterbox.BillingHelper.Inventory;
import com.calletor.meterbox.BillingHelper.InventoryListener;
import com.calletor.meterbox.BillingHelper.Purchase;

class InventoryCheckListener implements InventoryListener
{
	final MainActivity activity;

	InventoryCheckListener(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onInventoryQueried(BillingResult result, Inventory inv)
	{
		if (activity.billingHelper != null)
		{
			if (result.isFailure())
				activity.setPage(5);

			else
			{
				final Purchase proPurchase = inv.getPurchase("inapp_professional");

				activity.proUnlocked = (proPurchase != null) && activity.handlePurchaseResult(proPurchase);

				// This check runs after the purchase-based assignment, so it can only raise
				// proUnlocked to true and never clear it.
				if (activity.proGranted && activity.proRestored)
					activity.proUnlocked = true;

				if (activity.proUnlocked)
				{
					activity.setPage(1);
					activity.trackAppAdState(true);
				}
				else
				{
					activity.setPage(3);
					activity.trackAppAdState(false);
				}
			}
		}
	}
}
