/*
 * Builds the side menu from two parallel resource arrays, one of labels and one of icons. Entry i
 * gets the id 200 + i, and the entries are shown in a list under the user's name. The host
 * activity must implement NavigationDrawerCallbacks, because onAttach casts it. A tap closes the
 * drawer given to setUp and passes the entry to the host. setSideMenuuserName writes to a view
 * that onCreateView creates, so it works only after the view exists.
 */
package com.aldarix.telebit.fragment;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldarix.telebit.Interface.NavigationDrawerCallbacks;
import com.aldarix.telebit.R;
import com.aldarix.telebit.adapter.NavigationDrawerAdapter;
import com.aldarix.telebit.bo.NavigationDrawerItem;

import java.util.ArrayList;

/**
 * Side menu with the user's first name and the entries 200 to 210; a picked entry closes the
 * drawer and is handed to the host.
 */
public class NavigationDrawerFragment extends Fragment {
    private static final int FIRST_ENTRY_ID = 200;

    NavigationDrawerCallbacks callbacks;
    DrawerLayout drawerLayout;
    View fragmentContainerView;
    TextView drawerUserName;
    ListView drawerList;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement the interface fails here with a ClassCastException.
        callbacks = (NavigationDrawerCallbacks) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.navigation_drawer_fragment, container, false);
        drawerUserName = (TextView) view.findViewById(R.id.drawerUserName);
        drawerList = (ListView) view.findViewById(R.id.drawerList);
        drawerList.setAdapter(new NavigationDrawerAdapter(getActivity(), getNavigationDrawerItems()));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The adapter holds the NavigationDrawerItem objects, so the tapped row gives back
                // the whole entry with its id.
                selectItem((NavigationDrawerItem) parent.getItemAtPosition(position));
            }
        });
        return view;
    }

    private ArrayList<NavigationDrawerItem> getNavigationDrawerItems() {
        String[] labels = getResources().getStringArray(R.array.navigation_drawer_items);
        TypedArray icons = getResources().obtainTypedArray(R.array.navigation_drawer_icons);
        ArrayList<NavigationDrawerItem> items = new ArrayList<NavigationDrawerItem>();
        for (int i = 0; i < labels.length; i++) {
            // The icon is read from the same index as the label, and -1 means none. For example,
            // the third label (i = 2) gets the id 202.
            items.add(new NavigationDrawerItem(FIRST_ENTRY_ID + i, labels[i], icons.getResourceId(i, -1)));
        }
        // The TypedArray is recycled once the icon ids are copied out, so it must not be used
        // after this point.
        icons.recycle();
        return items;
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        fragmentContainerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;
    }

    private void selectItem(NavigationDrawerItem item) {
        // Before setUp runs the drawer is null, and only the host callback runs.
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(fragmentContainerView);
        }
        callbacks.onNavigationDrawerItemSelected(item);
    }

    public void setSideMenuuserName(String userName) {
        drawerUserName.setText(userName);
    }
}
