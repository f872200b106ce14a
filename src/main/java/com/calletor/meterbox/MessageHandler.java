/*
 * Handles MainActivity's ad and promo messages on the handler's thread and acts on each by its
 * what code. It reads adState, adBannerState, promoState and promoEnabled, but it does not change
 * them itself.
 */
package com.calletor.meterbox;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler
{
	final MainActivity activity;

	MessageHandler(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		if (msg.what == 1537)
			activity.showAdForStore();

		else if (msg.what == 1538 && activity.adState == 0)
			activity.loadAd();

		if (msg.what == 1539)
		{
			// Code 1539 loads an ad only when adState is 0 and none of the three states equals 2.
			if (activity.adState != 2 && activity.adBannerState != 2 && activity.promoState != 2)
			{
				if (activity.adState == 0)
					activity.loadAd();
			}
		}
		if (msg.what == 1540 && activity.promoState == 2)
		{
			activity.hideAdLayout();
			activity.refreshAdView();
		}
		if (msg.what == 1541 && activity.promoState == 2)
		{
			if (!activity.promoEnabled)
			{
				activity.hideAdLayout();
				activity.refreshAdView();
			}
		}
		// The base handler is called after every message, including codes that matched nothing
		// above.
		super.handleMessage(msg);
	}
}
