/*
 * Callbacks that the drawer's click listeners raise for a row's audio and eject buttons and for
 * the header's broadcast, quality, bandwidth, security and title controls.
 */
package com.galmero.airmirror.airmirrorappdemo;

import android.widget.EditText;

public interface NavDrawerListener {

    void onAudioToggle(int position);

    void onEject(int position);

    void onBroadcastToggled();

    void onQualityChanged(int qualityIndex);

    void onBandwidthChanged(int bandwidthIndex);

    void onSecurityToggled();

    int onTitleCommitted(EditText editText);
}
