/*
 * Draws an overlay on a session's video area that plays an asset GIF, or shows a still bitmap with
 * caption lines. loadMovie decodes a GIF from the app assets into movie. The type and bitmap
 * fields choose how onDraw lays out the still: type 2 fits it to the whole view, and type 3 fits
 * it to half size over a gradient backdrop. onDraw and loadMovie both synchronize on the view, so
 * a draw does not read movie while a new one is being decoded. While a movie is set, onDraw keeps
 * invalidating itself, so the animation keeps running.
 */
package com.galmero.airmirror.airmirrorappdemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.SystemClock;
import android.view.TextureView;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public final class MediaPreviewView extends View {
    Bitmap bitmap = null;
    /**
     * Uptime in ms of the first movie frame drawn, where 0 means not started yet; loading a
     * different movie does not reset it.
     */
    private long   startTime = 0;
    /**
     * Layout mode for bitmap: 2 fills the view, 3 uses half size on a gradient, and any other
     * value draws no bitmap.
     */
    int type = 0;
    private String assetPath = null;
    private Context context;
    /**
     * caption1 to caption3 are drawn at the top left, at baselines 50, 80 and 110 px.
     */
    String caption1 = null;
    String caption2 = null;
    String caption3 = null;
    String caption4 = null;
    String caption5 = null;
    Movie   movie = null;
    /**
     * When set, each draw moves this view to the texture view's x and y, so the overlay follows
     * the video.
     */
    TextureView textureView;
    // constructors
    public MediaPreviewView(Context context) {
        super(context);
        setFocusable(true);
        this.context = context;
    }
    /**
     * Decodes the named asset GIF into movie, unless it is the same path as the last call; in that
     * case the running animation is kept and nothing is reloaded.
     */
    public final void loadMovie(String filename) {
        boolean sameFile = false;
        if (assetPath != null) {
            if (assetPath.compareTo(filename)==0) {
                sameFile = true;
            }
        }
        if (!sameFile) {
            assetPath = filename;
            synchronized (this) {
                InputStream is = null;
                try {
                    is = context.getAssets().open(filename);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                movie = Movie.decodeStream(is);
                try {
                    if (is != null)
                        is.close();
                } catch (IOException e) {
                }
            }
        }
    }
    /**
     * Only type 2 triggers a redraw here; other types take effect on the next draw.
     */
    public final void setType(int t) {
        type = t;
        if (type == 2) {
            invalidate();
        }
    }
    /**
     * Shrinks one side of destDim so it matches the source aspect ratio and keeps the other side,
     * changing destDim in place. Example: a 1920x1080 source into 1000x1000 gives target aspect
     * 1.0 < 1.78, so the scale is 1000/1920 and the height becomes 562, giving 1000x562.
     */
    public static void fitSize(int width, int height, Dimensions destDim) {
        if (width == height && destDim.width == destDim.height) {
            // same shape, nothing to fit
        } else {
            double aspectRatio   = ((double) destDim.width)/ (double) destDim.height;
            double bitmapAspect  = ((double) width)/ (double) height;
            // The binding side sets the scale: the width when the target is relatively narrower
            // than the source, and the height otherwise.
            double bitmapScale = aspectRatio<=bitmapAspect?((double)destDim.width)/(double)width:((double)destDim.height)/(double)height;
            // Equal ratios fall through both branches and leave destDim untouched.
            if (aspectRatio < bitmapAspect) {
                destDim.height = (int)(bitmapScale*(double)height);
            } else if (aspectRatio > bitmapAspect) {
                destDim.width = (int)(bitmapScale*(double)width);
            }
        }
    }
    @Override
    protected final void onDraw(Canvas canvas) {
        synchronized (this) {
            if (textureView != null) {
                setX(textureView.getX());
                setY(textureView.getY());
            }
            if (movie != null) {
                long  now       = SystemClock.uptimeMillis();
                if (startTime == 0) {
                    startTime = now;
                }
                // A duration of 0 is treated as 1000 ms, so the modulo below cannot divide by
                // zero.
                int duration     = movie.duration();
                if (duration == 0) {
                    duration = 1000;
                }
                // Frame time loops over the duration; for example, 2500 ms after start with a 1000
                // ms GIF shows time 500.
                int currentTime = (int)((now - startTime) % duration);
                int x = 0, y = 0;
                movie.setTime(currentTime);
                // Only the loading GIF is drawn, centred. It also clears the bitmap and the
                // captions, so the loading animation replaces any still shown before.
                if (assetPath.compareTo("loading_play.gif") == 0) {
                    x = canvas.getWidth()/2 - movie.width()/2;
                    y = canvas.getHeight()/2 - movie.height()/2;
                    movie.draw(canvas, x, y);
                    bitmap = null;
                    caption1 = caption2 = caption3 = caption5 = caption4 = null;
                }
                // Requests another draw, so the view redraws continuously while movie is set, even
                // when nothing is drawn from it.
                this.invalidate();
            }
            Rect rt = new Rect();
            if ((bitmap != null) && (type == 2)) {
                int x = 0, y = 0;
                int width = canvas.getWidth();
                int height = canvas.getHeight();
                Dimensions destDim = new Dimensions();
                destDim.width = width; destDim.height = height;
                fitSize(bitmap.getWidth(), bitmap.getHeight(), destDim);
                // fitSize only shrinks one side of a target equal to the canvas, so this check
                // holds and the bitmap is centred. Example: a 1000x1000 canvas with a 1000x562 fit
                // gives y = 500 - 281 = 219.
                if (destDim.width <= width && destDim.height <= height) {
                    x = (width)/2 - (destDim.width)/2;
                    y = (height)/2 - (destDim.height)/2;
                }
                rt.left = x;
                rt.top = y;
                rt.right = rt.left + destDim.width;
                rt.bottom = rt.top + destDim.height;
                canvas.drawBitmap(bitmap, null, rt, null);
            } else if ((bitmap != null) && (type == 3)) {
                int x = 0, y = 0;
                int width = canvas.getWidth();
                int height = canvas.getHeight();
                Dimensions destDim = new Dimensions();
                // The target is half the canvas in each direction, so the bitmap sits centred in
                // at most a quarter of the area.
                destDim.width = (width >> 1);
                destDim.height = (height >> 1);
                fitSize(bitmap.getWidth(), bitmap.getHeight(), destDim);
                if (destDim.width <= width && destDim.height <= height) {
                    x = (canvas.getWidth())/2 - (destDim.width)/2;
                    y = (canvas.getHeight())/2 - (destDim.height)/2;
                }
                rt.left = x;
                rt.top = y;
                rt.right = rt.left + destDim.width;
                rt.bottom = rt.top + destDim.height;
                // The backdrop fades from dark grey at the top to white at the bottom, over a
                // rectangle inset 4 px on the left, right and bottom.
                LinearGradient gradient = new LinearGradient(0.f, 0.f, 0.f, (float)height, Color.DKGRAY, Color.WHITE, Shader.TileMode.CLAMP);
                Paint p = new Paint();
                p.setShader(gradient);
                RectF rect3 = new RectF(4, 0, width-4, height-4);
                canvas.drawRect(rect3, p);
                canvas.drawBitmap(bitmap, null, rt, null);
            }
            // Captions are drawn last, over the movie and the bitmap, in white 30 px text at x 10.
            Paint p2 = new Paint();
            p2.setColor(Color.WHITE);
            p2.setStyle(Paint.Style.FILL);
            p2.setTextSize(30);
            if (caption1 != null) {
                canvas.drawText(caption1, 10, 50, p2);
            }
            if (caption2 != null) {
                canvas.drawText(caption2, 10, 80, p2);
            }
            if (caption3 != null) {
                canvas.drawText(caption3, 10, 110, p2);
            }
            return;
        }
    }
}
