/*
 * Gives drawing code under test a SurfaceHolder whose every lockCanvas returns a new Canvas over
 * one shared bitmap, while each unlockCanvasAndPost on its Surface counts a posted frame. create
 * fires surfaceCreated and surfaceChanged at the bitmap size on the callbacks registered on
 * another holder. nextFrame steps the main looper until the count rises, and pixel reads what was
 * drawn.
 */
package com.dordavo.hdwallpaper.edge;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;

/**
 * A surface holder whose canvas draws into a bitmap (Robolectric's own holders give no canvas);
 * it counts the frames posted.
 */
class BitmapSurface extends ShadowSurfaceView.FakeSurfaceHolder {
    final Bitmap bitmap;
    int frames;
    /**
     * Only the call is counted; the canvas passed in is ignored because lockCanvas already draws
     * straight into bitmap.
     */
    private final Surface surface = new Surface() {
        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            frames++;
        }
    };

    BitmapSurface(int width, int height) {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    @Override
    public Canvas lockCanvas() {
        // Each lock wraps the same bitmap, so pixels from earlier frames stay unless the drawing
        // code clears them.
        return new Canvas(bitmap);
    }

    @Override
    public Surface getSurface() {
        return surface;
    }

    /** Tells the callbacks registered on from that this surface was created at its size. */
    void create(SurfaceHolder from) {
        // The list is copied so a callback that adds or removes callbacks while handling the event
        // cannot disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(((ShadowSurfaceView.FakeSurfaceHolder) from).getCallbacks())) {
            callback.surfaceCreated(this);
            callback.surfaceChanged(this, PixelFormat.RGBA_8888, bitmap.getWidth(), bitmap.getHeight());
        }
    }

    /** Runs the main looper's tasks one by one until the next frame is posted. */
    void nextFrame() {
        int before = frames;
        // At most 20 tasks, so code that never posts a frame fails the assertion instead of
        // spinning on a looper that never goes idle.
        for (int i = 0; i < 20 && frames == before; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue("a frame was drawn", frames > before);
    }

    int pixel(int x, int y) {
        return bitmap.getPixel(x, y);
    }
}
