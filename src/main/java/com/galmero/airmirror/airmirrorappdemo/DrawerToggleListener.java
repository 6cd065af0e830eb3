package com.galmero.airmirror.airmirrorappdemo;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * <h1>DrawerToggleListener</h1>
 * Custom listener class for the Left Side Navigation Drawer,
 * used to refresh the client list on its event triggers
 */

final class DrawerToggleListener extends android.support.v7.app.ActionBarDrawerToggle {
    private MainActivity mainActivity;


    DrawerToggleListener(MainActivity activity, Activity hostActivity, DrawerLayout drawerLayout, Toolbar toolbar, int openRes, int closeRes) {
        super(hostActivity, drawerLayout, toolbar, openRes, closeRes);
        mainActivity = activity;
    }

    /**
     * Drawer callback; refreshes the client list.
     * @param drawerView The drawer view.
     */
    @Override
    public final void onDrawerOpened(View drawerView) {
        // Both drawer callbacks run the same refresh through navAdapter and recyclerView before
        // passing the event to the superclass.
        mainActivity.navAdapter.notifyDataSetChanged();
        mainActivity.recyclerView.invalidate();
        // The superclass call comes last, after the list has been refreshed.
        super.onDrawerOpened(drawerView);
    }

    /**
     * Drawer callback; refreshes the client list.
     * @param drawerView The drawer view.
     */
    @Override
    public final void onDrawerClosed(View drawerView) {
        mainActivity.navAdapter.notifyDataSetChanged();
        mainActivity.recyclerView.invalidate();
        super.onDrawerClosed(drawerView);
    }
}
