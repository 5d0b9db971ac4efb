/* Stand-in for Google Mobile Ads (com.google.android.gms.ads), not the real SDK: no network, nothing ever fills. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A load is answered on the main looper: with no fill, unless a test has set {@link #testFill},
 * in which case the ad counts as loaded. show() only records that it was shown.
 */
public class InterstitialAd {
    /** Set by tests only: makes the next loads succeed. */
    public static boolean testFill;
    /** Set by show(), for tests. */
    public static int shownCount;

    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        final boolean fill = testFill;
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = fill;
            if (adListener == null) {
                return;
            }
            if (fill) {
                adListener.onAdLoaded();
            } else {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Only counts the show and never calls onAdClosed; the real ad goes full screen and reports
     * its close.
     */
    public void show() {
        if (loaded) {
            shownCount++;
        }
    }
}
