/*
 * Surface texture callbacks that take no action. onSurfaceTextureDestroyed returns true, which
 * tells TextureView to release the SurfaceTexture itself once the surface is destroyed.
 */
package com.galmero.airmirror.airmirrorappdemo;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

final class TextureSurfaceListener implements TextureView.SurfaceTextureListener {
	private MainActivity activity;

	TextureSurfaceListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
	}

	@Override
	public final boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
		return true;
	}

	@Override
	public final void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
	}

	@Override
	public final void onSurfaceTextureUpdated(SurfaceTexture st) {
	}
}
