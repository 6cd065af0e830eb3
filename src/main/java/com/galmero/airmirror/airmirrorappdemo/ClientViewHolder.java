package com.galmero.airmirror.airmirrorappdemo;

import android.view.TextureView;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * <h1>ClientViewHolder</h1>
 * Client View Holder which have the controls that are required for display of client
 * details.
 */

public final class ClientViewHolder {
    public TextureView textureView;
    public TextView nameView;
    public TextView statusView;
    public ImageView imageView;
    public MediaPreviewView previewView;
    public StrokeOutlineView outlineView;
    public String hwAddress;
    public long clientId;

    private MainActivity mainActivity;


    /**
     * Custom Constructor used to initialise some parameters with Default Values
     * @param activity
     */
    public ClientViewHolder(MainActivity activity) {
        mainActivity=activity;

        hwAddress = null;
        // These defaults match ClientSession: clientId 0 means no client is assigned, and a null
        // hwAddress means no client is mapped.
        clientId = 0;
    }


}
