/*
 * Starts whatever activity the manifest's launch intent names, without naming it in the test. It
 * lets the splash's posted work run, then checks that MainActivity is the activity started next.
 * It then opens that menu with the recorded intent, checks the menu's entries exist, and draws its
 * window into a PNG. The output folder comes from the buildDir system property, or target when
 * that is unset.
 */
package com.dordavo.hdwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.dordavo.hdwallpaper.SetWallpaper.dordavo.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its launcher does and saves what the main menu shows as target/screen.png
 * (the README's start command runs this test alone).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

    @Test
    public void launcherActivityReachesMainMenu() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs the tasks queued on the main looper, so a start that the splash posts has been
        // recorded before getNextStartedActivity reads it.
        shadowOf(Looper.getMainLooper()).idle();

        // getNextStartedActivity returns and removes the first recorded start; if the splash
        // started nothing, it returns null and the next line fails with a NullPointerException.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Built from the recorded intent, so any extras the splash passed reach the menu.
        MainActivity menu = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        for (int id : new int[]{R.id.edge, R.id.auto_wall, R.id.setwall, R.id.layout_round_corner,
                R.id.layout_edge_lighting, R.id.hdwall}) {
            assertNotNull(menu.findViewById(id));
        }

        View screen = menu.getWindow().getDecorView();
        // The size comes from the decor view laid out by setup; a zero width or height would make
        // createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode makes this draw produce real pixels instead of an empty bitmap.
        screen.draw(new Canvas(bitmap));
        // The file is overwritten on each run. The folder must already exist, because
        // FileOutputStream does not create folders.
        File png = new File(System.getProperty("buildDir", "target"), "screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
