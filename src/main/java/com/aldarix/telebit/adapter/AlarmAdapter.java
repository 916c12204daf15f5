/*
 * Binds a list of Alarm objects to alarm_list_row rows. Each row shows the currency sign for the
 * alarm's fiat code, the alarm price and a delete icon. Rows are recycled through convertView. A
 * delete tap is passed back to the AlarmHelper given at construction, and this adapter does not
 * change the list itself.
 */
package com.aldarix.telebit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldarix.telebit.Interface.AlarmHelper;
import com.aldarix.telebit.R;
import com.aldarix.telebit.bo.Alarm;
import com.aldarix.telebit.utils.CurrencyDetail;
import com.aldarix.telebit.utils.Utils;

import java.util.ArrayList;

public class AlarmAdapter extends ArrayAdapter<Alarm> {

	Context context;
	ArrayList<Alarm> alarms;
	AlarmHelper alarmHelper;

	LayoutInflater inflater;

	public AlarmAdapter(Context ctx, AlarmHelper alarmHelper,
			int txtViewResourceId, ArrayList<Alarm> objects) {
		super(ctx, txtViewResourceId, objects);
		context = ctx;
		this.alarmHelper = alarmHelper;
		alarms = objects;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Count and items are read from the same list the caller passed in, so edits the caller makes
	 * to that list are what the rows show.
	 */
	public int getCount() {
		return alarms.size();
	}

	public Alarm getItem(int position) {
		return alarms.get(position);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = inflater.inflate(R.layout.alarm_list_row, parent, false);
		}

		TextView fiatSign = (TextView) v.findViewById(R.id.fiatSign);
		TextView fiatValue = (TextView) v.findViewById(R.id.fiatValue);
		ImageView alarmDelete = (ImageView) v.findViewById(R.id.alarmDelete);

		final Alarm alarm = getItem(position);

		// A new listener is set on every bind, so a recycled row always deletes the alarm now at
		// its position, not the one it showed before.
		alarmDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				alarmHelper.deleteAlarm(alarm);
			}
		});

		String fiatValueData = alarm.getFiat();
		String sign = CurrencyDetail.getCurrencySign(context, fiatValueData);
		// The price is formatted by Utils.getPointValue against the pattern "0.00".
		String price = Utils.getPointValue(alarm.getAlarmPrice(), "0.00");

		fiatValue.setText(price);
		fiatSign.setText(sign);
		return v;
	}

}
