/*
 * Starts SplashScreen under Robolectric, with or without a data extra, and checks three things:
 * which activity it starts next, how many interstitials were shown and whether the splash
 * finishes. The ad is driven by two static fields on InterstitialAd, testFill, which each test
 * sets before starting, and shownCount, which is read afterwards. start takes the activity through
 * its full lifecycle and then drains the main looper. This lets queued work run before the
 * assertions.
 */
package com.dordavo.hdwallpaper.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.dordavo.hdwallpaper.FullViewActivity;
import com.dordavo.hdwallpaper.SetWallpaper.dordavo.MainActivity;
import com.dordavo.hdwallpaper.SetWallpaper.dordavo.SplashScreen;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Where the launcher screen goes, depending on the interstitial, the network and "data". */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @After
    public void resetAds() {
        // Both fields are static and outlive a test, so without this reset a true testFill or a
        // nonzero count would carry into the next test.
        InterstitialAd.testFill = false;
        InterstitialAd.shownCount = 0;
    }

    private SplashScreen start(String data) {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, SplashScreen.class);
        if (data != null) {
            intent.putExtra("data", data);
        }
        // setup runs create, start, postCreate, resume and visible in turn. The idle call then
        // runs everything still queued on the main looper.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    @Test
    public void loadedInterstitialWithDataOpensThePushedImage() {
        InterstitialAd.testFill = true;
        SplashScreen splash = start("http://127.0.0.1/pushed.jpg");

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(FullViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1/pushed.jpg", next.getStringExtra("Image_url"));
        assertEquals(1, InterstitialAd.shownCount);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void loadedInterstitialWithoutOrWithEmptyDataOpensTheMenu() {
        InterstitialAd.testFill = true;
        // null leaves the extra off the intent while the empty string puts it on, and both must
        // lead to the menu. Each run shows the ad once, which gives 2 after the loop.
        for (String data : new String[]{null, ""}) {
            SplashScreen splash = start(data);
            Intent next = shadowOf(splash).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(splash.isFinishing());
        }
        assertEquals(2, InterstitialAd.shownCount);
    }

    @Test
    public void offlineGoesToTheMenuWithoutAnAd() throws Exception {
        InterstitialAd.testFill = true;
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network is how this test makes the device look offline to the splash
        // screen.
        shadowOf(cm).setActiveNetworkInfo(null);

        SplashScreen splash = start("http://127.0.0.1/pushed.jpg");
        ShadowActivity shadow = shadowOf(splash);
        // The start is polled for every 10 ms for up to 5000 ms rather than expected right after
        // start. If nothing arrives, next stays null and the following assertion fails with a
        // NullPointerException. peek leaves the intent in place for getNextStartedActivity to
        // take.
        long end = System.currentTimeMillis() + 5000;
        while (shadow.peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        Intent next = shadow.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // No show at all, even though testFill is true.
        assertEquals(0, InterstitialAd.shownCount);
    }
}
