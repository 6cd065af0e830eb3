package com.galmero.airmirror.airmirrorappdemo;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

final class TouchAreaRunnable implements Runnable
{
    private NavDrawerAdapter adapter;
    private View parent;
    private View target;

    TouchAreaRunnable(NavDrawerAdapter adapter, View parent, View target)
    {

        super();
        this.adapter = adapter;
        this.parent = parent;
        this.target = target;
    }

    @Override
    public final void run()
    {
            Rect r = new Rect();
            // Widens the parent's hit rectangle by 50 px on the left and right and keeps top and
            // bottom. Touches in it go to the target. The delegate works in the parent's own
            // coordinates, so the rectangle is moved there from its parent's.
            parent.getHitRect(r);
            r.offset(-parent.getLeft(), -parent.getTop());
            r.right += 50;
            r.left -= 50;
            parent.setTouchDelegate(new TouchDelegate(r, target));
    }
}
