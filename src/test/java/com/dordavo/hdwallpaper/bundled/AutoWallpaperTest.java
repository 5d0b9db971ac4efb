/*
 * Three Robolectric tests of the auto wallpaper feature. The first clicks the menu's auto_wall
 * entry, answers the storage request with request code 120, and checks that the live wallpaper
 * picker opens only once two JPEGs are saved. The second runs the service's engine against a fake
 * surface and records the centre pixel of each posted frame. The third stores an interval index
 * and checks that the settings spinner and a live engine both follow it. save writes solid-colour
 * images into the HDWallz folder on external storage, which the service and the menu read.
 */
package com.dordavo.hdwallpaper.bundled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.widget.Spinner;

import com.dordavo.hdwallpaper.AutoWallpaperService;
import com.dordavo.hdwallpaper.PreferenceSettingActivity;
import com.dordavo.hdwallpaper.R;
import com.dordavo.hdwallpaper.SetWallpaper.dordavo.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;

/** Auto wallpaper from the menu, its engine and its interval setting. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutoWallpaperTest {
    /**
     * The grant arrays in the first test line up with these two entries; 0 is PERMISSION_GRANTED
     * and -1 is PERMISSION_DENIED.
     */
    static final String[] STORAGE = {android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** The surface the engine draws on; each posted frame's centre colour is kept. */
    static class Screen extends ShadowSurfaceView.FakeSurfaceHolder {
        /**
         * At 40 by 60 the centre is at (20, 30), the pixel that unlockCanvasAndPost reads. Every
         * frame draws into this one bitmap.
         */
        final Bitmap pixels = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        /**
         * A blocking queue lets the test thread wait for frames posted from the engine's timer
         * thread.
         */
        final BlockingQueue<Integer> frames = new LinkedBlockingQueue<>();

        @Override
        public Canvas lockCanvas() {
            return new Canvas(pixels);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            // Only the centre colour is kept; the canvas argument is not needed because it wraps
            // pixels.
            frames.add(pixels.getPixel(20, 30));
        }
    }

    static File save(String name, int colour) throws IOException {
        // mkdirs' result is not checked; if the folder is missing, the FileOutputStream below
        // throws.
        File dir = new File(Environment.getExternalStorageDirectory(), "HDWallz");
        dir.mkdirs();
        File file = new File(dir, name);
        // A single colour fills the image, so any part of it the engine draws at the centre has
        // that colour, up to JPEG error.
        Bitmap bitmap = Bitmap.createBitmap(8, 12, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG is lossy even at quality 100, which is why assertColour allows some difference.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    @Test
    public void menuOpensLivePickerOnlyWithTwoSavedJpegs() throws Exception {
        save("a.jpg", Color.RED);
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        askForStorage(menu);
        // With both permissions granted but only a.jpg saved, nothing starts and a toast asks for
        // more than one image.
        menu.onRequestPermissionsResult(120, STORAGE, new int[]{0, 0});
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("more than 1 image"));

        save("b.jpg", Color.BLUE);
        askForStorage(menu);
        // a refusal goes to the permission callbacks, which point to the app settings
        menu.onRequestPermissionsResult(120, STORAGE, new int[]{0, -1});
        assertEquals(AppSettingsDialogHolderActivity.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        // Granted again after the refusal, now with two JPEGs, so the picker opens.
        menu.onRequestPermissionsResult(120, STORAGE, new int[]{0, 0});
        Intent picker = shadowOf(menu).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        // The picker is aimed straight at AutoWallpaperService rather than the general list.
        assertEquals(new ComponentName(menu, AutoWallpaperService.class),
                picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    static void askForStorage(MainActivity menu) {
        menu.findViewById(R.id.auto_wall).performClick();
        // The menu asks with request code 120, so the tests send their results with the same code.
        assertEquals(120, shadowOf(menu).getLastRequestedPermission().requestCode);
        // Starts recorded before the result are cleared, so the next getNextStartedActivity sees
        // only what the result started.
        shadowOf(menu).clearNextStartedActivities();
    }

    @Test
    public void engineDrawsSavedJpegsInTurn() throws Exception {
        Map<String, Integer> colours = new HashMap<>();
        // Colours are looked up by path, so the test does not depend on the order in which the
        // service lists the images.
        colours.put(save("a.jpg", Color.RED).getPath(), Color.RED);
        colours.put(save("b.jpg", Color.BLUE).getPath(), Color.BLUE);
        // A PNG is saved too, and the count of 2 below shows that only JPEGs are loaded.
        save("c.png", Color.GREEN);
        AutoWallpaperService service = Robolectric.setupService(AutoWallpaperService.class);
        assertEquals(2, service.images.size());

        Screen screen = new Screen();
        // getSurfaceHolder is overridden so the engine draws into Screen instead of a real
        // surface.
        AutoWallpaperService.WallpaperEngine engine = service.new WallpaperEngine() {
            @Override
            public SurfaceHolder getSurfaceHolder() {
                return screen;
            }
        };
        engine.onCreate(screen);
        // the timer's first tick draws at once, on the timer's thread
        assertColour(colours.get(service.images.get(0).getImageUrl()), screen.frames.poll(10, TimeUnit.SECONDS));
        CountDownLatch tickDone = new CountDownLatch(1);
        // Timer runs its tasks one at a time on a single thread, so this empty task runs only
        // after the first tick has returned. The timer thread is then idle before the test thread
        // draws.
        engine.timer.schedule(new TimerTask() {
            @Override
            public void run() {
                tickDone.countDown();
            }
        }, 0);
        assertTrue(tickDone.await(10, TimeUnit.SECONDS));
        // Each visible call draws the next image on the test thread, so poll needs no timeout.
        // With two images the order goes 0, then 1, then back to 0.
        engine.onVisibilityChanged(true);
        assertColour(colours.get(service.images.get(1).getImageUrl()), screen.frames.poll());
        engine.onVisibilityChanged(true);
        assertColour(colours.get(service.images.get(0).getImageUrl()), screen.frames.poll());
        // Destroying the engine stops its timer, so its thread does not outlive the test.
        engine.onDestroy();
    }

    @Test
    public void settingsScreenStoresIntervalTheEngineUses() {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes at once, so the engine created next reads index 3, which the next
        // assertion shows is 10 minutes.
        context.getSharedPreferences("settings", 0).edit().putInt("inv", 3).commit();
        AutoWallpaperService service = Robolectric.setupService(AutoWallpaperService.class);
        AutoWallpaperService.WallpaperEngine engine = (AutoWallpaperService.WallpaperEngine) service.onCreateEngine();
        engine.onCreate(new ShadowSurfaceView.FakeSurfaceHolder());
        assertEquals(10, AutoWallpaperService.intervalMinutes[engine.intervalIndex]);

        PreferenceSettingActivity settings = Robolectric.buildActivity(PreferenceSettingActivity.class).setup().get();
        Spinner spinner = settings.findViewById(R.id.spinnerIterval);
        assertEquals(AutoWallpaperService.intervalMinutes.length, spinner.getCount());
        assertEquals("10 minutes", spinner.getSelectedItem());
        // Index 7 is "3 hours", which is 180 minutes. Selection callbacks arrive through the main
        // looper, so idle must run before the stored value is read.
        spinner.setSelection(7);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, context.getSharedPreferences("settings", 0).getInt("inv", 0));
        assertEquals("3 hours", spinner.getSelectedItem());
        // The live engine picks up the new index without being created again.
        assertEquals(180, AutoWallpaperService.intervalMinutes[engine.intervalIndex]);
        engine.onDestroy();
        // a destroyed engine no longer follows the setting
        spinner.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, engine.intervalIndex);

        settings.findViewById(R.id.imgBack).performClick();
        assertTrue(settings.isFinishing());
    }

    static void assertColour(int expected, Integer actual) {
        // Null is checked first because poll returns null on timeout. A difference under 12 is
        // allowed in the red and blue channels, enough to tell red from blue despite JPEG error.
        // Green is not compared.
        assertTrue(actual != null && Math.abs(Color.red(actual) - Color.red(expected)) < 12
                && Math.abs(Color.blue(actual) - Color.blue(expected)) < 12);
    }
}
