/*
 * Handles pinch zoom on the selected video of a DraggableLayout. On each scale step it checks that
 * the gesture's focus lies inside the selected TextureView, then clamps the step's factor. It then
 * resizes that video, its preview overlay, title label and outline to match. Last, it moves each
 * other session's overlay, label and outline back onto its own video.
 */
package com.galmero.airmirror.airmirrorappdemo;

import android.util.Log;
import android.view.ScaleGestureDetector;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

final class ScaleGestureHandler extends ScaleGestureDetector.SimpleOnScaleGestureListener
{
    private DraggableLayout owner;

    ScaleGestureHandler(DraggableLayout draggableLayout)
    {
        super();

        this.owner = draggableLayout;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector scaleGestureDetector)
    {
        final float focusX = scaleGestureDetector.getFocusX();
        final float focusY = scaleGestureDetector.getFocusY();
        // owner.selectedIndex must be valid in views, previews, labels and outlines alike, because
        // those lists are read in parallel with one index.
        TextureView videoView = (TextureView) owner.views.get(owner.selectedIndex);
        final FrameLayout.LayoutParams videoLayoutParams = (FrameLayout.LayoutParams)((View) owner.views.get(owner.selectedIndex)).getLayoutParams();
        final int actualX = (int)videoView.getX(), actualY = (int)videoView.getY();
        final int videoWidth = videoView.getWidth(), videoHeight = videoView.getHeight();

        // only scale when the gesture is centred on the selected video
        if (focusX<actualX || focusX > (actualX + videoWidth)
                || focusY < actualY || focusY > (actualY + videoHeight)) {
            // Returning false tells the detector the event was not handled, so the factor keeps
            // accumulating until the next step that lands on the video.
            return false;
        }

        // getScaleFactor is the change since the previous step, so each step scales the current
        // size. Example: a 400x300 video with factor 1.1 becomes 440x330.
        float newScaleFactor = scaleGestureDetector.getScaleFactor();
        newScaleFactor = Math.max(0.5f, Math.min(newScaleFactor, 2.0f));           // clamp to [0.5, 2.0].
        // Stores the factor of this one step, not the total zoom.
        owner.scales.set(owner.selectedIndex, newScaleFactor);
        // The matrix is rebuilt around the current focus point on every step.
        owner.mMatrix.reset();
        owner.mMatrix.postScale(newScaleFactor, newScaleFactor,
                focusX, focusY);
        float scaledWidth = videoView.getWidth()*newScaleFactor;
        float scaledHeight = videoView.getHeight()*newScaleFactor;
        Dimensions dim = new Dimensions();
        dim.width = (int)scaledWidth;
        dim.height = (int)scaledHeight;
        // Fitting against the video's own size keeps its aspect ratio after the int truncation.
        // For 440x330 against 400x300 both ratios are 4/3, so nothing changes.
        MediaPreviewView.fitSize(videoView.getWidth(), videoView.getHeight(), dim);
        scaledWidth = dim.width; scaledHeight = dim.height;
        videoLayoutParams.width = (int)scaledWidth;
        videoLayoutParams.height = (int)scaledHeight;
        videoLayoutParams.setMargins(actualX, actualY, videoLayoutParams.width, videoLayoutParams.height);
        videoView.setLayoutParams(videoLayoutParams);
        MediaPreviewView preview = (MediaPreviewView) owner.previews.get(owner.selectedIndex);
        // The preview gets the same LayoutParams object, so it takes the video's size and margins.
        preview.setLayoutParams(videoLayoutParams);
        // The label keeps its height, takes the video's new width and is placed just above the
        // video's top edge.
        FrameLayout.LayoutParams titleParams = (FrameLayout.LayoutParams) ((TextView) owner.labels.get(owner.selectedIndex)).getLayoutParams();
        titleParams.width = videoLayoutParams.width;
        ((TextView) owner.labels.get(owner.selectedIndex)).setX(actualX);
        ((TextView) owner.labels.get(owner.selectedIndex)).setY(actualY - ((TextView) owner.labels.get(owner.selectedIndex)).getHeight());
        ((TextView) owner.labels.get(owner.selectedIndex)).setLayoutParams(titleParams);
        final FrameLayout.LayoutParams strokeParams = (FrameLayout.LayoutParams) ((StrokeOutlineView) owner.outlines.get(owner.selectedIndex)).getLayoutParams();
        // The outline covers label plus video and one border width more, and is shifted up and
        // left by half a border. Example: with a 4 px border it is 4 px wider and starts 2 px to
        // the left of the video.
        strokeParams.width = videoLayoutParams.width + owner.getBorderWidth();
        strokeParams.height = ((TextView) owner.labels.get(owner.selectedIndex)).getHeight() + videoLayoutParams.height + owner.getBorderWidth();
        ((StrokeOutlineView) owner.outlines.get(owner.selectedIndex)).setX(videoView.getX() - owner.getBorderWidth() / 2.0f);
        ((StrokeOutlineView) owner.outlines.get(owner.selectedIndex)).setY(videoView.getY()
                - ((TextView) owner.labels.get(owner.selectedIndex)).getHeight() - owner.getBorderWidth() / 2.0f);
        ((StrokeOutlineView) owner.outlines.get(owner.selectedIndex)).setLayoutParams(strokeParams);
        // Other sessions are found by comparing the SampleHolder index in each TextureView's tag
        // with the scaled video's; sessions without a tagged TextureView are skipped.
        for(int i=0; i<MainActivity.clientSessions.size(); i++) {
            ClientSession s = (ClientSession) MainActivity.clientSessions.get(i);
            if(s.textureView != null && s.textureView.getTag() != null && ((SampleHolder)s.textureView.getTag()).index != ((SampleHolder)videoView.getTag()).index) {
                int x = (int) s.textureView.getX(), y = (int) s.textureView.getY();
                s.previewView.setX(x);
                s.previewView.setY(y);
                s.titleView.setX(x);
                s.titleView.setY(y - s.titleView.getHeight());
                s.outlineView.setX(x - owner.getBorderWidth() / 2.0f);
                s.outlineView.setY(y - s.titleView.getHeight() - owner.getBorderWidth() / 2.0f);
            }
        }
        return true;
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector scaleGestureDetector)
    {
        Log.d("scale end","");
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector)
    {
        // Returning true accepts the gesture, so onScale calls follow.
        return true;
    }

}
