/*
 * Runs FullViewActivity against a local ContentServer that serves a test PNG, so Glide loads a
 * real image from a URL before each test. Setup waits with Online.await until the progress bar is
 * gone and a drawable is shown. Each test then drives one button: save writes to external storage,
 * share starts a chooser, and set opens a dialog whose lock-screen entry sets the wallpaper. After
 * each test the server is stopped and Glide torn down so no state carries into the next.
 */
package com.dordavo.hdwallpaper.online;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.dordavo.hdwallpaper.FullViewActivity;
import com.dordavo.hdwallpaper.R;

import contentserver.ContentServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A pushed image in FullViewActivity, shown, saved, shared and set. */
@RunWith(RobolectricTestRunner.class)
public class FullViewActivityTest {
    ContentServer server;
    FullViewActivity activity;

    @Before
    public void start() throws Exception {
        server = ContentServer.start();
        // Storage permissions are granted up front so the save and share paths can run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The Image_url extra points at the server's copy of green.png.
        Intent intent = new Intent().putExtra("Image_url", server.url("wallpapers/images/green.png"));
        activity = Robolectric.buildActivity(FullViewActivity.class, intent).setup().get();
        Online.await("image", () -> activity.progressBar.getVisibility() == View.GONE);
        assertNotNull(activity.imageView.getDrawable());
    }

    @After
    public void stop() {
        server.stop();
        Glide.tearDown();
    }

    @Test
    public void saveWritesTheServedImageIntoHdWallz() throws Exception {
        activity.findViewById(R.id.save).performClick();
        assertEquals("Downloading", ShadowToast.getTextOfLatestToast());
        Online.await("saved", () -> "Image Saved in HDWallz".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one file is in the folder, byte-equal to the file the server serves from its
        // stubs directory.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "HDWallz").listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals(Files.readAllBytes(new File("stubs/contentserver/files/wallpapers/images/green.png").toPath()),
                Files.readAllBytes(saved[0].toPath()));
        // a file in the folder's place makes the next save fail
        saved[0].delete();
        // The file goes first so the emptied folder can be removed, then a plain file is made
        // under the folder's name.
        saved[0].getParentFile().delete();
        saved[0].getParentFile().createNewFile();
        activity.findViewById(R.id.save).performClick();
        // Waits for the toast to move past Downloading, then expects the save-failed string.
        Online.await("failure", () -> !"Downloading".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(activity.getString(R.string.msg_save_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOpensTheChooser() throws Exception {
        activity.findViewById(R.id.share).performClick();
        // The chooser is started asynchronously, so the test waits until a started activity is
        // queued before taking it.
        Online.await("chooser", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
    }

    @Test
    public void setPutsTheShownImageOnTheLockScreen() {
        activity.findViewById(R.id.set_wallpapr).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // A MaterialRippleLayout hands its clicks to its child.
        ((ViewGroup) dialog.findViewById(R.id.menu_set_lock_screen)).getChildAt(0).performClick();
        // Two seconds of main looper time lets the wallpaper be set and its toast appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("WallPaper set successfully", ShadowToast.getTextOfLatestToast());
        // A bitmap is now set for the lock-screen flag.
        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_LOCK));
    }
}
