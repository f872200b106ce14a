/*
 * Opens a store page when a child row of the market list is clicked. When isSamsungStore is set,
 * the first row of the first group gets a fixed product URI. Any other row looks up its item
 * through marketGroups and marketItems.
 */
package com.calletor.meterbox;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ExpandableListView;

import java.util.List;

class MarketChildClickListener implements ExpandableListView.OnChildClickListener
{
	final MainActivity activity;

	MarketChildClickListener(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
	{
		if (activity.isSamsungStore && groupPosition == 0 && childPosition == 0)
		{
			final Intent intent = new Intent();
			intent.setData(Uri.parse("samsungapps://ProductDetail/com.example.coloreffectcamera"));
			// FLAG_INCLUDE_STOPPED_PACKAGES exists only from API 12, so it is added only when
			// sdkVersion is above HONEYCOMB (API 11).
			if (activity.sdkVersion > Build.VERSION_CODES.HONEYCOMB)
			{
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			}
			else
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

			activity.startActivity(intent);
		}
		else
		{
			final String groupName = activity.marketGroups.get(groupPosition);
			final List<PromoteItem> marketList = activity.marketItems.get(groupName);
			final String itemId = marketList.get(childPosition).getDescription();
			final String url = "market://details?id=" + itemId;
			final Intent launchStore = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			activity.startActivity(launchStore);
		}
		// Returning false reports the click as not handled, which leaves the list's default
		// child-click handling in place.
		return false;
	}
}
