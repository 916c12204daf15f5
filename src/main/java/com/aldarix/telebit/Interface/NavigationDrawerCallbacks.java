package com.aldarix.telebit.Interface;

import com.aldarix.telebit.bo.NavigationDrawerItem;

/**
 * Host of the side menu; told which entry the user picked.
 */
public interface NavigationDrawerCallbacks {

    /**
     * Called right after the drawer has been asked to close.
     */
    void onNavigationDrawerItemSelected(NavigationDrawerItem item);
}
