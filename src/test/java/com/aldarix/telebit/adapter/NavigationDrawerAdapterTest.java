/*
 * Checks that NavigationDrawerAdapter clears the icon of a reused row. A row built for an entry
 * with an icon is passed back as the recycled view for an entry whose icon is -1, and its image
 * view must then hold no drawable.
 */
package com.aldarix.telebit.adapter;

import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ImageView;

import com.aldarix.telebit.R;
import com.aldarix.telebit.bo.NavigationDrawerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NavigationDrawerAdapterTest {

    @Test
    public void aRecycledRowShowsNoIconForAnEntryWithout() {
        ArrayList<NavigationDrawerItem> items = new ArrayList<NavigationDrawerItem>();
        items.add(new NavigationDrawerItem(200, "Transaction History", R.drawable.ic_drawer_history));
        items.add(new NavigationDrawerItem(201, "Request Payment", -1));
        NavigationDrawerAdapter adapter = new NavigationDrawerAdapter(RuntimeEnvironment.getApplication(), items);
        View row = adapter.getView(0, null, null);
        // The same row view is passed back, so a drawable left from the first entry would still be
        // there.
        adapter.getView(1, row, null);
        assertNull(((ImageView) row.findViewById(R.id.navigation_drawer_image)).getDrawable());
    }
}
