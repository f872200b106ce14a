/*
 * Binds ListMeterInfoActivity's infos list to list rows and takes the row layout and unit text
 * from the activity's tableName. Each row view carries a ViewHolder tag, and the same holder is
 * the tag of its edit and delete buttons. That is how EditClickListener and DeleteClickListener
 * read the row's current position and then look up infos directly. The adapter keeps no copy of
 * the list, so callers change infos and then call notifyDataSetChanged, as ConfirmDeleteListener
 * does.
 */
package com.calletor.meterbox;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.Date;

class MeterListAdapter extends BaseAdapter { 
    final ListMeterInfoActivity activity;
        /**
         * Taken from the context passed in, which need not be the activity itself.
         */
        private LayoutInflater inflater;
        
        public MeterListAdapter(ListMeterInfoActivity activity, Context context) {
            this.activity = activity;
            
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Reads the live list size, so the count follows removals as soon as notifyDataSetChanged
         * runs.
         */
        @Override
        public int getCount() {
            return activity.infos.size();
        }

        /**
         * Returns the position itself rather than a MeterInfo, so code that needs the record must
         * index into infos.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a row only when no view is offered for reuse, and otherwise takes the holder
         * already attached. In both cases it rebinds every field for this position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                
                // Compass rows use a layout without min, max and avg. Their holder fields stay
                // null, and only currentText is set for compassMeterInfo. Recycling assumes
                // tableName stays the same while the adapter lives.
                if (activity.tableName.equalsIgnoreCase("compassMeterInfo")) {
                    convertView = inflater.inflate(R.layout.listview_item_compass, null);
                        
                } else {
                    convertView = inflater.inflate(R.layout.listview_item_normal, null);
                }
                
                // Listeners are made once per inflated row and reused when the view is recycled.
                // That works because they read the position from the button tag at click time
                // instead of capturing it.
                holder = new ViewHolder(this);
                holder.editButton = (Button) convertView.findViewById(R.id.btn_item_edit);
                holder.deleteButton = (Button) convertView.findViewById(R.id.btn_item_delete);
                holder.dateText = (TextView) convertView.findViewById(R.id.tv_item_date);
                holder.timeText = (TextView) convertView.findViewById(R.id.tv_item_time);
        
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_item_name);
                if (!activity.tableName.equalsIgnoreCase("compassMeterInfo")) {
                    holder.minText = (TextView) convertView.findViewById(R.id.tv_item_min);
                    holder.maxText = (TextView) convertView.findViewById(R.id.tv_item_max);
                    holder.averageText = (TextView) convertView.findViewById(R.id.tv_item_avg);
                }
        
                holder.currentText = (TextView) convertView.findViewById(R.id.tv_item_lst);
                
                holder.editButton.setOnClickListener(new EditClickListener(this));
                holder.deleteButton.setOnClickListener(new DeleteClickListener(this));
        
                convertView.setTag(holder);
            } else {
                // A recycled view already has its holder, views and listeners, so only its
                // contents are rebound below.
                holder = (ViewHolder) convertView.getTag();
            } 
            
            // Set on every bind because a recycled view may have shown another position. The edit
            // and delete listeners read position as the index into infos.
            holder.position = position;
            holder.editButton.setTag(holder);
            holder.deleteButton.setTag(holder);
        
            holder.nameText.setText(activity.infos.get(position).getName());
            // The id is parsed as milliseconds since the epoch, so ids must be numeric text. A
            // value like "86400000" is one day after the epoch, and a non-numeric id throws
            // NumberFormatException here.
            long myTime = Long.parseLong(activity.infos.get(position).getId());
            Date myDate = new Date(myTime);
            // "(E)" adds the short weekday. In the time pattern, "hh" is the 12-hour clock and
            // "aa" the AM/PM marker, so 14:05:09 appears as 02:05:09 PM.
            CharSequence date = DateFormat.format("yyyy-MM-dd (E)", myDate.getTime());
            CharSequence time = DateFormat.format("hh:mm:ss aa", myDate.getTime());
            holder.dateText.setText(date);
            holder.timeText.setText(time);
        
            // Each single-axis table appends its own unit string resource to the stored text.
            // Values appear exactly as stored, with no number formatting.
            if (activity.tableName.equalsIgnoreCase("soundMeterInfo")) {
                holder.minText.setText(activity.infos.get(position).getMinValue() + activity.getString(R.string.UnitDb));
                holder.maxText.setText(activity.infos.get(position).getMaxValue() + activity.getString(R.string.UnitDb));
                holder.averageText.setText(activity.infos.get(position).getAvgValue() + activity.getString(R.string.UnitDb));
                holder.currentText.setText(activity.infos.get(position).getCurValue() + activity.getString(R.string.UnitDb));
            } else if (activity.tableName.equalsIgnoreCase("lightMeterInfo")) {
                holder.minText.setText(activity.infos.get(position).getMinValue() + activity.getString(R.string.UnitLux));
                holder.maxText.setText(activity.infos.get(position).getMaxValue() + activity.getString(R.string.UnitLux));
                holder.averageText.setText(activity.infos.get(position).getAvgValue() + activity.getString(R.string.UnitLux));
                holder.currentText.setText(activity.infos.get(position).getCurValue() + activity.getString(R.string.UnitLux));
            } else if (activity.tableName.equalsIgnoreCase("gradiMeterInfo")) {
                // The gradient table puts both axes on one line per statistic, each followed by a
                // degree sign, giving text such as "X: 1.5°    Y: -2°".
                holder.minText.setText("X: " + activity.infos.get(position).getMinValueX() + "\u00b0" + "    Y: " + activity.infos.get(position).getMinValueY() + "\u00b0");
                holder.maxText.setText("X: " + activity.infos.get(position).getMaxValueX() + "\u00b0"  + "    Y: " + activity.infos.get(position).getMaxValueY() + "\u00b0");
                holder.averageText.setText("X: " + activity.infos.get(position).getAvgValueX() + "\u00b0"  + "    Y: " + activity.infos.get(position).getAvgValueY() + "\u00b0");
                holder.currentText.setText("X: " + activity.infos.get(position).getCurValueX() + "\u00b0" + "    Y: " + activity.infos.get(position).getCurValueY() + "\u00b0");
            } else if (activity.tableName.equalsIgnoreCase("magneMeterInfo")) {
                holder.minText.setText(activity.infos.get(position).getMinValue() + activity.getString(R.string.UnitUt));
                holder.maxText.setText(activity.infos.get(position).getMaxValue() + activity.getString(R.string.UnitUt));
                holder.averageText.setText(activity.infos.get(position).getAvgValue() + activity.getString(R.string.UnitUt));
                holder.currentText.setText(activity.infos.get(position).getCurValue() + activity.getString(R.string.UnitUt));
            } else if (activity.tableName.equalsIgnoreCase("compassMeterInfo")) {
                holder.currentText.setText(activity.infos.get(position).getCurValue() + '\u00b0');
            }

            return convertView;
        }
        
    }
