/*
 * Renders transaction history rows for both the list and the dropdown through the shared
 * getCustomView. Each row's tint, icon, name, arrow and direction word are chosen from the item's
 * status, type, firstName and ledger strings. DateUtils turns the time string into display text.
 * The list can be swapped with setTransactionHistories, and getCount and getItem read that field.
 */
package com.aldarix.telebit.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldarix.telebit.R;
import com.aldarix.telebit.bo.TransactionHistory;
import com.aldarix.telebit.utils.DateUtils;

import java.util.ArrayList;

public class TransactionHistoryAdapter extends ArrayAdapter<TransactionHistory> {

	Context context;
	/**
	 * Ledger values that getCustomView compares against to pick the arrow and the From/To word.
	 */
	public final static String CREDIT = "credit";
	public final static String DEBIT = "debit";
	ArrayList<TransactionHistory> transactionHistories;
	public ArrayList<TransactionHistory> getTransactionHistories() {
		return transactionHistories;
	}

	/**
	 * getCount and getItem read this field, not the list held by the superclass, so a new list set
	 * here changes which rows are shown.
	 */
	public void setTransactionHistories(
			ArrayList<TransactionHistory> transactionHistories) {
		this.transactionHistories = transactionHistories;
	}

	String userId;
	LayoutInflater inflater;

	public TransactionHistoryAdapter(Context ctx, int txtViewResourceId,
			ArrayList<TransactionHistory> objects, String userId) {
		super(ctx, txtViewResourceId, objects);
		context = ctx;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		transactionHistories = objects;
		this.userId = userId;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	@Override
	public int getCount() {
		return transactionHistories.size();
	}

	@Override
	public TransactionHistory getItem(int position) {
		return transactionHistories.get(position);
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		return getCustomView(pos, convertView, parent);
	}

	public View getCustomView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = inflater.inflate(R.layout.transaction_history_row, parent,
					false);
		}

		LinearLayout transactionParentLayout = (LinearLayout) v
				.findViewById(R.id.transactionParentLayout);
		TextView historyAddress = (TextView) v
				.findViewById(R.id.historyAddress);
		TextView historyAmount = (TextView) v.findViewById(R.id.historyAmount);
		TextView historyDateTime = (TextView) v
				.findViewById(R.id.historyDateTime);
		TextView historyToOrFromText = (TextView) v
				.findViewById(R.id.historyToOrFromText);

		ImageView historyArrow = (ImageView) v.findViewById(R.id.historyArrow);

		ImageView historyUserIcon = (ImageView) v
				.findViewById(R.id.historyUserIcon);

		final TransactionHistory transactionHistory = getItem(position);

		String destination = transactionHistory.getDestination();
		String firstName = transactionHistory.getFirstName();
		String status = transactionHistory.getStatus();
		String type = transactionHistory.getType();

		// Pending rows are tinted: type "d" gives the incoming blue, and any other type, null
		// included, gives yellow. A non-pending or null status gives white. Every branch sets a
		// colour, so a recycled row never keeps an old tint.
		if (status != null && status.equals("pending")) {
			if (type != null && type.equals("d")) {
				transactionParentLayout.setBackgroundColor(context.getResources()
						.getColor(R.color.blue_incoming_bg));

			} else
				transactionParentLayout.setBackgroundColor(context.getResources()
						.getColor(R.color.yellow));
		} else	
			transactionParentLayout.setBackgroundColor(context.getResources()
					.getColor(R.color.white));

		// Types "d" and "w" get the globe icon; every other type, null included, gets the user
		// icon.
		if (type != null
				&& (type.equals("d") || type
						.equals("w")))
			historyUserIcon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.globe));
		else
			historyUserIcon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.user));

		// A firstName holding the literal text "null" keeps the destination and makes it open the
		// item's URL. Otherwise the first name replaces the destination and the listener is
		// cleared, so a recycled row does not keep an old link.
		if (firstName != null && firstName.equals("null")) {
			historyAddress.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						String url = transactionHistory.getUrl();
						Intent browserIntent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						// NEW_TASK lets the browser start from a context that may not be an
						// Activity. A failure, such as no app to handle the URL, is caught and
						// printed.
						browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(browserIntent);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		} else {
			historyAddress.setOnClickListener(null);
			destination = firstName;
		}
		historyAddress.setText(destination);

		String amount = transactionHistory.getAmount();
		historyAmount.setText(amount);

		String time = transactionHistory.getTime();
		String ledger = transactionHistory.getLedger();
		
		// A ledger other than credit or debit changes neither the arrow nor the word, so a
		// recycled row keeps what it showed before.
		if (ledger != null && ledger.equals(CREDIT)) {
			historyArrow.setImageDrawable(context.getResources().getDrawable(
					R.drawable.green_arrow));
			historyToOrFromText.setText("From ");
		} else if (ledger != null && ledger.equals(DEBIT)) {
			historyArrow.setImageDrawable(context.getResources().getDrawable(
					R.drawable.red_arrow));
			historyToOrFromText.setText("To ");
		}

		// The time is parsed as a double and cast to long, which drops the fraction: "12.9"
		// becomes 12. A null or non-numeric time makes parseDouble throw.
		String date = DateUtils.getDate(
				(long) Double.parseDouble(time), context);

		historyDateTime.setText(date);

		return v;
	}

}
