/*
 * Keeps a Context per instance, while setAdUnitId writes one static ad unit id that every instance
 * shares.
 */
package app.ads;

import android.content.Context;

public class AdConfigHolder {
    public static String adUnitId;
    public Context context;
    public AdConfigHolder(Context context) {
        this.context = context;
    }
    public void setAdUnitId(String adUnitId) {
        AdConfigHolder.adUnitId = adUnitId;
    }
}
