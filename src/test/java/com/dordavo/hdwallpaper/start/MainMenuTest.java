/*
 * Builds MainActivity, the start menu, clicks its buttons, and reads the next started activity or
 * the last permission request from its shadow. The ad tests drive the interstitial through static
 * state (InterstitialAd.testFill, shownCount and LightingLauncher.interstitialAd). That state
 * carries over between tests, so resetAds clears it after each one.
 */
package com.dordavo.hdwallpaper.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.dordavo.hdwallpaper.Hdwallpaper.activity.WallHomeActivity;
import com.dordavo.hdwallpaper.R;
import com.dordavo.hdwallpaper.SetWallpaper.dordavo.BackPressHandler;
import com.dordavo.hdwallpaper.SetWallpaper.dordavo.EdgeSetting;
import com.dordavo.hdwallpaper.SetWallpaper.dordavo.MainActivity;
import com.dordavo.hdwallpaper.SetWallpaper.dordavo.wallpaper;
import com.dordavo.hdwallpaper.notification.activities.LightingActivity;
import com.dordavo.hdwallpaper.notification.activities.RoundViewActivity;
import com.google.android.gms.ads.InterstitialAd;

import core.edge.lighting.settings.prefs.PreferenceEditorHolder;
import helper.ads.LightingLauncher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The menu's buttons, and the interstitial rules the menu and back presses rest on. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    @After
    public void resetAds() {
        InterstitialAd.testFill = false;
        InterstitialAd.shownCount = 0;
        LightingLauncher.interstitialAd = null;
    }

    private static MainActivity menu() {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work that setup posted to the main looper, such as the interstitial load,
        // before a test looks at it.
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }

    private static String clickAndGetStarted(MainActivity menu, int id) {
        menu.findViewById(id).performClick();
        // Each click must start an activity; if none was started, getNextStartedActivity returns
        // null and the call fails.
        return shadowOf(menu).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void eachMenuButtonOpensItsScreen() {
        // Granted first, so edge lighting opens its screen directly instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        MainActivity menu = menu();

        assertEquals(EdgeSetting.class.getName(), clickAndGetStarted(menu, R.id.edge));
        assertEquals(wallpaper.class.getName(), clickAndGetStarted(menu, R.id.setwall));
        assertEquals(RoundViewActivity.class.getName(), clickAndGetStarted(menu, R.id.layout_round_corner));
        assertEquals(LightingActivity.class.getName(), clickAndGetStarted(menu, R.id.layout_edge_lighting));
        assertEquals(WallHomeActivity.class.getName(), clickAndGetStarted(menu, R.id.hdwall));

        // Auto wallpaper asks for both storage permissions with code 120 before anything opens.
        menu.findViewById(R.id.auto_wall).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(menu).getLastRequestedPermission();
        assertEquals(120, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
    }

    @Test
    public void edgeLightingWithoutPhoneStateAsksForItFirst() {
        MainActivity menu = menu();
        menu.findViewById(R.id.layout_edge_lighting).performClick();

        // Drains every queued start. Any intent that was started must be implicit (no component),
        // so none of the app's own screens opened before the permission.
        for (Intent started; (started = shadowOf(menu).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent());
        }
        ShadowActivity.PermissionsRequest request = shadowOf(menu).getLastRequestedPermission();
        // Without READ_PHONE_STATE, the button requests that permission alone, with code 108.
        assertEquals(108, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);
    }

    @Test
    public void loadedInterstitialShowsOnMenuScreensAndOnBack() {
        InterstitialAd.testFill = true;
        MainActivity menu = menu();
        // testFill makes the shared ad load during menu().
        assertTrue(LightingLauncher.interstitialAd.isLoaded());

        menu.findViewById(R.id.setwall).performClick();
        // Opening a menu screen shows the loaded ad once; a back press through
        // BackPressHandler.handle shows it again, for a count of 2.
        assertEquals(1, InterstitialAd.shownCount);
        BackPressHandler.handle();
        assertEquals(2, InterstitialAd.shownCount);
    }

    @Test
    public void withoutAFillOrWhenAdFreeNothingIsShown() {
        MainActivity menu = menu();
        menu.findViewById(R.id.setwall).performClick();
        // Without testFill no ad loads, so neither the screen nor the back press shows anything.
        BackPressHandler.onBackPressed();
        assertEquals(0, InterstitialAd.shownCount);

        InterstitialAd.testFill = true;
        LightingLauncher.interstitialAd = null;
        // Premium makes the app ad-free, so loadInterstitial leaves the ad null even when a fill
        // is available.
        new PreferenceEditorHolder(menu).setPremium(true);
        LightingLauncher.loadInterstitial(menu);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(LightingLauncher.interstitialAd);
        assertTrue(LightingLauncher.isAdFree(menu));
    }

    @Test
    public void purchaseResultWithoutAStoredPurchaseClearsTheAdState() {
        MainActivity menu = menu();
        SharedPreferences prefs = menu.getSharedPreferences(PreferenceEditorHolder.PREFS_NAME, Context.MODE_PRIVATE);
        // key_ads_removed starts as true, so clearing it can be seen.
        prefs.edit().putBoolean("key_ads_removed", true).apply();

        // Request code 501 with result 0 (cancelled) and no data.
        menu.onActivityResult(501, 0, null);

        // Because the defaults are true, these checks pass only if the keys were written as false,
        // not if they are merely absent.
        assertFalse(prefs.getBoolean("key_ads_removed", true));
        assertFalse(prefs.getBoolean("key_premium", true));
    }
}
