package com.calletor.meterbox;

import android.widget.Button;
import android.widget.TextView;

/**
 * Holds one list row's views and its position; owner is the adapter that created the holder.
 */
class ViewHolder
{
	TextView dateText;
	TextView timeText;
	TextView nameText;
	TextView minText;
	TextView maxText;
	TextView averageText;
	TextView currentText;
	Button editButton;
	Button deleteButton;
	int position;
	final MeterListAdapter owner;

	ViewHolder(MeterListAdapter adapter)
	{
		this.owner = adapter;
	}
}
