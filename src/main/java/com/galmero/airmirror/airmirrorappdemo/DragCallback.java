/*
 * Drives dragging of the main views in DraggableLayout through ViewDragHelper. Only views in
 * owner.views can be captured, and moves are clamped so edgeMargin pixels stay on screen. While a
 * view moves, its preview, label and outline at the same list position follow it and its badge is
 * hidden; on release the label, outline and badge are placed again and the badge reappears.
 * Capture and release are reported to owner.listener, and child ordering favours the selected
 * session's view.
 */
package com.galmero.airmirror.airmirrorappdemo;

import android.support.v4.widget.ViewDragHelper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

final class DragCallback extends ViewDragHelper.Callback {

    private DraggableLayout owner;
    /**
     * Set when a drag hides a visible badge, so release restores only a badge that was showing.
     */
    private boolean badgeHidden = false;

    DragCallback(DraggableLayout view) {
        super();
        owner = view;
    }

    @Override
    public final boolean tryCaptureView(View child, int pointerId) {
        return owner.views.contains(child);
    }


    // Keeps at least 150 px of the view inside the layout vertically.
    @Override
    public final int clampViewPositionVertical(View child, int top, int dy) {
        int index =  owner.views.indexOf(child);

        // Example: edgeMargin 150, view height 400 and layout height 1000 give bounds -250 and
        // 850, so a top of -300 becomes -250 and a top of 900 becomes 850.
        int topBound = owner.edgeMargin - (((View)owner.views.get(index)).getHeight());
        int bottomBound = owner.getHeight() - owner.edgeMargin;

        int newTop = Math.min(Math.max(top, topBound), bottomBound);
        return newTop;
    }

    // Keeps at least 150 px of the view inside the layout horizontally.
    @Override
    public final int clampViewPositionHorizontal(View child, int left, int dx) {
        int index =  owner.views.indexOf(child);

        int leftBound = owner.edgeMargin - (((View)owner.views.get(index)).getWidth());
        int rightBound = owner.getWidth() - owner.edgeMargin;

        int newLeft = Math.min(Math.max(left, leftBound), rightBound);
        return newLeft;
    }

    @Override
    public final void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
        super.onViewPositionChanged(changedView, left, top, dx, dy);

        // This position in owner.views is also used in previews, outlines, labels and badges, so
        // all of these lists must stay in the same order.
        int index = owner.views.indexOf(changedView);

        // Icon sizes are zero, so the outline sits exactly on the label's top-left corner.
        int finalIconHeight = 0;
        int finalIconWidth = 0;

        ((MediaPreviewView)owner.previews.get(index)).setX(left);
        ((MediaPreviewView)owner.previews.get(index)).setY(top);
        ((StrokeOutlineView)owner.outlines.get(index)).setX(left-(finalIconWidth/2.0f));
        ((StrokeOutlineView)owner.outlines.get(index)).setY(top-(owner.labels.get(index)).getHeight()-(finalIconHeight/2.0f));
        ((TextView)owner.labels.get(index)).setX(left);
        ((TextView)owner.labels.get(index)).setY(top-(owner.labels.get(index)).getHeight());
        if (((ImageView)owner.badges.get(index)).getVisibility() == View.VISIBLE) {
            ((ImageView)owner.badges.get(index)).setVisibility(View.INVISIBLE);
            badgeHidden = true;
        }

        // Every other session's preview, title and outline are snapped back to its own texture
        // view, with the title placed its own height above it.
        for (int i = 0; i < MainActivity.clientSessions.size(); i++) {
            ClientSession session = MainActivity.clientSessions.get(i);
            if (session.textureView != null && session.textureView.getTag() != null) {

                if (((SampleHolder) session.textureView.getTag()).index != ((SampleHolder) ((View) owner.views.get(index)).getTag()).index) {
                    int xPosition = (int) session.textureView.getX();
                    int yPosition = (int) session.textureView.getY();

                    session.previewView.setX(xPosition);
                    session.previewView.setY(yPosition);
                    session.titleView.setX(xPosition);
                    session.titleView.setY(yPosition - session.titleView.getHeight());
                    session.outlineView.setX(xPosition - (finalIconWidth/2.0f));
                    session.outlineView.setY(yPosition - session.titleView.getHeight() - (finalIconHeight/2.0f));
                }
            }
        }
    }

    @Override
    public final void onViewReleased(View releasedChild, float xvel, float yvel) {
        super.onViewReleased(releasedChild, xvel, yvel);
        // All release handling, including restoring the badge, runs only when a listener is set.
        if (owner.listener != null) {

            owner.listener.onDragStateChanged(false);
            int index = owner.views.indexOf(releasedChild);

            int finalIconHeight = 0;
            int finalIconWidth = 0;

            float labelxPosition = releasedChild.getX();
            float labelyPosition = releasedChild.getY()-((owner.labels.get(index)).getHeight());
            ((TextView)owner.labels.get(index)).setX(labelxPosition);
            ((TextView)owner.labels.get(index)).setY(labelyPosition);
            ((StrokeOutlineView)owner.outlines.get(index)).setX(labelxPosition-(finalIconWidth/2.0f));
            ((StrokeOutlineView)owner.outlines.get(index)).setY(labelyPosition-(finalIconHeight/2.0f));

            // Right-aligns the badge 10 px inside the view's right edge, on the label's row: x
            // 100, width 400 and badge width 48 give 442.
            float xposition = releasedChild.getX()+ releasedChild.getWidth()- (((ImageView)owner.badges.get(index)).getWidth())-10.0f;

            ((ImageView)owner.badges.get(index)).setX(xposition);
            ((ImageView)owner.badges.get(index)).setY(labelyPosition);

            // Update Extras
            if (badgeHidden) {
                ((ImageView)owner.badges.get(index)).setVisibility(View.VISIBLE);
                badgeHidden = false;
            }
        }
    }

    @Override
    public final void onViewCaptured(View capturedChild, int activePointerId) {
        super.onViewCaptured(capturedChild, activePointerId);
        if (owner.listener != null) {
            owner.listener.onDragStateChanged(true);
        }
    }

    @Override
    public final int getOrderedChildIndex(int pointerIndex) {

        // ViewDragHelper asks for a child at each position when it looks for the view under a
        // touch; this answer steers that search to the selected session's texture view.
        TextureView selectedView = (TextureView)owner.views.get(owner.selectedIndex);
        ClientSession session = null;
        // After this loop, session is the matching one, or the last session if none matched; it is
        // null only when there are no sessions.
        for (int j = 0; j < MainActivity.clientSessions.size(); j++) {

            session = MainActivity.clientSessions.get(j);
            if (session.textureView != null && session.textureView.getTag() != null) {

                if (((SampleHolder) session.textureView.getTag()).index == ((SampleHolder) selectedView.getTag()).index) {
                    break;
                }
            }
        }

        ViewGroup mRealLayout = ((ViewGroup) selectedView.getParent());

        // Returns the parent position of the child whose tag index equals the session's texture
        // index, and gives that same answer for any requested index.
        for (int i =0; i< mRealLayout.getChildCount(); i++) {

            if (session != null) {
                if (session.textureView != null && session.textureView.getTag() != null) {

                    if (mRealLayout.getChildAt(i).getTag() != null) {

                        if (((SampleHolder) session.textureView.getTag()).index == ((SampleHolder) mRealLayout.getChildAt(i).getTag()).index) {
                            return i;
                        }
                    }
                }
            }else {
                // With no sessions, the first child tagged with z 100, which ViewTouchListener
                // sets for the selected session, is chosen.
                if (((SampleHolder)mRealLayout.getChildAt(i).getTag()).z == 100.0f) {
                    return i;
                }
            }
        }

        // Falls back to the requested index when no child matched.
        return pointerIndex;
    }

}
