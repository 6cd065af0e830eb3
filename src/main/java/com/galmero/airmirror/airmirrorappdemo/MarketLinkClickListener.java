package com.galmero.airmirror.airmirrorappdemo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * <h1>MarketLinkClickListener</h1>
 * Custom listener class for Marketplace Hyperlink,
 * used to open Google Play Store with AirMirror AppStore details
 * and to dismiss respective Dialog Box
 */
final class MarketLinkClickListener implements View.OnClickListener {
    private Activity activity;
    private android.support.v7.app.AlertDialog dialog;

    MarketLinkClickListener(Activity activity, android.support.v7.app.AlertDialog d)
    {
        this.activity = activity;
        dialog = d;
    }

    @Override
    public final void onClick(View v) {
        // This needs an app that handles market: links; if none does, nothing opens and the
        // dialog still closes.
        try {
            this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.galmero.airmirror.airmirroandroidappdemo")));
        } catch (ActivityNotFoundException e) {
        }
        this.dialog.dismiss();
    }
}
