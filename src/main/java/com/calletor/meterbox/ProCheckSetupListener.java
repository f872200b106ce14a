/*
 * Passes the setup result of MainActivity's billing helper to onBillingSetup, which chooses
 * between the ad path and the pro query.
 */
package com.calletor.meterbox;

/**
 * Forwards the end of the main screen's billing setup to onBillingSetup.
 */
class ProCheckSetupListener implements BillingHelper.OnSetupFinishedListener
{
	final MainActivity activity;

	ProCheckSetupListener(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onSetupFinished(BillingHelper.BillingResult result)
	{
		activity.onBillingSetup(result);
	}
}
