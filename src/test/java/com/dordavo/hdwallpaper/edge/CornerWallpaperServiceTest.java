/*
 * Runs CornerWallpaperService's engine on a BitmapSurface and checks sampled pixels after each
 * posted frame. Settings go into the same "dordaVo" preferences that EdgeSetting writes. Several
 * tests change them between frames to show that the running engine picks up edits with no restart.
 * showWallpaper creates the engine, fires the surface callbacks and only then makes it visible,
 * after which frames are posted.
 */
package com.dordavo.hdwallpaper.edge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.dordavo.hdwallpaper.SetWallpaper.Helper.CornerWallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The live wallpaper draws the border from EdgeSetting's settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CornerWallpaperServiceTest {

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("dordaVo", Context.MODE_PRIVATE);
    }

    /**
     * All four colour slots get the same value, so every border pixel has a single expected
     * colour.
     */
    private static void storeColours(int color) {
        prefs().edit().putInt("color.1", color).putInt("color.2", color).putInt("color.3", color)
                .putInt("color.4", color).commit();
    }

    /** Starts the service's engine on a surface of the given size and shows it. */
    private static CornerWallpaperService.CornerEngine showWallpaper(BitmapSurface surface) {
        // Only create() runs on the service; the engine from onCreateEngine is then driven by
        // hand.
        CornerWallpaperService service = Robolectric.buildService(CornerWallpaperService.class).create().get();
        CornerWallpaperService.CornerEngine engine = (CornerWallpaperService.CornerEngine) service.onCreateEngine();
        engine.onCreate(surface);
        // The surface is both the holder the engine was created with and the holder whose
        // callbacks are fired, so the events reach whatever the engine registered there.
        surface.create(surface);
        engine.onVisibilityChanged(true);
        return engine;
    }

    @Test
    public void engineDrawsTheStoredColoursAndFollowsTheirChanges() throws Exception {
        storeColours(Color.RED);
        prefs().edit().putInt("thiknesssize", 20).commit();
        BitmapSurface surface = new BitmapSurface(300, 600);
        showWallpaper(surface);
        // The border grows in during its first 1.3 s.
        Thread.sleep(1400);
        surface.nextFrame();
        // The border runs along the left edge, 10 px of it on the screen.
        assertEquals(Color.RED, surface.pixel(4, 300));

        // Only the preference changes; the very next frame must already show blue.
        storeColours(Color.BLUE);
        surface.nextFrame();
        assertEquals(Color.BLUE, surface.pixel(4, 300));
    }

    @Test
    public void cornerCurveFollowsItsSetting() {
        // Thickness 0 removes the border, so only the corner fill can colour (10, 10).
        prefs().edit().putInt("thiknesssize", 0).putInt("curvetop", 70).commit();
        BitmapSurface surface = new BitmapSurface(300, 600);
        showWallpaper(surface);
        surface.nextFrame();
        assertEquals(Color.BLACK, surface.pixel(10, 10));

        // A zero curve leaves the corner unfilled.
        prefs().edit().putInt("curvetop", 0).commit();
        surface.nextFrame();
        assertEquals(Color.TRANSPARENT, surface.pixel(10, 10));
    }

    @Test
    public void notchIsDrawnOnlyInPortrait() {
        // A 60 px wide, 50 px deep notch in the middle of the top edge.
        prefs().edit().putInt("thiknesssize", 0).putBoolean("enablenotch", true)
                .putInt("notchwidth", 30).putInt("notchheight", 50).commit();
        BitmapSurface portrait = new BitmapSurface(300, 600);
        CornerWallpaperService.CornerEngine engine = showWallpaper(portrait);
        portrait.nextFrame();
        // (150, 20) lies within the notch's 50 px depth and (150, 60) below it.
        assertEquals(Color.BLACK, portrait.pixel(150, 20));
        assertEquals(Color.TRANSPARENT, portrait.pixel(150, 60));
        // Destroyed so the first engine posts no more frames while the landscape engine is
        // checked.
        engine.onDestroy();

        // The landscape qualifier changes the configuration the engine reads; the surface is
        // turned to 600 x 300 to match.
        RuntimeEnvironment.setQualifiers("+land");
        BitmapSurface landscape = new BitmapSurface(600, 300);
        showWallpaper(landscape);
        landscape.nextFrame();
        // The same spot, turned with the screen: the top edge is now on the left.
        assertEquals(Color.TRANSPARENT, landscape.pixel(20, 150));
        // The corner is still filled, so a frame was drawn and only the notch was left out.
        assertEquals(Color.BLACK, landscape.pixel(3, 3));
    }

    @Test
    public void backgroundImageIsDrawnOnlyWhenEnabled() throws Exception {
        Bitmap green = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        // A 100 px green square is saved as bg.png in the app's files directory, which the service
        // reads as the background image.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "bg.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        prefs().edit().putInt("thiknesssize", 0).putBoolean("enableimage", false).commit();
        BitmapSurface surface = new BitmapSurface(300, 600);
        showWallpaper(surface);
        surface.nextFrame();
        assertEquals(Color.TRANSPARENT, surface.pixel(150, 300));

        prefs().edit().putBoolean("enableimage", true).commit();
        surface.nextFrame();
        // The image is centred on the screen.
        assertEquals(Color.GREEN, surface.pixel(150, 300));
        // Centred on a 600 px height, the 100 px image spans rows 250 to 349, so row 240 stays
        // clear.
        assertEquals(Color.TRANSPARENT, surface.pixel(150, 240));
    }

    @Test
    public void hiddenWallpaperDrawsNoFrames() {
        BitmapSurface surface = new BitmapSurface(300, 600);
        CornerWallpaperService.CornerEngine engine = showWallpaper(surface);
        // A first frame shows drawing had started before the wallpaper is hidden.
        surface.nextFrame();

        engine.onVisibilityChanged(false);
        int frames = surface.frames;
        // With the engine hidden, running everything queued must post no frame.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(frames, surface.frames);

        engine.onVisibilityChanged(true);
        // Showing it again must bring frames back.
        surface.nextFrame();
    }
}
