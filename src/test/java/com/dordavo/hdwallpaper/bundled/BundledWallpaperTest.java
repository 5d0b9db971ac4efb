/*
 * Drives the bundled wallpaper grid and its ShowWallpaper viewer under Robolectric with native
 * graphics, so real bitmaps are decoded and their pixels can be read. Each test opens a viewer at
 * a chosen image through the static PositionHolder.position and clicks a button. It then answers
 * the storage permission request by calling onRequestPermissionsResult directly with that
 * request's code, and checks the dialog, toast, started intent, written file or wallpaper that
 * follows. assertShows tells which of the three asset images a bitmap holds by its centre colour.
 * Static ad state is cleared after every test so the every-third-set count starts fresh.
 */
package com.dordavo.hdwallpaper.bundled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import app.state.PositionHolder;

import com.dordavo.hdwallpaper.R;
import com.dordavo.hdwallpaper.SetWallpaper.dordavo.ShowWallpaper;
import com.dordavo.hdwallpaper.SetWallpaper.dordavo.wallpaper;
import com.google.android.gms.ads.InterstitialAd;

import helper.ads.LightingLauncher;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

/** The bundled grid, the viewer's pager, set, share, save and its popup menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BundledWallpaperTest {
    /**
     * Permission names handed back with every simulated answer; the grant results line up with
     * them index by index.
     */
    static final String[] STORAGE = {android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Both entries are PackageManager.PERMISSION_GRANTED (0); deniedPermissionDoesNothing swaps
     * the second for -1, PERMISSION_DENIED.
     */
    static final int[] GRANTED = {0, 0};

    @Before
    public void setUp() {
        // The viewer reads its start image from this static field, so a value left by an earlier
        // test would open it on another page.
        PositionHolder.position = 0;
    }

    @After
    public void tearDown() {
        // Static ad state outlives a test; clearing it keeps shownCount counting from zero and
        // stops a filled ad leaking into the next test.
        InterstitialAd.testFill = false;
        InterstitialAd.shownCount = 0;
        LightingLauncher.interstitialAd = null;
    }

    @Test
    public void gridTapOpensViewerAtThatImage() {
        // setup() and then idle() let the grid fill; it must list exactly the three bundled assets
        // before row 1's image is tapped.
        wallpaper grid = Robolectric.buildActivity(wallpaper.class).setup().get();
        idle();
        RecyclerView list = grid.findViewById(R.id.wallpaper_grid);
        assertEquals(3, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_one).performClick();

        Intent started = shadowOf(grid).getNextStartedActivity();
        assertEquals(ShowWallpaper.class.getName(), started.getComponent().getClassName());
        // The viewer is built from the captured intent, so the page it opens on, 1, must follow
        // from the tap.
        ShowWallpaper viewer = Robolectric.buildActivity(ShowWallpaper.class, started).setup().get();
        assertEquals(1, viewer.viewPager.getCurrentItem());
        // Trace: next from page 1 goes to 2, and two prev clicks step back through 1 to 0.
        viewer.nextButton.performClick();
        assertEquals(2, viewer.viewPager.getCurrentItem());
        viewer.prevButton.performClick();
        viewer.prevButton.performClick();
        assertEquals(0, viewer.viewPager.getCurrentItem());
    }

    @Test
    public void prevStopsAtFirstAndNextAtLastPage() {
        ShowWallpaper viewer = viewer(0);
        viewer.prevButton.performClick();
        assertEquals(0, viewer.viewPager.getCurrentItem());
        // Four next clicks from page 0 would reach 4 if nothing stopped them; the pager must stop
        // at the last page, 2, with currentPosition in step.
        for (int i = 0; i < 4; i++) viewer.nextButton.performClick();
        assertEquals(2, viewer.viewPager.getCurrentItem());
        assertEquals(2, viewer.currentPosition);
    }

    @Test
    public void setFromDialogEveryThirdSetLaunchesInterstitial() {
        // With testFill on, the third set is expected to raise shownCount to 1.
        InterstitialAd.testFill = true;
        ShowWallpaper viewer = viewer(1);
        // One dialog button per round, so home, lock and both are each used once; the third round
        // (both) also writes the lock wallpaper checked at the end.
        int[] buttons = {R.id.menu_set_home_screen, R.id.menu_set_lock_screen, R.id.menu_set_both};
        for (int i = 0; i < 3; i++) {
            viewer.setButton.performClick();
            // 120 is the set button's request code; the set dialog only appears once the grant is
            // fed back.
            assertEquals(120, shadowOf(viewer).getLastRequestedPermission().requestCode);
            viewer.onRequestPermissionsResult(120, STORAGE, GRANTED);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // the ripple layout hands its click listener to its child, which a tap reaches
            ((ViewGroup) dialog.findViewById(buttons[i])).getChildAt(0).performClick();
            // Two seconds on the main looper let the delayed set work and the dialog dismissal
            // finish before the toast is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
            assertFalse(dialog.isShowing());
            assertEquals("WallPaper set successfully", ShadowToast.getTextOfLatestToast());
            // Rounds 0 and 1 leave shownCount at 0; round 2 is the third set and shows the ad
            // once.
            assertEquals(i == 2 ? 1 : 0, InterstitialAd.shownCount);
        }
        // The counter is back at 0 after the third set, so the cycle of three starts over.
        assertEquals(0, viewer.setCount);
        ShadowWallpaperManager wm = shadowOf(WallpaperManager.getInstance(viewer));
        // Home was set in rounds 0 and 2 and lock in rounds 1 and 2, all from image 1.
        assertShows(1, wm.getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertShows(1, wm.getBitmap(WallpaperManager.FLAG_LOCK));
    }

    @Test
    public void shareSendsTheImageThroughAChooser() throws Exception {
        ShowWallpaper viewer = viewer(0);
        viewer.shareButton.performClick();
        // Share asks with request code 130; its grant sends the chooser at once, with no dialog in
        // between.
        assertEquals(130, shadowOf(viewer).getLastRequestedPermission().requestCode);
        viewer.onRequestPermissionsResult(130, STORAGE, GRANTED);
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        // the stream is the gallery copy MediaStore made of the current image
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // Decoding through the content resolver proves the stream holds image 0 itself, not merely
        // a URI.
        try (InputStream in = viewer.getContentResolver().openInputStream(stream)) {
            assertShows(0, BitmapFactory.decodeStream(in));
        }
    }

    @Test
    public void saveWritesJpegIntoHdWallzThenToasts() throws Exception {
        ShowWallpaper viewer = viewer(1);
        viewer.saveButton.performClick();
        // Save asks with request code 110.
        assertEquals(110, shadowOf(viewer).getLastRequestedPermission().requestCode);
        viewer.onRequestPermissionsResult(110, STORAGE, GRANTED);
        // The folder sits at the external storage root; exactly one .jpg must be in it after one
        // save.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "HDWallz").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        assertShows(1, BitmapFactory.decodeStream(new FileInputStream(saved[0])));
        assertEquals("Image Saved in HDWallz", ShadowToast.getTextOfLatestToast());
        // a file in the folder's place makes the next save fail
        saved[0].delete();
        saved[0].getParentFile().delete();
        saved[0].getParentFile().createNewFile();
        // Replaying the grant result saves again without another button click.
        viewer.onRequestPermissionsResult(110, STORAGE, GRANTED);
        assertEquals(viewer.getString(R.string.msg_save_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void popupMenuSetsHomeOrLock() {
        ShowWallpaper viewer = viewer(2);
        ShadowWallpaperManager wm = shadowOf(WallpaperManager.getInstance(viewer));
        // Entry 0 sets home only, so lock stays null until entry 1 is picked.
        pickFromPopup(viewer, 0);
        assertEquals("Wallpaper set successfully on HomeScreen", ShadowToast.getTextOfLatestToast());
        assertNull(wm.getBitmap(WallpaperManager.FLAG_LOCK));
        assertShows(2, wm.getBitmap(WallpaperManager.FLAG_SYSTEM));
        pickFromPopup(viewer, 1);
        assertEquals("Wallpaper set successfully on LockScreen", ShadowToast.getTextOfLatestToast());
        assertShows(2, wm.getBitmap(WallpaperManager.FLAG_LOCK));
    }

    @Test
    public void deniedPermissionDoesNothing() {
        ShowWallpaper viewer = viewer(0);
        // One granted and one denied entry: a partial grant must count as a refusal for all three
        // request codes.
        int[] denied = {0, -1};
        viewer.onRequestPermissionsResult(120, STORAGE, denied);
        viewer.onRequestPermissionsResult(130, STORAGE, denied);
        viewer.onRequestPermissionsResult(110, STORAGE, denied);
        // No button was clicked, so these results arrive with no request pending; no dialog,
        // activity, toast or folder may appear.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(viewer).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "HDWallz").exists());
    }

    static void idle() {
        // Runs every task queued on the paused main looper so posted UI work is done before
        // anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ShowWallpaper viewer(int position) {
        // Set before building, since the viewer reads the field during setup.
        PositionHolder.position = position;
        ShowWallpaper viewer = Robolectric.buildActivity(ShowWallpaper.class).setup().get();
        idle();
        return viewer;
    }

    static void pickFromPopup(ShowWallpaper viewer, int index) {
        // The popup only exists after the click's posted work runs, hence idle() before fetching
        // it.
        viewer.findViewById(R.id.more).performClick();
        idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) popup.getContentView();
        // performItemClick fires the popup list's item listener as a tap would; entry 0 sets home
        // and entry 1 lock.
        items.performItemClick(items.getChildAt(index), index, items.getItemIdAtPosition(index));
        idle();
    }

    /** Asset colours: wall1 red, wall2 green, wall3 blue. */
    static final int[] WALL = {Color.rgb(200, 40, 40), Color.rgb(40, 160, 60), Color.rgb(40, 80, 200)};

    /**
     * Samples only the centre pixel and allows each channel to differ by less than 12, which
     * absorbs JPEG re-encoding; for wall 0, (195, 44, 38) passes and a green pixel fails, with the
     * hex colour as the failure message.
     */
    static void assertShows(int wall, Bitmap bitmap) {
        int c = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        int e = WALL[wall];
        assertTrue(Integer.toHexString(c), Math.abs(Color.red(c) - Color.red(e)) < 12
                && Math.abs(Color.green(c) - Color.green(e)) < 12 && Math.abs(Color.blue(c) - Color.blue(e)) < 12);
    }
}
