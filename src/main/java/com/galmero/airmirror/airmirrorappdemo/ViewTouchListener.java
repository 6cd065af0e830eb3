/*
 * Tracks which main view is selected, and lifts it and its session's views above the rest when it
 * is touched. A touch records the event time in owner.lastEventTime and, for a new time, sets
 * owner.selectedIndex from the view's tag index. Every session is then walked: the selected
 * session's texture, title, outline and image views get z 100 and a visible preview gets 120,
 * while all other sessions' views drop to 0. The z values go both to the views and to fresh
 * SampleHolder tags, which DragCallback.getOrderedChildIndex reads.
 */
package com.galmero.airmirror.airmirrorappdemo;

import android.os.Build;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;

final class ViewTouchListener implements View.OnTouchListener {
    private DraggableLayout owner;

    ViewTouchListener(DraggableLayout view) {
        owner = view;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {

        // The very first event only records its time, so it neither changes the selection nor
        // reorders views.
        if(owner.lastEventTime == 0) {

            owner.lastEventTime = event.getEventTime();
            return false;
        }else if (owner.lastEventTime != event.getEventTime()){
            SampleHolder holder = (SampleHolder)v.getTag();

            // The tag index is used directly as a position in owner.views below, so each main
            // view's index must equal its position.
            owner.selectedIndex = holder.index;

            owner.lastEventTime = event.getEventTime();
        }

        TextureView selectedView = (TextureView)owner.views.get(owner.selectedIndex);

        for (int i = 0; i < MainActivity.clientSessions.size(); i++) {
            ClientSession session = MainActivity.clientSessions.get(i);
            if (session.textureView != null && session.textureView.getTag() != null) {

                if (((SampleHolder) session.textureView.getTag()).index == ((SampleHolder) selectedView.getTag()).index) {
                    // Tags are replaced with new holders that carry the same index and the new z.
                    SampleHolder holder1 = new SampleHolder();
                    holder1.index = ((SampleHolder) selectedView.getTag()).index;
                    holder1.z = 100.0f;
                    selectedView.setTag(holder1);

                    SampleHolder holder2 = new SampleHolder();
                    holder2.z = 100.0f;
                    holder2.index = ((SampleHolder) session.titleView.getTag()).index;
                    session.titleView.setTag(holder2);

                    SampleHolder holder3 = new SampleHolder();
                    holder3.z = 100.0f;
                    holder3.index = ((SampleHolder) session.outlineView.getTag()).index;
                    session.outlineView.setTag(holder3);

                    SampleHolder holder4 = new SampleHolder();
                    holder4.z = 100.0f;
                    holder4.index = ((SampleHolder) session.imageView.getTag()).index;
                    session.imageView.setTag(holder4);

                    // setZ exists only from Lollipop; on older versions the views are moved to the
                    // end of their parent's child order instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                        selectedView.setZ(100.0f);
                        session.titleView.setZ(100.0f);
                        session.outlineView.setZ(100.0f);
                        session.imageView.setZ(100.0f);

                    } else {
                        selectedView.bringToFront();
                        session.titleView.bringToFront();
                        session.outlineView.bringToFront();
                        session.imageView.bringToFront();
                    }


                    // A visible preview goes above its texture view at 120; a hidden one keeps its
                    // tag and order.
                    if (session.previewView.getVisibility() == View.VISIBLE) {
                        SampleHolder holder5 = new SampleHolder();
                        holder5.index = ((SampleHolder)session.previewView.getTag()).index;
                        holder5.z = 120.0f;
                        session.previewView.setTag(holder5);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            session.previewView.setZ(120.0f);
                        }else {
                            session.previewView.bringToFront();
                        }
                    }

                } else {

                    // Other sessions are reset to z 0, including their preview whether it is
                    // visible or not.
                    SampleHolder holder5 = new SampleHolder();
                    holder5.index = ((SampleHolder) session.previewView.getTag()).index;
                    holder5.z = 0.0f;
                    session.previewView.setTag(holder5);

                    SampleHolder holder6 = new SampleHolder();
                    holder6.index = ((SampleHolder)session.textureView.getTag()).index;
                    holder6.z = 0.0f;
                    session.textureView.setTag(holder6);

                    SampleHolder holder1 = new SampleHolder();
                    holder1.index = ((SampleHolder) session.titleView.getTag()).index;
                    holder1.z = 0.0f;
                    session.titleView.setTag(holder1);

                    SampleHolder holder3 = new SampleHolder();
                    holder3.index = ((SampleHolder) session.outlineView.getTag()).index;
                    holder3.z = 0.0f;
                    session.outlineView.setTag(holder3);

                    SampleHolder holder4 = new SampleHolder();
                    holder4.index = ((SampleHolder)session.imageView.getTag()).index;
                    holder4.z = 0.0f;
                    session.imageView.setTag(holder4);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        session.previewView.setZ(0.0f);
                        session.textureView.setZ(0.0f);
                        session.titleView.setZ(0.0f);
                        session.outlineView.setZ(0.0f);
                        session.imageView.setZ(0.0f);

                    } else {
                        // Without setZ, these views are only redrawn, and their order among
                        // siblings is left as it is.
                        session.previewView.invalidate();
                        session.textureView.invalidate();
                        session.titleView.invalidate();
                        session.outlineView.invalidate();
                        session.imageView.invalidate();
                    }
                }
            }
        }
        // Returns false, so this listener never consumes the event.
        return false;
    }
}
