/* Stand-in for Google Mobile Ads (com.google.android.gms.ads), not the real SDK: no network, nothing ever fills. */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** An empty view: a banner load never fills. */
public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    /**
     * Does nothing here; the real view requests and shows a banner.
     */
    public void loadAd(AdRequest request) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
