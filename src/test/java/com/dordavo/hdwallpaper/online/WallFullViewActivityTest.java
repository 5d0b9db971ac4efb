/*
 * Drives WallFullViewActivity over a three-image list served by the loopback ContentServer. Each
 * test opens the pager at a position, clicks its buttons, and waits with Online.await for
 * downloads, toasts or started activities. Where a test needs storage, the permission is granted
 * on the application before open, because the activity checks it as it starts. InterstitialAd's
 * static test flags are shared by all tests, so stop resets them.
 */
package com.dordavo.hdwallpaper.online;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.dordavo.hdwallpaper.Hdwallpaper.activity.WallFullViewActivity;
import com.dordavo.hdwallpaper.R;
import com.google.android.gms.ads.InterstitialAd;

import contentserver.ContentServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The full-screen pager over a tapped list: browse, save, share and set. */
@RunWith(RobolectricTestRunner.class)
public class WallFullViewActivityTest {
    /**
     * The storage pair that the activity requests. answerPermissions results line up with this
     * order: read first, then write.
     */
    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    ContentServer server;
    Application app;
    WallFullViewActivity activity;

    @Before
    public void start() {
        server = ContentServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stop() {
        server.stop();
        // Glide keeps one instance for the whole process; tearing it down keeps one test's loads
        // and cache from reaching the next test.
        Glide.tearDown();
        InterstitialAd.testFill = false;
        InterstitialAd.shownCount = 0;
    }

    /**
     * Positions 0, 1 and 2 hold red, green and blue. setup takes the activity through create,
     * start, resume and visible, so the pager is laid out.
     */
    void open(int position) {
        ArrayList<String> list = new ArrayList<>(Arrays.asList(server.url("wallpapers/images/red.png"),
                server.url("wallpapers/images/green.png"), server.url("wallpapers/images/blue.png")));
        Intent intent = new Intent().putExtra("wallpos", position).putStringArrayListExtra("wallpaperlist", list);
        activity = Robolectric.buildActivity(WallFullViewActivity.class, intent).setup().get();
    }

    @Test
    public void pagerStartsAtTheTappedImageAndMovesWithPrevAndNext() throws Exception {
        open(1);
        // The loading dialog stays up while the first image downloads.
        assertTrue(activity.loadingDialog.isShowing());
        assertEquals(1, activity.viewPager.getCurrentItem());
        // Image 1 is the one on screen; its drawable appears once the download is delivered on the
        // main looper.
        Online.await("image", () -> activity.imageViews.get(1).getDrawable() != null);
        activity.findViewById(R.id.btn_next).performClick();
        // From page 1, the first next goes to page 2 and the second stays on page 2, the last
        // page, so next never runs past the end.
        activity.findViewById(R.id.btn_next).performClick();
        assertEquals(2, activity.viewPager.getCurrentItem());
        activity.findViewById(R.id.btn_prev).performClick();
        assertEquals(1, activity.viewPager.getCurrentItem());
        // The dialog is dismissed by delayed main-looper work, so virtual time is moved on two
        // seconds before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(activity.loadingDialog.isShowing());
    }

    @Test
    public void saveDownloadsTheServedImageIntoHdWallzWithItsProgress() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        open(2);
        File folder = new File(Environment.getExternalStorageDirectory(), "HDWallz");
        activity.findViewById(R.id.save_btn).performClick();
        Online.await("saved", () -> "Image Saved in HDWallz".equals(ShadowToast.getTextOfLatestToast()));
        // The progress text ends at 100% and is hidden once the save completes.
        assertEquals("100%", activity.progressText.getText().toString());
        assertEquals(View.INVISIBLE, activity.progressText.getVisibility());
        File[] saved = folder.listFiles();
        // A fresh test environment starts with an empty folder, so exactly one file shows one
        // save, byte for byte the blue image at position 2.
        assertEquals(1, saved.length);
        assertArrayEquals(Files.readAllBytes(new File("stubs/contentserver/files/wallpapers/images/blue.png").toPath()),
                Files.readAllBytes(saved[0].toPath()));
    }

    @Test
    public void saveMakesAMissingHdWallzAndAFailedDownloadIsNotShownAsSavedOrShared() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        open(0);
        // As where onCreate ran before storage was granted, so it could not make the folder.
        File folder = new File(Environment.getExternalStorageDirectory(), "HDWallz");
        // delete succeeds only on an empty directory, so this also shows that nothing had been
        // saved yet.
        assertTrue(folder.delete());
        activity.findViewById(R.id.save_btn).performClick();
        Online.await("saved", () -> "Image Saved in HDWallz".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, folder.listFiles().length);

        // Page 0 now points at gone.png, a file whose download the test expects to fail.
        activity.wallpaperList.set(0, server.url("wallpapers/images/gone.png"));
        activity.findViewById(R.id.share).performClick();
        Online.await("failure", () -> "Image could not be shared".equals(ShadowToast.getTextOfLatestToast()));
        // A failed download shows both toasts, starts no chooser, and leaves no file behind; the
        // folder count stays at 1.
        assertTrue(ShadowToast.showedToast("Image could not be saved in HDWallz"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, folder.listFiles().length);
    }

    @Test
    public void withoutStorageSetOffersNothingAndSaveAsksAgainAfterADenial() {
        open(0);
        activity.Set_wall.performClick();
        // Read is granted (0) and write is denied (-1), which is not enough, so no set dialog
        // opens.
        Online.answerPermissions(activity, 120, STORAGE, 0, -1);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        activity.findViewById(R.id.save_btn).performClick();
        // Save uses request code 1, where Set uses 120.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        Online.answerPermissions(activity, 1, STORAGE, -1, -1);
        assertEquals("You must allow storage permission to download the pic", ShadowToast.getTextOfLatestToast());
        // After a full denial the toast explains why, and the last request is still one with code
        // 1.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        // format turns done and total into a whole percentage: 45 of 90 gives 50%.
        assertEquals("50%", activity.format(45, 90));
    }

    /** Shares the page shown and returns the image the chooser's stream gets (MediaStore row insertId). */
    Bitmap share(int insertId) throws Exception {
        // The activity writes the shared image into a MediaStore row. Registering a stream for the
        // row URI the test expects (1 for a test's first share, 2 for its second) captures those
        // bytes.
        Uri row = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + insertId);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        shadowOf(activity.getContentResolver()).registerOutputStream(row, stream);
        activity.findViewById(R.id.share).performClick();
        // The chooser starts only after the download finishes, so the test waits by peeking, which
        // leaves the intent queued for getNextStartedActivity.
        Online.await("chooser", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        // The share intent points its stream at the same row the bytes were written to.
        assertEquals(row, share.getParcelableExtra(Intent.EXTRA_STREAM));
        return BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size());
    }

    static int served(String name) {
        // Reads the served file straight from disk; the tests compare only its top-left pixel with
        // that of the shared image.
        return BitmapFactory.decodeFile("stubs/contentserver/files/wallpapers/images/" + name).getPixel(0, 0);
    }

    /**
     * Native graphics mode decodes real pixels, so the shared stream can be compared by colour.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareSendsTheImageThroughTheChooser() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        open(0);
        // Page 0 is red, and this is the test's first insert, so it lands in row 1.
        assertEquals(served("red.png"), share(1).getPixel(0, 0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aShareAfterMovingToAnotherPageSendsThatPage() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        open(0);
        share(1);
        activity.findViewById(R.id.btn_next).performClick();
        // The button starts a smooth scroll, and one second of virtual time lets the scroll run
        // out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A frame drawn after the scroll's time moves the pager onto the next page.
        View screen = activity.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        // This is the test's second share, so it lands in row 2, and page 1 is green.
        assertEquals(served("green.png"), share(2).getPixel(0, 0));
    }

    @Test
    public void setAsksForStorageThenSetsAndEveryThirdSetShowsTheInterstitial() throws Exception {
        // testFill lets interstitials load, so each time one is shown it is counted in shownCount.
        InterstitialAd.testFill = true;
        open(0);
        Online.await("image", () -> activity.imageViews.get(0).getDrawable() != null);
        WallpaperManager wallpapers = WallpaperManager.getInstance(app);
        int[] buttons = {R.id.menu_set_home_screen, R.id.menu_set_lock_screen, R.id.menu_set_both};
        // The rounds set the home screen, then the lock screen, then both, one per pass.
        for (int i = 0; i < 3; i++) {
            activity.Set_wall.performClick();
            assertEquals(120, shadowOf(activity).getLastRequestedPermission().requestCode);
            // Set asks for both storage permissions with code 120 every time; granting both opens
            // the choice dialog.
            Online.answerPermissions(activity, 120, STORAGE, 0, 0);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            // A MaterialRippleLayout hands its clicks to its child.
            ((ViewGroup) dialog.findViewById(buttons[i])).getChildAt(0).performClick();
            // The set finishes and the dialog closes within two seconds of virtual time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertFalse(dialog.isShowing());
            assertEquals("WallPaper set successfully", ShadowToast.getTextOfLatestToast());
            // The ad shows on the third set only: shownCount stays 0 after sets 1 and 2 and
            // becomes 1 on set 3.
            assertEquals(i == 2 ? 1 : 0, InterstitialAd.shownCount);
        }
        // The home and both rounds leave a system bitmap; the lock and both rounds leave a lock
        // bitmap.
        assertNotNull(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertNotNull(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_LOCK));
        // setCount is back at 0 after the third set, so the count starts over once the ad has
        // shown.
        assertEquals(0, activity.setCount);
    }
}
