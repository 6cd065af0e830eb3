/*
 * Handles drag, eject and audio-toggle events for tiles by id, where an id matches the index in
 * the SampleHolder tag on a session's texture view. Sessions without a texture view or tag are
 * skipped. Eject removes the first matching client through the sdk, and the audio toggle flips
 * that session's volumeControlled flag.
 */
package com.galmero.airmirror.airmirrorappdemo;

import android.os.Build;
import android.view.TextureView;

final class ClientEventListener implements ActionListener {
	private MainActivity activity;
	private TextureView textureView;

	ClientEventListener(MainActivity activity, TextureView textureView) {
		this.activity = activity;
		this.textureView = textureView;
	}

	@Override
	public final void onDragStateChanged(boolean isdragging) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// translationZ needs API 21; a dragged tile is raised to 100 px over 100 ms and
			// lowered back to 0 on release.
			textureView.animate().translationZ((isdragging) ? 100f : 0.0f).setDuration(100);
		}
	}

	@Override
	public final boolean onEject(int id) {

		for (int i = 0; i < MainActivity.clientSessions.size(); i++) {
			ClientSession clientSession = MainActivity.clientSessions.get(i);
			if (clientSession.textureView != null
					&& clientSession.textureView.getTag() != null) {
				final SampleHolder holder = (SampleHolder) clientSession.textureView
						.getTag();
				if (holder.index == id) {
					activity.sdk.RemoveClient(clientSession.clientId);
					break;
				}
			}
		}
		return true;
	}

	@Override
	public final boolean onAudioToggle(int id) {
		ClientSession clientSession = null;
		for (int i = 0; i < MainActivity.clientSessions.size(); i++) {
			clientSession = MainActivity.clientSessions.get(i);
			if (clientSession.textureView != null
					&& clientSession.textureView.getTag() != null) {
				final SampleHolder holder = (SampleHolder) clientSession.textureView
						.getTag();
				if (holder.index == id) {
					if (clientSession.volumeControlled) {
						clientSession.volumeControlled = false;
					} else {
						clientSession.volumeControlled = true;
					}
					break;
				}
			}
		}

		for (int i = 0; i < MainActivity.clientSessions.size(); i++) {
			ClientSession client = MainActivity.clientSessions.get(i);
			if (client.textureView != null
					&& client.textureView.getTag() != null) {
				// Turning one session on clears the flag on every other tagged session: enabling B
				// while A is on leaves only B on. Turning B off changes no other session.
				if (client != clientSession && clientSession.volumeControlled) {
					client.volumeControlled = false;
				}
			}
		}
		activity.navAdapter.notifyDataSetChanged();
		return true;
	}
}
