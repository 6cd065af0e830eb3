/*
 * Routes touches to a ViewDragHelper driven by DragCallback and to the gesture and scale detectors
 * of the selected main view. addItem sorts incoming views by tag index into parallel lists that
 * DragCallback and the listeners read by position. ViewTouchListener sets selectedIndex, and this
 * class, DragCallback and LongPressGestureListener read it, so it must stay a valid position in
 * views and in both detector lists.
 */
package com.galmero.airmirror.airmirrorappdemo;

import android.content.Context;
import android.graphics.Matrix;
import android.support.v4.widget.ViewDragHelper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Layout of draggable texture views with per-item labels, badges, previews and outlines. All are
 * keyed by the SampleHolder index in each view's tag.
 */
public final class DraggableLayout extends FrameLayout {
    /**
     * The number of pixels of a view that dragging must keep inside the layout, used by
     * DragCallback's clamps.
     */
    final int edgeMargin;
    private ViewDragHelper dragHelper;
    ActionListener listener;

    /**
     * Event time of the last touch ViewTouchListener handled; 0 means none yet.
     */
    public long lastEventTime = 0;
    private long lastDownTime = 0;
    private int pendingIndex = 0;
    List<TextView> labels;
    List<ImageView> badges;
    List <MediaPreviewView> previews;
    List <StrokeOutlineView> outlines;
    List views;
    private List scaleDetectors;
    private List gestureDetectors;
    List<Float> scales;

    Matrix mMatrix = new Matrix();
    int selectedIndex = 0;
    Context mContext;
    private MainActivity activity;


    public DraggableLayout(Context context, MainActivity acti) {
        super(context);
        //Save the context for future reference.
        mContext = context;
        activity = acti;
        edgeMargin = 150;

        views = new ArrayList();
        labels = new ArrayList<>();
        badges = new ArrayList<>();
        previews = new ArrayList<>();
        outlines = new ArrayList<>();
        scaleDetectors = new ArrayList();
        gestureDetectors = new ArrayList();
        // Starts with four factors of 1.0; nothing in this class changes them.
        scales = new ArrayList(Arrays.asList(1f, 1f, 1f, 1f));
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback(this));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getActionMasked();
        if (dragHelper.shouldInterceptTouchEvent(ev)) {
            return true;
        }
        if (action == MotionEvent.ACTION_CANCEL) {
            // A cancelled gesture clears the helper's drag state.
            dragHelper.cancel();
            return false;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The helper sees every event first; after it, only the selected view's detectors do.
        dragHelper.processTouchEvent(ev);
        ((GestureDetector) gestureDetectors.get(selectedIndex)).onTouchEvent(ev);
        ((ScaleGestureDetector) scaleDetectors.get(selectedIndex)).onTouchEvent(ev);

        // Other sessions' companion views are snapped back to their texture views after every
        // event.
        for (int i = 0; i < MainActivity.clientSessions.size(); i++) {
            ClientSession session = MainActivity.clientSessions.get(i);
            if (session.textureView != null && session.textureView.getTag() != null) {

                if (((SampleHolder) session.textureView.getTag()).index != ((SampleHolder) ((View) views.get(selectedIndex)).getTag()).index) {
                    int xPosition = (int) session.textureView.getX();
                    int yPosition = (int) session.textureView.getY();

                    session.previewView.setX(xPosition);
                    session.previewView.setY(yPosition);
                    session.titleView.setX(xPosition);
                    session.titleView.setY(yPosition - session.titleView.getHeight());
                    session.outlineView.setX(xPosition);
                    session.outlineView.setY(yPosition - session.titleView.getHeight());

                }
            }
        }


        // Returning true keeps the rest of the gesture coming to this layout.
        return true;
    }
    int getBorderWidth() {
        return 8;
    }

    public void addItem(View view) {
        // The tag must be a SampleHolder; its index picks both the list and the position within
        // it.
        int index = ((SampleHolder)view.getTag()).index;

        // The base is subtracted per range: 10–19 labels, 30–39 badges, 40–49 previews, 50–59
        // outlines. 20–29 are ignored and anything else is a main view. List.add throws when the
        // position exceeds the size, so items must arrive in order, e.g. label 12 needs 10 and 11
        // first.
        if (index > 9 && index <= 19) {
            labels.add(index - 10, (TextView) view);
        } else if (index > 19 && index <= 29) {
            // Indices 20-29 are not tracked.
        } else if (index > 29 && index <= 39) {
            badges.add(index - 30, (ImageView) view);
        } else if (index > 39 && index <= 49) {
            previews.add(index - 40, (MediaPreviewView) view);
        }else if (index > 49 && index <= 59) {
            outlines.add(index - 50, (StrokeOutlineView) view);
        }
        else {
            // Indices 0–9, above 59, or negative land here, and the index is used as the position
            // in views and both detector lists, keeping the three aligned; a negative index
            // throws.
            views.add(index, view);
            scaleDetectors.add(index, new ScaleGestureDetector(mContext, new ScaleGestureHandler(this)));
            gestureDetectors.add(index, new GestureDetector(mContext, new LongPressGestureListener(this)));
            // Every added main view resets the selection to the first one.
            selectedIndex = 0;
            // When this view is touched, ViewTouchListener updates selectedIndex and the stacking
            // order.
            view.setOnTouchListener(new ViewTouchListener(this));
            view.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(this));

        }
    }
}
