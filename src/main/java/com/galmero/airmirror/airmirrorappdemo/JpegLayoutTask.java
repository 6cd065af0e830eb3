/*
 * Places one client's JPEG tile inside its slot of activity.displayRects, keeping the image's
 * aspect ratio and centring it along the axis that has room to spare. It applies the worker's
 * rotation first. It then sizes the title strip, the texture and preview views, the title above
 * the image, the outline around both, and the image view at the image's top-right corner.
 */
package com.galmero.airmirror.airmirrorappdemo;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

final class JpegLayoutTask implements Runnable {
	private MainActivity activity;
	private ClientSession tile;
	private int index;

	JpegLayoutTask(MainActivity activity, ClientSession tile, int index) {
		this.activity = activity;
		this.tile = tile;
		this.index = index;
	}

	@Override
	public final void run() {
		// Handle the displaying of JPEG Images
		try {
			if (tile.videoWorker != null) {
				// Codes 1 to 3 are quarter turns; 0 or any other value sets no rotation.
				switch (tile.videoWorker.rotation) {
					case 1:
						tile.textureView.setRotation(90);
						break;
					case 2:
						tile.textureView.setRotation(180);
						break;
					case 3:
						tile.textureView.setRotation(270);
						break;
					default:
						tile.textureView.setRotation(0);
						break;
				}
			}


			// index is 1-based; an index of 0 or one past the array throws, and the catch swallows
			// it.
			int maxWidth = activity.displayRects[index - 1].w;
			int maxHeight = activity.displayRects[index - 1].height;
			// A width or height of 0 or less falls back to the slot's size.
			int imageWidth = (tile.width > 0) ? tile.width : maxWidth;
			int imageHeight = (tile.height > 0) ? tile.height : maxHeight;
			int posX = activity.displayRects[index - 1].x;
			int posY = activity.displayRects[index - 1].y;
			float ar = (float) imageWidth / imageHeight;

			FrameLayout.LayoutParams frl = (FrameLayout.LayoutParams) tile.textureView.getLayoutParams();
			int canvasWidth = activity.displayRects[index - 1].w;
			int canvasHeight = activity.displayRects[index - 1].height;
			float ar_canvas = (float) canvasWidth / canvasHeight;

			FrameLayout.LayoutParams titleLayout = (FrameLayout.LayoutParams) tile.titleView.getLayoutParams();

			ViewGroup.LayoutParams imageLayout = tile.imageView.getLayoutParams();
			// With two or fewer sessions the title strip has no height; otherwise it is
			// activity.offset tall and pushes the image down.
			if (MainActivity.clientSessions.size() <= 2) {
				titleLayout.height = imageLayout.height = 0;
			} else {
				titleLayout.height = imageLayout.height = activity.offset;
			}
			tile.titleView.setLayoutParams(titleLayout);
			tile.imageView.setLayoutParams(imageLayout);

			// An 800x600 slot (ratio 1.33) with a 1920x1080 image (1.78) fills the width: 800x450,
			// top margin posY+300-225 plus the title height. A 1080x1920 image takes the else
			// branch: 337x600, left margin posX+400-168.
			if (ar > ar_canvas) {
				frl.width = maxWidth;
				frl.height = (int) (frl.width / ar);
				frl.setMargins(posX, posY + (maxHeight >> 1) - (frl.height >> 1) + titleLayout.height, frl.width, frl.height);
			} else {
				frl.width = (int) (ar * (float) canvasHeight);
				frl.height = maxHeight;
				frl.setMargins(posX + (maxWidth >> 1) - (frl.width >> 1), posY + titleLayout.height, frl.width, frl.height);
			}

			tile.textureView.setLayoutParams(frl);
			tile.previewView.setLayoutParams(frl);

			tile.titleView.setText(tile.clientName);
			titleLayout.width = frl.width;
			tile.titleView.setLayoutParams(titleLayout);

			int titleX = frl.leftMargin;
			// getHeight is the title's last laid-out height, so it is 0 before the first layout
			// pass.
			int titleY = frl.topMargin - tile.titleView.getHeight();
			tile.titleView.setX(titleX);
			tile.titleView.setY(titleY);
			tile.titleView.setVisibility(View.VISIBLE);

			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tile.outlineView
					.getLayoutParams();
			// The frame starts padding before the title and image, so it is padding wider on each
			// side, and as tall as the image plus the title, so it covers both.
			params.width = frl.width + 2 * tile.padding;
			params.height = frl.height + 2 * tile.padding
					+ tile.titleView.getHeight();
			tile.outlineView.setLayoutParams(params);
			tile.outlineView.setVisibility(View.VISIBLE);
			tile.outlineView.setX(titleX - tile.padding);
			tile.outlineView.setY(titleY - tile.padding);
			//Image View
			titleX = frl.leftMargin + frl.width - tile.imageView.getWidth()
					- 10;
			tile.imageView.setX(titleX);
			tile.imageView.setY(titleY);

		} catch (Exception ex) {
			Log.v("imirror","Not able display Jpeg Image");
		}
	}
}
