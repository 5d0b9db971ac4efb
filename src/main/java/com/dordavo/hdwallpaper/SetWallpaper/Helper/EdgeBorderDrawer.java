/*
 * Runs one frame loop on a Handler: drawTask calls drawFrame, and drawFrame posts drawTask again
 * after every frame that succeeds. setAnimating and the surface callbacks start and stop that
 * loop. surfaceChanged creates the paints, stores the sizes in portrait terms, builds the shader
 * and both paths, and queues the background load. Afterwards the preference listener rebuilds the
 * same pieces when their keys change. Widths, colours, shader, paths and bitmap are shared fields
 * that every frame reads, so each change shows on the next frame. The owner must unregister
 * prefsListener and remove the surface callback itself.
 */
package com.dordavo.hdwallpaper.SetWallpaper.Helper;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.animation.OvershootInterpolator;

import com.dordavo.hdwallpaper.R;

import java.io.File;

/**
 * Draws the animated four-colour edge border on a surface from the saved "dordaVo" settings and
 * follows their changes. EdgeSetting's preview and CornerWallpaperService both draw with it, in
 * the context given.
 */
public class EdgeBorderDrawer extends ContextWrapper implements SurfaceHolder.Callback {
    /**
     * True between setAnimating(true) and setAnimating(false). While it is false, drawFrame draws
     * nothing and posts nothing, which ends the loop.
     */
    public boolean animating;
    /**
     * Holds the canvas locked for the current frame only. It is valid between lockCanvas and
     * unlockCanvasAndPost.
     */
    public Canvas canvas;
    public Paint fillPaint, strokePaint, imagePaint;
    /**
     * System.nanoTime() from the last setAnimating(true). Every timing in drawFrame is measured
     * from it.
     */
    public long startTime;
    /**
     * Degrees of sweep rotation for the current frame. It is recomputed from elapsed time on each
     * frame, not accumulated.
     */
    public float rotationAngle;
    public SurfaceHolder surfaceHolder;
    /**
     * keyguardLocked holds the result of the last checkKeyguard call. keyguardAtStart copies it
     * when animation starts. keyguardEndTime is the nanoTime at which checkKeyguard saw the lock
     * end, or 0.
     */
    public boolean keyguardLocked;
    public boolean keyguardAtStart;
    public long keyguardEndTime;
    public Handler handler;
    public Path outerPath, innerPath;
    /**
     * Sizes in portrait terms, set in surfaceChanged. Both are 0 until then.
     */
    public int screenWidth;
    public int screenHeight;
    public boolean landscape;
    /**
     * Border widths in pixels, read from saved ints. thickness is the unlocked target and
     * lockScreenThickness the width while locked.
     */
    public float thickness;
    public float lockScreenThickness;
    /**
     * Saved speed. The rotation divisor is (21 − animationSpeed)^1.3, so larger values spin
     * faster.
     */
    public float animationSpeed;
    public int color1Value, color2Value, color3Value, color4Value;
    public ColorMatrix colorMatrix;
    public ColorMatrix colorPartMatrix;
    public ColorMatrixColorFilter colorFilter;
    public SharedPreferences prefs;
    public SharedPreferences.OnSharedPreferenceChangeListener prefsListener;
    /**
     * Null when bg.png is missing or cannot be decoded. Only loadBackground sets it.
     */
    public Bitmap backgroundBitmap;
    public SweepGradient sweepShader;
    /**
     * Each task is a single instance, so handler.removeCallbacks cancels exactly what was posted.
     */
    public Runnable loadBackgroundTask = new LoadBackgroundTask();
    public Runnable drawTask = new DrawTask();

    public EdgeBorderDrawer(Context base, SurfaceHolder holder) {
        super(base);
        surfaceHolder = holder;
        // Registered at once, so surfaceCreated and surfaceChanged from this holder reach the
        // drawer.
        surfaceHolder.addCallback(this);

        prefs = getSharedPreferences("dordaVo", MODE_PRIVATE);

        // SharedPreferences holds change listeners weakly, so the field keeps this one alive with
        // the drawer.
        prefsListener = new PrefsListener();
        prefs.registerOnSharedPreferenceChangeListener(prefsListener);

        // The saved ints are copied into floats here once, and afterwards change only through the
        // preference listener.
        thickness = prefs.getInt("thiknesssize", 20);
        lockScreenThickness = prefs.getInt("thiknesssizelockscreen", 20);
        animationSpeed = prefs.getInt("animationspeed", 20);
        // Each default applies only when that colour was never saved. The listener repeats the
        // same defaults.
        color1Value = prefs.getInt("color.1", Color.argb(255, 236, 243, 27));
        color2Value = prefs.getInt("color.2", Color.argb(255, 42, 146, 65));
        color3Value = prefs.getInt("color.3", Color.argb(255, 180, 6, 183));
        color4Value = prefs.getInt("color.4", Color.argb(255, 38, 36, 122));

        // A plain Paint, so that the listener's call to updateShader finds a paint to set the
        // shader on before the first surfaceChanged. surfaceChanged replaces it.
        strokePaint = new Paint();

        // Handler() binds to the looper of the thread that builds the drawer, so every frame and
        // every background load runs on that thread.
        handler = new Handler();
    }

    /**
     * Draws one frame of the rotating edge light and schedules the next one.
     */

    public void drawFrame() {
        try {
            if (animating) {
                // Checked on every frame, so the keyguard blend below starts on the first frame
                // after unlock.
                checkKeyguard();
                canvas = surfaceHolder.lockCanvas();

                // In landscape, screenWidth and screenHeight hold portrait sizes. Rotating by -90°
                // and then moving down by screenWidth maps portrait point (x, y) to surface point
                // (y, screenWidth − x), so the portrait-built paths fill the landscape surface.
                if (landscape) {
                    Matrix m = new Matrix();
                    m.preRotate(-90);
                    m.postTranslate(0, screenWidth);
                    canvas.setMatrix(m);
                }

                // The offset is in nanoseconds: 300,000,000 ns keeps the stroke at zero width for
                // the first 300 ms after startTime.
                long startDelayNanos = 300000000L;
                // Milliseconds since that delay, negative during the first 300 ms. As an int it
                // holds about 24.8 days of continuous animation before it wraps.
                int time = (int) ((System.nanoTime() - (startTime + startDelayNanos)) / 1000000);
                // Clamped to 0..1000 so the grow-in lasts one second. For example, 1 s after
                // startTime the time is 700 and the grow-in is 70% through its input.
                int clampedTime = Math.max(Math.min(time, 1000), 0);

                // Starts at the lock width. The blend below moves it toward thickness.
                float thicknessValue = lockScreenThickness;
                OvershootInterpolator interpolator = new OvershootInterpolator();

                // OvershootInterpolator passes 1.0 before settling back, so the stroke briefly
                // grows past its target width and reaches exactly that width at 1000 ms.
                float interpolatedTime = interpolator.getInterpolation(clampedTime / 1000f);

                // Negative when the lock width is the larger one, and the blend then narrows the
                // border.
                float diff = thickness - lockScreenThickness;
                float keyguardInterpolatedTime;
                if (keyguardLocked) {
                    keyguardInterpolatedTime = 0f;
                } else {
                    // If the animation started on the lock screen, the full width applies at once
                    // after unlock, with no ramp.
                    if (keyguardAtStart) {
                        keyguardInterpolatedTime = 1;
                    } else {
                        // If the unlock came less than 200 ms (200,000,000 ns) after startTime,
                        // the blend takes 120 ms, otherwise 500 ms. Example: lock width 20, normal
                        // width 40, 60 ms into a 120 ms ramp gives 20 + 20 × 0.5 = 30.
                        long timeLocked = keyguardEndTime - startTime;
                        long timeMillis = (System.nanoTime() - keyguardEndTime) / 1000000;
                        if (timeLocked < 200000000) {
                            keyguardInterpolatedTime = Math.min(1f, timeMillis / 120f);
                        } else {
                            keyguardInterpolatedTime = Math.min(1f, timeMillis / 500f);
                        }
                    }
                }
                thicknessValue += diff * keyguardInterpolatedTime;

                // The intro scale is applied after the keyguard blend, so both the delay and the
                // overshoot act on the blended width.
                thicknessValue *= interpolatedTime;

                // The surface is transparent and sits on top, so each frame first clears the
                // previous one.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                Bitmap bitmap = backgroundBitmap;
                // The enableimage flag is read from the preferences on every frame, so switching
                // it on or off needs no case in the listener.
                if (bitmap != null && prefs.getBoolean("enableimage", false)) {
                    // Integer division: a 1080-wide screen and a 1001-wide bitmap give x = 39. A
                    // bitmap larger than the screen gets a negative offset and is cropped evenly
                    // on both sides.
                    float x = (screenWidth - bitmap.getWidth()) / 2;
                    // Same integer division, so the image is also centred vertically in portrait
                    // sizes.
                    float y = (screenHeight - bitmap.getHeight()) / 2;

                    colorMatrix.postConcat(new ColorMatrix(colorPartMatrix));
                    // ColorMatrixColorFilter takes a copy of the matrix, so a new filter is built
                    // to pick up the concatenated matrix.
                    imagePaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                    canvas.drawBitmap(bitmap, x, y, imagePaint);
                }
                // rotation keeps growing with the unclamped time
                rotationAngle = (float) (time / Math.pow(21 - animationSpeed, 1.3));

                Matrix rotationMatrix = new Matrix();
                // Rotates around the same point the SweepGradient is centred on, so the colours
                // spin in place.
                rotationMatrix.preRotate(rotationAngle, screenWidth / 2, screenHeight / 2);
                // The new local matrix on the shader that strokePaint already holds takes effect
                // on the next draw, with no need to set the shader again.
                sweepShader.setLocalMatrix(rotationMatrix);
                strokePaint.setStrokeWidth(thicknessValue);

                // Android draws a stroke width of 0 as a one-pixel hairline, so the outline is
                // skipped until the width is above zero.
                if (thicknessValue > 0.001f) {
                    canvas.drawPath(outerPath, strokePaint);
                }
                // Drawn after the stroke on purpose: the inverse fill paints everything outside
                // the outline with fillPaint, covering the outer half of the stroke and the corner
                // and notch areas.
                canvas.drawPath(innerPath, fillPaint);

                // Unlocking through the Surface posts the frame. After this line the canvas field
                // is stale.
                surfaceHolder.getSurface().unlockCanvasAndPost(canvas);
                // Posting again keeps the frames coming. This is reached only when the frame
                // finished without an exception. A failed frame ends the loop until surfaceCreated
                // or setAnimating posts it again, for example when lockCanvas returns null or
                // fillPaint is still null before surfaceChanged.
                handler.post(drawTask);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setAnimating(boolean animate) {
        animating = animate;

        if (animating) {
            // Resetting startTime restarts the 300 ms delay, the grow-in and the rotation.
            startTime = System.nanoTime();
            // Checked before the copy, so keyguardAtStart reflects the lock state at this moment.
            checkKeyguard();
            keyguardAtStart = keyguardLocked;

            if (keyguardLocked) {
                // Zeroed while locked. checkKeyguard sets it again on the unlock that follows.
                keyguardEndTime = 0;
            }

            // handler must already exist; the constructor creates it.
            handler.post(drawTask);

        } else {
            // Removes any queued frame. With animating false, a drawFrame that still runs draws
            // nothing and posts nothing.
            handler.removeCallbacks(drawTask);
        }

    }

    public void checkKeyguard() {
        // Queried fresh on each call. inKeyguardRestrictedInputMode is true while the lock screen
        // is showing.
        final KeyguardManager myKM = (KeyguardManager) this.getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
        if (myKM.inKeyguardRestrictedInputMode()) {
            // Set again on every locked call. The end time stays untouched until the unlock.
            keyguardLocked = true;
        } else {
            // Only the locked-to-unlocked change sets keyguardEndTime, so later calls while
            // unlocked keep the first unlock time.
            if (keyguardLocked) {
                keyguardLocked = false;
                keyguardEndTime = System.nanoTime();
            }
        }
    }

    /**
     * Routes each changed key to the update it needs. Shape keys rebuild both paths, a true
     * newimage queues a reload, the size and speed keys update a field, and every other key falls
     * through to updateShader.
     */
    public class PrefsListener implements SharedPreferences.OnSharedPreferenceChangeListener {
        @Override
        public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            if (key.equals("enablenotch") || key.equals("curvetop") || key.equals("curvebottom") || key.equals("notchwidth")
                    || key.equals("notchheight") || key.equals("notchradiustop") || key.equals("notchradiusbottom")
                    || key.equals("notchfullnessbottom")) {
                synchronized (this) {
                    rebuildPath();
                }
            } else{
                // "newimage" acts as a one-shot flag. Writing it back to false fires this listener
                // again, and the false value does nothing. removeCallbacks before post keeps at
                // most one reload queued.
                if (key.equals("newimage") && EdgeBorderDrawer.this.prefs.getBoolean("newimage", false)) {
                    EdgeBorderDrawer.this.prefs.edit().putBoolean("newimage", false).apply();
                    EdgeBorderDrawer.this.handler.removeCallbacks(loadBackgroundTask);
                    EdgeBorderDrawer.this.handler.post(loadBackgroundTask);
                } else if (key.equals("thiknesssize")) {
                    // The new value applies from the next frame, which reads the field fresh.
                    thickness = prefs.getInt("thiknesssize", 20);
                } else if (key.equals("bordersizelockscreen")) {
                    lockScreenThickness = prefs.getInt("bordersizelockscreen", 20);
                } else if (key.equals("animationspeed")) {
                    animationSpeed = prefs.getInt("animationspeed", 10);
                } else {
                    if (key.equals("color.1")){
                        color1Value = prefs.getInt("color.1", Color.argb(255, 236, 243, 27));
                    } else if (key.equals("color.2")){
                        color2Value = prefs.getInt("color.2", Color.argb(255, 42, 146, 65));
                    } else if (key.equals("color.3")){
                        color3Value = prefs.getInt("color.3", Color.argb(255, 180, 6, 183));
                    } else if (key.equals("color.4")){
                        color4Value = prefs.getInt("color.4", Color.argb(255, 38, 36, 122));
                    }
                    // Runs for any key not matched above, not only the colour keys, and rebuilds
                    // the shader from all four current colours.
                    updateShader();
                }
            }
        }
    }

    public void updateShader() {
        // With null positions the four colours sit evenly at 0, 1/3, 2/3 and 1 of the sweep, so
        // color4 meets color1 where the sweep starts. Before surfaceChanged the centre is (0, 0).
        sweepShader = new SweepGradient(screenWidth / 2, screenHeight / 2, new int[] {color1Value, color2Value, color3Value, color4Value}, null);
        // The old shader is replaced, and the next drawFrame applies its rotation to the new
        // sweepShader.
        strokePaint.setShader(sweepShader);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height){
        // Swapping the values keeps screenWidth and screenHeight in portrait terms; drawFrame
        // rotates the canvas back.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            screenWidth = height;
            screenHeight = width;
            landscape = true;
        } else{
            screenWidth = width;
            screenHeight = height;
            landscape = false;
        }

        // The paints are recreated on every size change, with anti-aliasing for the curved edges.
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(getResources().getColor(R.color.black));

        // Replaces the Paint made in the constructor, so updateShader has to run after this to put
        // the sweep shader on the new Paint.
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        // Once updateShader sets the shader, the gradient paints the stroke instead of this white
        // colour.
        strokePaint.setColor(getResources().getColor(R.color.white));

        imagePaint = new Paint();
        imagePaint.setColor(getResources().getColor(R.color.white));

        // Both start as identity matrices, so the first image frame draws the bitmap with its
        // colours unchanged.
        colorMatrix = new ColorMatrix();

        colorPartMatrix = new ColorMatrix();

        colorMatrix.postConcat(colorPartMatrix);
        colorFilter = new ColorMatrixColorFilter(colorMatrix);
        imagePaint.setColorFilter(colorFilter);

        // Both depend on the new sizes: the sweep centre and the outline are computed from
        // screenWidth and screenHeight.
        updateShader();
        rebuildPath();

        // Queued rather than run inline, so the file is decoded after this callback returns, on
        // the handler's thread.
        handler.post(loadBackgroundTask);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder){

        // Queues a frame for the new surface. drawFrame draws only if animating is already true.
        handler.post(drawTask);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder){

        // Stops the frame loop, because the surface cannot be locked after this returns.
        handler.removeCallbacks(drawTask);
    }

    public class LoadBackgroundTask implements Runnable {
        @Override
        public void run() {
            loadBackground();
        }
    }

    /**
     * Loading background image from internal storage.
     */

    public void loadBackground() {
        Context context = getApplicationContext();
        // Looks for bg.png only in the app's private files directory.
        File bgBitmapFile = new File(context.getFilesDir() + File.separator + "bg.png");
        if (bgBitmapFile.exists()) {
            // decodeFile returns null when the file cannot be decoded, and drawFrame skips a null
            // bitmap.
            backgroundBitmap = BitmapFactory.decodeFile(context.getFilesDir() + File.separator + "bg.png");
        } else {
            // Clearing the field stops drawFrame from drawing an image whose file is gone.
            backgroundBitmap = null;
        }
    }

    public class DrawTask implements Runnable {
        @Override
        public void run() {
            drawFrame();
        }
    }

    /**
     * Builds the edge outline and the inverse fill path from the saved curve and notch values.
     */

    public void rebuildPath() {
        float curveTop = prefs.getInt("curvetop", 70);
        float curveBottom = prefs.getInt("curvebottom", 70);
        // Example for a portrait screen of 1080 × 2280: width 1082 and height 2282.
        float width = screenWidth + 2;
        float height = screenHeight + 2;
        float widthNoOffset = width - (curveTop + curveTop);

        outerPath = new Path();
        // Width and height are padded by 2. With screenWidth 1080 and curveTop 70 the path starts
        // at (1081, 66), the top edge runs at y = −4 from x = 1011 to 69, the sides lie at x = −1
        // and 1081, and the bottom lies at y = screenHeight − 2.
        outerPath.moveTo(width - 1, curveTop - 4);
        float negCurveTop = -curveTop;
        // Quarter curve from the right side, upward and to the left, to the start of the top edge,
        // with its control point in the corner.
        outerPath.rQuadTo(0, negCurveTop, negCurveTop, negCurveTop);

        // The notch is drawn only in portrait.
        if (!landscape && prefs.getBoolean("enablenotch", false)) {
            // With the notch, the top corners use a fifth of the saved curve: 70 becomes 14.
            curveTop = prefs.getInt("curvetop", 70) / 5.0f;

            curveBottom = prefs.getInt("curvebottom", 70);
            float notchHeight = prefs.getInt("notchheight", 50);
            // The saved width is doubled: 100 gives a 200 px notch.
            float notchWidth = prefs.getInt("notchwidth", 100) * 2;
            float notchRadiusTop = prefs.getInt("notchradiustop", 40);
            float notchRadiusBottom = prefs.getInt("notchradiusbottom", 0);

            width = screenWidth + 2;
            float notchScreenHeight = screenHeight + 2;


            // Starts a new path and discards the corner drawn above, because the notch layout uses
            // the smaller corner.
            outerPath = new Path();

            // Starts at y = curveTop − 1, so this top edge lies at y = −1, not at −4 as in the
            // plain outline.
            outerPath.moveTo((width - 1), (-1 + curveTop));
            negCurveTop = -curveTop;
            outerPath.rQuadTo(0, negCurveTop, negCurveTop, negCurveTop);

            /*
            RIGHT SIDE OF NOTCH
             */
            float offsetFromOffCurve = -((width - (curveTop + curveTop) - notchWidth) / 2) + notchRadiusTop;
            // With width 1082, curveTop 14, notch 200 and radius top 40, this is −((1082 − 28 −
            // 200) / 2) + 40 = −387. Reusing it after the left shoulder centres the notch: its
            // right wall lies at x = 640 and its left wall at 440.
            outerPath.rLineTo(offsetFromOffCurve, 0);
            float negRadiusTop = -notchRadiusTop;
            // Rounds down into the notch's right wall, over notchRadiusTop in both directions.
            outerPath.rQuadTo(negRadiusTop, 0, negRadiusTop, notchRadiusTop);
            // With the defaults 50, 40 and 0 the straight wall is 10 long and the notch bottom
            // sits at y = 49.
            outerPath.rLineTo(0, notchHeight - notchRadiusTop - notchRadiusBottom);

            /*
            NOTCH BOTTOM
             */
            outerPath.rLineTo(-notchWidth + 2 * notchRadiusBottom, 0);
            // Climbs back up by the same length as the right wall came down.
            outerPath.rLineTo(0, -notchHeight + notchRadiusTop + notchRadiusBottom);

            /*
            LEFT SIDE OF NOTCH
             */
            outerPath.rQuadTo(0, negRadiusTop, negRadiusTop, negRadiusTop);
            outerPath.rLineTo(offsetFromOffCurve, 0);

            // Left top corner. The left side, the bottom and the right side then complete the
            // outline.
            outerPath.rQuadTo(negCurveTop, 0, negCurveTop, curveTop);
            // Side length between the corners: 2282 − (14 + 70) = 2198 for the example sizes.
            height = notchScreenHeight - (curveTop + curveBottom);
            outerPath.rLineTo(0, height);
            outerPath.rQuadTo(0, curveBottom, curveBottom, curveBottom);
            outerPath.rLineTo(width - (curveBottom + curveBottom), 0);
            outerPath.rQuadTo(curveBottom, 0, curveBottom, -curveBottom);
            outerPath.rLineTo(0, -height);
            outerPath.close();


            innerPath = new Path(outerPath);
            innerPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);

            // the shared segments below then start with a line of notchRadiusTop
            widthNoOffset = negRadiusTop;
        }

        // Without the notch, widthNoOffset = width − 2·curveTop is the straight top edge between
        // the corner curves.
        outerPath.rLineTo(-widthNoOffset, 0);
        outerPath.rQuadTo(negCurveTop, 0, negCurveTop, curveTop);
        // This is the straight side edge between the top and bottom corner curves.
        float heightNoOffset = height - (curveTop + curveBottom);
        // With height 2282 and both curves at 70, this is 2142.
        outerPath.rLineTo(0, heightNoOffset);
        outerPath.rQuadTo(0, curveBottom, curveBottom, curveBottom);
        // Bottom edge: 1082 − 140 = 942 for the example width.
        outerPath.rLineTo(width - (curveBottom + curveBottom), 0);
        outerPath.rQuadTo(curveBottom, 0, curveBottom, -curveBottom);
        outerPath.rLineTo(0, -heightNoOffset);
        // close() joins the path back to its start on the right side.
        outerPath.close();

        innerPath = new Path(outerPath);
        // INVERSE_EVEN_ODD makes filling this path cover everything outside the outline.
        innerPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
    }
}
