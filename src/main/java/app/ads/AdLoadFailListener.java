/*
 * AdMob listener whose load-failure callback does nothing, so failed ad loads pass silently.
 */
package app.ads;

import com.google.android.gms.ads.AdListener;

public final class AdLoadFailListener extends AdListener {
    @Override
    public void onAdFailedToLoad(int errorCode) {
    }
    }
