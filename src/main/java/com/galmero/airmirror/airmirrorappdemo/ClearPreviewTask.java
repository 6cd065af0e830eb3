/*
 * Collapses one client's tile and returns its draggable view to an unzoomed state. It finds the
 * tile's slot from the SampleHolder tag on the session's texture view. That slot index reaches the
 * matching entries in the activity's draggableLayout views and scales lists, which share that
 * layout's single mMatrix. It then asks the activity to relayout and ends by calling
 * showFabAndStartTimer.
 */
package com.galmero.airmirror.airmirrorappdemo;

import android.support.v4.view.GravityCompat;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

// Moves the tile off screen, hides its overlays and resets the preview scale
final class ClearPreviewTask implements Runnable {
	private MainActivity activity;
	private ClientSession tile;

	ClearPreviewTask(MainActivity activity, ClientSession tile) {
		this.activity = activity;
		this.tile = tile;
	}

	@Override
	public final void run() {
		// Any exception is logged and dropped, and showFabAndStartTimer still runs after the catch.
		try {
			if (tile.textureView != null) {
				FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) tile.textureView
						.getLayoutParams();
				layout.width = 0;
				layout.height = 0;
				// Zero size plus a 99999 px top-left margin pushes the view past the screen edge
				// without removing it from the layout.
				layout.setMargins(99999, 99999, 0, 0);
				tile.textureView.setLayoutParams(layout);
				// previewView gets the same params object, so it follows the texture view.
				tile.previewView.setLayoutParams(layout);
				tile.titleView.setVisibility(View.INVISIBLE);
				tile.previewView.setVisibility(View.INVISIBLE);
				tile.outlineView.setVisibility(View.INVISIBLE);
				tile.imageView.setVisibility(View.INVISIBLE);

				// A null tag makes holder.index throw, and the catch then skips the rest of the
				// reset.
				SampleHolder holder = (SampleHolder) tile.textureView.getTag();
				int index = holder.index;
				TextureView tileView = (TextureView) activity.draggableLayout.views
						.get(index);
				activity.draggableLayout.scales.set(index, 1.0f);
				// mMatrix is shared, so it is reset before postScale; with the scale just set to
				// 1.0 the result is the identity transform.
				activity.draggableLayout.mMatrix.reset();
				float scale = activity.draggableLayout.scales.get(index);
				activity.draggableLayout.mMatrix.postScale(scale, scale);
				tileView.setTransform(activity.draggableLayout.mMatrix);
				tileView.invalidate();
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tileView
						.getLayoutParams();
				params.width = 0;
				params.height = 0;
				tileView.setLayoutParams(params);
				activity.updateLayout();
				if (MainActivity.clientSessions.size() <= 1) {
					activity.drawerLayout.openDrawer(GravityCompat.START);
				}
			}
		} catch (Exception ex) {
			Log.v("imirror", "clear exception");
		}
		activity.showFabAndStartTimer();
	}
}
