/*
 * Runs on the UI thread when a session's video view should appear. It makes the view visible,
 * rebinds and redraws the navigation list, closes the drawer once more than one session exists,
 * and recomputes the layout.
 */
package com.galmero.airmirror.airmirrorappdemo;

import android.view.Gravity;
import android.view.View;

final class ShowListRunnable implements Runnable {

    private MainActivity activity = null;
    private ClientSession session = null;

    ShowListRunnable(MainActivity activity, ClientSession session)
    {
        super();
        this.activity = activity;
        this.session = session;
    }

    @Override
    public final void run()
    {
        session.textureView.setVisibility(View.VISIBLE);
        activity.navAdapter.notifyDataSetChanged();
        activity.recyclerView.invalidate();
        // With a single session the drawer is left open or closed as it was.
        if (MainActivity.clientSessions.size() > 1) {
            activity.drawerLayout.closeDrawer(Gravity.START);
        }
        activity.updateLayout();
    }

}
