/*
 * Runs a live wallpaper that cycles through the .jpg files in the HDWallz folder on external
 * storage. The service builds the file list once in onCreate. Each engine reads the "inv" setting
 * from the "settings" preferences and maps it through intervalMinutes to a period. A Timer then
 * calls drawFrame at that period, and drawFrame is also called on surface creation, on resize and
 * when the wallpaper becomes visible. drawFrame decodes the current file, stretches it over the
 * canvas and advances a wrapping index. A preference listener restarts the timer on any setting
 * change, and the engine's onDestroy cancels the timer and unregisters that listener.
 */
package com.dordavo.hdwallpaper;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Environment;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import app.wallpaper.WallpaperItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class AutoWallpaperService extends WallpaperService {
    public SharedPreferences prefs;
    // Minutes between wallpaper changes, indexed by the saved "inv" setting
    public static int[] intervalMinutes = new int[] {
            1, 2, 5, 10, 20, 30, 60, 180, 6*60, 9*60, 12*60, 24*60
    };

    public ArrayList<WallpaperItem> images;

    /**
     * Creates the folder when it is missing and returns an empty list when listFiles gives null,
     * which happens when the path is not a directory or cannot be read. The filter is a
     * case-sensitive substring test, so ".JPG" files are left out and any name holding ".jpg" is
     * kept.
     */
    public ArrayList<WallpaperItem> loadImages() {
        ArrayList<WallpaperItem> temp = new ArrayList();

        String filePath = Environment.getExternalStorageDirectory().toString() +
                "/HDWallz";


        File directory = new File(filePath);

        if (!directory.exists()){
            directory.mkdirs();
        }

        File f[] = directory.listFiles();
        if (f == null) return temp;

        for (int i=0; i<f.length; i++) {
            if(!f[i].getName().contains(".jpg")) continue;
            WallpaperItem wallpaperItem = new WallpaperItem();
            wallpaperItem.setImageUrl(f[i].getAbsolutePath());
            temp.add(wallpaperItem);
        }
        return temp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            images = loadImages();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public Engine onCreateEngine() {
        return new WallpaperEngine();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    public class WallpaperEngine extends Engine {

        /**
         * Position in images of the file the next drawFrame shows. Reset to 0 when it reaches
         * images.size().
         */
        public int imageIndex = 0;
        /**
         * The 5 only holds until onCreate, which replaces it with the saved "inv" value,
         * defaulting to 0.
         */
        public int intervalIndex = 5;
        public Timer timer;
        /** This engine's own listener, so that its onDestroy unregisters this one and no other. */
        public SharedPreferences.OnSharedPreferenceChangeListener prefsListener;


        /**
         * Both surface creation and resize draw, and each draw advances imageIndex, so a resize
         * also moves on to the next image.
         */
        public final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
                drawFrame();
            }

            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                drawFrame();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

            }

        };

        public WallpaperEngine() {
            super();
        }

        // Draws the current image stretched over the surface, then moves on to the next one.
        // Synchronized, as the timer's thread and the main thread both draw.
        public synchronized void drawFrame() {
            final SurfaceHolder holder = getSurfaceHolder();
            Canvas c = null;
            try {
                c = holder.lockCanvas();
                // lockCanvas can return null, and an empty list has nothing to show. In either
                // case only the finally block runs.
                if (c != null && !images.isEmpty()) {
                    try {
                        FileInputStream in = new FileInputStream(new File(images.get(imageIndex).getImageUrl()));
                        Bitmap b = BitmapFactory.decodeStream(in);
                        in.close();
                        Log.e("Dhaval", "draw: "+b );
                        if (b != null) {
                            Matrix m = new Matrix();
                            RectF src = new RectF(0f, 0f, b.getWidth(), b.getHeight());
                            RectF dst = new RectF(0f, 0f, c.getWidth(), c.getHeight());
                            // FILL scales width and height separately, so the aspect ratio is not
                            // kept. For example, a 1000x500 image on a 1080x1920 surface is scaled
                            // 1.08 across and 3.84 down.
                            m.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);
                            c.drawBitmap(b, m, null);
                            // A new bitmap is decoded for every frame, so its pixel memory is
                            // released right after drawing.
                            b.recycle();
                        }
                    } catch (IOException e) {
                        Log.e("", "Error load bitmap");
                    }

                }
            } finally {
                if (c != null) holder.unlockCanvasAndPost(c);
                // The index advances even when the canvas was null or decoding failed, so an
                // unreadable file is passed over next time. With 3 images, index 2 becomes 3 and
                // wraps to 0. With an empty list, it wraps straight back to 0.
                imageIndex++;
                if (imageIndex >= images.size()) imageIndex = 0;
            }


        }

        /**
         * A cancelled Timer cannot be scheduled again, so each restart makes a new Timer. The zero
         * delay draws at once. The period is intervalMinutes[intervalIndex]*60*1000 ms, so
         * intervalIndex must be 0 to 11. For example, index 6 gives 60 minutes, which is 3,600,000
         * ms.
         */
        public void restartTimer() {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (timer == null) {
                timer = new Timer();
            }
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    drawFrame();
                }
            }, 0, intervalMinutes[intervalIndex]*60*1000);

        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // prefs is the service's field, so every engine writes the same reference.
            prefs = getSharedPreferences("settings", MODE_PRIVATE);
            intervalIndex = prefs.getInt("inv", 0);
            // Fires for any key written to "settings", not only "inv". Each change rereads the
            // interval and restarts the timer, which also draws right away.
            prefsListener = (sharedPreferences, key) -> {
                prefs = sharedPreferences;
                intervalIndex = prefs.getInt("inv", 0);
                restartTimer();
            };
            prefs.registerOnSharedPreferenceChangeListener(prefsListener);

            restartTimer();

            surfaceHolder.addCallback(surfaceCallback);
        }


        @Override
        public void onDestroy() {
            SurfaceHolder surfaceHolder = getSurfaceHolder();
            surfaceHolder.removeCallback(surfaceCallback);
            // Stops timer ticks, and the setting changes that restart them, so drawFrame is not
            // called after the engine is gone.
            if (timer != null) timer.cancel();
            prefs.unregisterOnSharedPreferenceChangeListener(prefsListener);
            super.onDestroy();

        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Only becoming visible draws. The timer keeps drawing while the wallpaper is hidden.
            if (visible) {
                drawFrame();
            }
        }
    }

}
