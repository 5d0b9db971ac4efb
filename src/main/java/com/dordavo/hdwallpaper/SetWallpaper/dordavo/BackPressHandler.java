/*
 * Static methods only. Every entry point ends in handle, which reads the shared LightingLauncher
 * field again on each call.
 */
package com.dordavo.hdwallpaper.SetWallpaper.dordavo;

import helper.ads.LightingLauncher;

/**
 * Run by screens on back: shows the interstitial that LightingLauncher holds, when one has
 * loaded. The three names are kept for the callers that use them.
 */
public class BackPressHandler {

    public static void handle() {
        // The null check comes first, so a screen may call this before any interstitial has been
        // created.
        if (LightingLauncher.interstitialAd != null && LightingLauncher.interstitialAd.isLoaded()) {
            LightingLauncher.interstitialAd.show();
        }
    }

    public static void onBackPressed() {
        handle();
    }

    public static void handleBackPress() {
        handle();
    }
}
