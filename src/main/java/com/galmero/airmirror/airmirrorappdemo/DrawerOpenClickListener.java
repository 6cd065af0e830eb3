/*
 * When the attached view is clicked, opens the activity's navigation drawer from its start edge:
 * the left in left-to-right layouts, the right in right-to-left ones.
 */
package com.galmero.airmirror.airmirrorappdemo;

import android.view.Gravity;
import android.view.View;

final class DrawerOpenClickListener implements View.OnClickListener {

    private MainActivity activity = null;

    DrawerOpenClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.drawerLayout.openDrawer(Gravity.START);
    }

}
