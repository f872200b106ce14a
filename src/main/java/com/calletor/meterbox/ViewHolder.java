package com.calletor.meterbox;

import android.widget.Button;
import android.widget.TextView;

/**
 * Holds one list row's views and its mode; owner is the adapter that created the holder.
 */
class ViewHolder
{
	TextView titleText;
	TextView valueText;
	TextView unitText;
	TextView minText;
	TextView maxText;
	TextView averageText;
	TextView statusText;
	Button primaryButton;
	Button secondaryButton;
	int mode;
	final MeterListAdapter owner;

	ViewHolder(MeterListAdapter adapter)
	{
		this.owner = adapter;
	}
}
