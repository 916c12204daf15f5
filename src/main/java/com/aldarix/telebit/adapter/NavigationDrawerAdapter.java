/*
 * Fills the navigation drawer from a list of NavigationDrawerItem, one navigation_drawer_row per
 * item with its text and an optional icon. getCount, getItem and getAll all use the list handed to
 * the constructor, so the caller and the drawer share one list.
 */
package com.aldarix.telebit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldarix.telebit.R;
import com.aldarix.telebit.bo.NavigationDrawerItem;

import java.util.ArrayList;

public class NavigationDrawerAdapter extends ArrayAdapter<NavigationDrawerItem> {

	Context context;
	ArrayList<NavigationDrawerItem> navigationDrawerItems;

	LayoutInflater inflater;

	public NavigationDrawerAdapter(Context context,
			ArrayList<NavigationDrawerItem> navigationDrawerItems) {
		super(context, 0, navigationDrawerItems);
		this.context = context;
		this.navigationDrawerItems = navigationDrawerItems;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return navigationDrawerItems.size();
	}
	
	

	public NavigationDrawerItem getItem(int position) {
		return navigationDrawerItems.get(position);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (convertView == null) {
			// Inflated with no parent, so the root layout parameters from the row XML are not
			// applied; recycled rows skip inflation entirely.
			view = inflater.inflate(R.layout.navigation_drawer_row, null);
		}
		
		NavigationDrawerItem navigationDrawerItem = getItem(position);

		TextView textView = (TextView) view
				.findViewById(R.id.navigation_drawer_text);

		int id = navigationDrawerItem.getResourceId();

		// A resource id of -1 means no icon, so a recycled row's last icon is cleared.
		ImageView imageView = (ImageView) view
				.findViewById(R.id.navigation_drawer_image);
		if (id != -1) {
			imageView.setImageResource(id);

		} else {
			imageView.setImageDrawable(null);
		}
		textView.setText(navigationDrawerItem.getContent());
		return view;

	}
	
	/**
	 * Returns the live list rather than a copy, so changes made through it alter what the drawer
	 * shows.
	 */
	public ArrayList<NavigationDrawerItem> getAll(){
		return navigationDrawerItems;
	}

}
