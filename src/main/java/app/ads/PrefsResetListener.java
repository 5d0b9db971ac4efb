/*
 * Volley error listener, shared as one instance, that clears the static AdConfigHolder.adUnitId
 * when a request fails.
 */
package app.ads;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class PrefsResetListener implements Response.ErrorListener {
    public static final PrefsResetListener INSTANCE = new PrefsResetListener();

    private PrefsResetListener() { }

    @Override
    public final void onErrorResponse(VolleyError error) {
        AdConfigHolder.adUnitId = null;
    }
}
