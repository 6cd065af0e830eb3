/*
 * Custom view that draws only an off-white rectangular outline along its own bounds, with a
 * 10-pixel stroke.
 */
package com.galmero.airmirror.airmirrorappdemo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public final class StrokeOutlineView extends View {

    private int strokeWidth = 10;
    private Paint paint = null;

    public StrokeOutlineView(Context context)
    {
        super(context);

        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.offWhite));
        paint.setStyle(Paint.Style.STROKE);
        // A stroke is centred on its path, so half the width (5 px) falls outside the view's
        // bounds and is clipped.
        paint.setStrokeWidth(strokeWidth);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        RectF rectangle = new RectF(); //filled by set()
        // The bounds are read again on every draw, so the outline follows size changes.
        rectangle.set(0, 0, getWidth(), getHeight());
        canvas.drawRect(rectangle, paint);
    }

}
