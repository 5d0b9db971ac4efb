/*
 * Keeps the app's ad objects in static fields shared by every screen. prepare and launch only
 * forward to loadInterstitial and showInterstitial. A load must come before a show, because a show
 * does nothing until the held ad has finished loading. The ad-free check reads key_premium through
 * a new PreferenceEditorHolder on each call.
 */
package helper.ads;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dordavo.hdwallpaper.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import core.edge.lighting.settings.prefs.PreferenceEditorHolder;

/**
 * Loads and shows the app's interstitial, which it holds statically so every screen shows the
 * same loaded ad, and places a loaded native ad in its slot. Nothing is loaded or shown when the
 * user has bought the ad-free version.
 */
public class LightingLauncher {

    /** The interstitial loaded by prepare/loadInterstitial; null before the first load. */
    public static InterstitialAd interstitialAd;
    /** The native ad shown in a slot, destroyed when a newer one replaces it. */
    public static UnifiedNativeAd nativeAd;

    public static void prepare(Activity activity) {
        loadInterstitial(activity);
    }

    public static void loadInterstitial(Activity activity) {
        if (isAdFree(activity)) {
            return;
        }
        // Each call makes a new InterstitialAd and replaces the field, dropping the earlier one
        // even if it had loaded; until the new one loads, showInterstitial shows nothing.
        InterstitialAd ad = new InterstitialAd(activity);
        ad.setAdUnitId(activity.getString(R.string.interstitialAd_id));
        ad.loadAd(new AdRequest.Builder().build());
        interstitialAd = ad;
    }

    public static void launch(Activity activity) {
        showInterstitial(activity);
    }

    /** Shows the held interstitial when one has loaded; otherwise does nothing. */
    public static void showInterstitial(Activity activity) {
        // isLoaded stays false while the request is still running or after it has failed, so an
        // early call is skipped without error.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /** Puts the loaded native ad into the container, replacing (and destroying) an earlier one. */
    public static void populateNativeAd(Activity activity, FrameLayout container, UnifiedNativeAd ad) {
        // A finishing activity gets no ad: the new ad is destroyed right away and the one already
        // held stays in place.
        if (activity.isFinishing()) {
            ad.destroy();
            return;
        }
        if (nativeAd != null) {
            // The previous native ad is destroyed before its reference is dropped, so at most one
            // stays alive.
            nativeAd.destroy();
        }
        nativeAd = ad;
        TextView label = new TextView(activity);
        label.setText(R.string.native_ad_label);
        // The container is cleared first, so repeated calls leave a single label in the slot.
        container.removeAllViews();
        container.addView(label);
    }

    /** True when a purchase removing the ads is stored. */
    public static boolean isAdFree(Context context) {
        return new PreferenceEditorHolder(context).isPremium();
    }
}
