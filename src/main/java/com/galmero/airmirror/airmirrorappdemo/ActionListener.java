/*
 * Receives drag start and end, eject and audio-toggle events for an item index.
 */
package com.galmero.airmirror.airmirrorappdemo;

public interface ActionListener {
    void onDragStateChanged(boolean dragging);

    boolean onEject(int index);

    boolean onAudioToggle(int index);
}
