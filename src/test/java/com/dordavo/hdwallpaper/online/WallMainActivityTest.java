/*
 * Opens WallMainActivity with HdWallpaperUrl pointing at a category file on the loopback
 * ContentServer. It then checks the grid the activity fills, the pager intent a tap sends, the
 * back button, and a failed load.
 */
package com.dordavo.hdwallpaper.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.bumptech.glide.Glide;
import com.dordavo.hdwallpaper.Hdwallpaper.activity.WallFullViewActivity;
import com.dordavo.hdwallpaper.Hdwallpaper.activity.WallMainActivity;
import com.dordavo.hdwallpaper.R;

import contentserver.ContentServer;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A category's wallpapers in WallMainActivity's grid, and its way back. */
@RunWith(RobolectricTestRunner.class)
public class WallMainActivityTest {
    ContentServer server;

    @Before
    public void start() {
        server = ContentServer.start();
    }

    @After
    public void stop() {
        server.stop();
        Glide.tearDown();
    }

    WallMainActivity open(String path) {
        // Each test chooses which served file the activity fetches.
        Intent intent = new Intent().putExtra("HdWallpaperUrl", server.url(path));
        return Robolectric.buildActivity(WallMainActivity.class, intent).setup().get();
    }

    @Test
    public void categoryGridShowsItsImagesAndATapOpensThePager() throws Exception {
        WallMainActivity activity = open("wallpapers/category/city.json");
        Online.await("grid", () -> activity.recyclerView.getChildCount() == 3);
        Online.await("images", () -> activity.recyclerView.getChildAt(0).findViewById(R.id.progressBar).getVisibility() == View.GONE);
        // titles holds the image URLs in the order city.json lists them: blue, red, green.
        assertEquals(Arrays.asList(server.url("wallpapers/images/blue.png"), server.url("wallpapers/images/red.png"),
                server.url("wallpapers/images/green.png")), activity.titles);

        activity.recyclerView.getChildAt(1).performClick();
        // The start is read from the application's record of started activities.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WallFullViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("wallpos", -1));
        // The pager receives the tapped index 1 and the same list.
        assertEquals(activity.titles, intent.getStringArrayListExtra("wallpaperlist"));
    }

    @Test
    public void backButtonLeavesTheScreen() {
        WallMainActivity activity = open("wallpapers/category/nature.json");
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedLoadLeavesTheGridEmpty() throws Exception {
        WallMainActivity activity = open("wallpapers/category/missing.json");
        // A logged request only shows that the fetch was sent. The 200 ms sleep lets its failure
        // reach the main looper, and await with an always-true condition then idles that looper
        // once.
        Online.await("request", () -> server.requests().contains("GET /wallpapers/category/missing.json"));
        Thread.sleep(200);
        Online.await("idle", () -> true);
        // A failed request adds no items.
        assertEquals(0, activity.recyclerView.getAdapter().getItemCount());
    }
}
