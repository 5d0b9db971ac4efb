/*
 * Runs WallHomeActivity with its two pager fragments pointed at the loopback ContentServer. start
 * only creates the activity, swaps each fragment's jsonUrl, and then starts and shows it, so the
 * pages' first loads reach the test server. Tests then wait with Online.await until the grids hold
 * their cells and the loaded images have hidden their spinners. After that they check the intents
 * that a tap starts.
 */
package com.dordavo.hdwallpaper.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.wallpaper.TabPagerAdapter;
import app.wallpaper.list.LatestFragment;
import app.wallpaper.list.NewFragment;

import com.bumptech.glide.Glide;
import com.dordavo.hdwallpaper.Hdwallpaper.activity.WallFullViewActivity;
import com.dordavo.hdwallpaper.Hdwallpaper.activity.WallHomeActivity;
import com.dordavo.hdwallpaper.Hdwallpaper.activity.WallMainActivity;
import com.dordavo.hdwallpaper.R;
import com.dordavo.hdwallpaper.SetWallpaper.dordavo.FeedbackActivity;

import contentserver.ContentServer;

import java.util.ArrayList;

import com.codemybrainsout.ratingdialog.RatingDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The online home screen against the loopback server: its pages, the category and latest lists,
 * and the rating dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class WallHomeActivityTest {
    ContentServer server;
    WallHomeActivity activity;
    NewFragment categories;
    LatestFragment latest;

    @Before
    public void start() {
        server = ContentServer.start();
        ActivityController<WallHomeActivity> controller = Robolectric.buildActivity(WallHomeActivity.class).create();
        activity = controller.get();
        // The pages load when the pager first lays them out, so their addresses are set before that.
        TabPagerAdapter pages = (TabPagerAdapter) activity.homeViewPager.getAdapter();
        // The adapter's fragments list holds the category page at index 0 and the latest page at
        // index 1, the same order as the pager's pages.
        categories = (NewFragment) pages.fragments.get(0);
        latest = (LatestFragment) pages.fragments.get(1);
        categories.jsonUrl = server.url("wallpapers/categories.json");
        latest.jsonUrl = server.url("wallpapers/latest.json");
        controller.start().resume().visible();
    }

    @After
    public void stop() {
        server.stop();
        Glide.tearDown();
    }

    @Test
    public void bottomNavigationAndPagesStayInStep() {
        // The pager opens on page 1, the latest list, with the home tab selected.
        assertEquals(1, activity.homeViewPager.getCurrentItem());
        assertEquals(R.id.home, activity.homeBottomNavigation.getSelectedItemId());
        assertEquals(2, activity.homeViewPager.getAdapter().getCount());
        assertEquals("Category", activity.homeViewPager.getAdapter().getPageTitle(0));
        // Reselecting home leaves the pager on page 1. Each pager move after that updates the
        // selected tab.
        activity.homeBottomNavigation.setSelectedItemId(R.id.home);
        assertEquals(1, activity.homeViewPager.getCurrentItem());
        activity.homeViewPager.setCurrentItem(0);
        assertEquals(R.id.category, activity.homeBottomNavigation.getSelectedItemId());
        activity.homeViewPager.setCurrentItem(1);
        assertEquals(R.id.home, activity.homeBottomNavigation.getSelectedItemId());
    }

    @Test
    public void categoryTapOpensItsListInWallMainActivity() throws Exception {
        // adapter stays null until the categories answer arrives; two children mean both
        // categories are laid out.
        Online.await("categories", () -> categories.adapter != null
                && categories.recyclerView.getChildCount() == 2);
        RecyclerView grid = categories.recyclerView;
        // Cells follow the order of categories.json: Nature first, City second.
        assertEquals("Nature", ((TextView) grid.getChildAt(0).findViewById(R.id.hd_titile)).getText());
        assertEquals("City", ((TextView) grid.getChildAt(1).findViewById(R.id.hd_titile)).getText());

        grid.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallMainActivity.class.getName(), intent.getComponent().getClassName());
        // The category's list address is passed on as HdWallpaperUrl for WallMainActivity to load.
        assertEquals(server.url("wallpapers/category/city.json"), intent.getStringExtra("HdWallpaperUrl"));
    }

    @Test
    public void latestListFillsTheGridAndATapOpensTheFullView() throws Exception {
        // Both the adapter count and the laid-out children must reach 3 before cells can be
        // clicked.
        Online.await("latest", () -> latest.recyclerView.getAdapter().getItemCount() == 3
                && latest.recyclerView.getChildCount() == 3);
        // The progress dialog closes once the list is in.
        assertFalse(latest.progressDialog.isShowing());
        // A cell hides its progressBar once its image has loaded.
        Online.await("images", () -> latest.recyclerView.getChildAt(2).findViewById(R.id.progressBar).getVisibility() == View.GONE);

        latest.recyclerView.getChildAt(2).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallFullViewActivity.class.getName(), intent.getComponent().getClassName());
        // The tapped position becomes wallpos and the full list of image URLs goes along with it,
        // so index 2 is blue.
        assertEquals(2, intent.getIntExtra("wallpos", -1));
        ArrayList<String> list = intent.getStringArrayListExtra("wallpaperlist");
        assertEquals(server.url("wallpapers/images/blue.png"), list.get(2));
    }

    @Test
    public void aTapOnALongLatestListOpensThePagerOverTheWholeList() throws Exception {
        // Waits until the first list and its images are fully in before the address changes.
        Online.await("latest", () -> latest.recyclerView.getChildCount() == 3
                && latest.recyclerView.getChildAt(2).findViewById(R.id.progressBar).getVisibility() == View.GONE);
        latest.jsonUrl = server.url("wallpapers/latest_long.json");
        // LoadTask is an inner class of the fragment, so it is created through the instance, and
        // it fetches again from the new jsonUrl.
        latest.new LoadTask().execute();
        Online.await("long latest", () -> latest.adapter.getItemCount() == 10 && latest.recyclerView.getChildCount() > 3);
        // Fewer than 10 children means only part of the list is laid out. That lets the test show
        // that the intent carries the adapter's whole list, not just the visible cells.
        assertTrue("longer than the screen", latest.recyclerView.getChildCount() < 10);
        latest.recyclerView.getChildAt(1).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("wallpos", -1));
        String[] colours = {"red", "green", "blue", "yellow"};
        ArrayList<String> expected = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            // The long list repeats four colours, with entry i taking colours[i % 4]: entries 4
            // and 8 are red again, and entry 9 is green.
            expected.add(server.url("wallpapers/images/" + colours[i % 4] + ".png"));
        }
        assertEquals(expected, intent.getStringArrayListExtra("wallpaperlist"));
    }

    @Test
    public void fiveStarsOpenTheStoreAndTwoStarsTheFeedbackForm() {
        // Selecting the popular tab opens the rating dialog rather than a page.
        activity.homeBottomNavigation.setSelectedItemId(R.id.popular);
        RatingDialog dialog = (RatingDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The idle lets the dialog lay out, so the rating bar has its width.
        shadowOf(Looper.getMainLooper()).idle();
        // The bar must be at least five star-drawable widths wide, so all five stars fit.
        assertTrue("five whole stars", dialog.ratingBar.getWidth() >= 5 * dialog.ratingBar.getProgressDrawable().getIntrinsicWidth());
        assertEquals("How was your experience with us?", dialog.titleView.getText());
        // Five stars close the dialog and open the app's store listing.
        dialog.ratingBar.setRating(5f);
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.dordavo.hdwallpaper", store.getDataString());

        activity.showFeedbackDialog();
        dialog = (RatingDialog) ShadowDialog.getLatestDialog();
        // A rating of two closes the dialog and opens FeedbackActivity instead.
        dialog.ratingBar.setRating(2f);
        assertFalse(dialog.isShowing());
        assertEquals(FeedbackActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
