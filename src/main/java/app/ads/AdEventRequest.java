/*
 * Volley string request that reports one ad event. The listener and error listener receive the
 * server's answer, and the form body carries the ad id, the event type, the package name taken
 * from the adapter's context and a constant ad_type.
 */
package app.ads;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Request whose form parameters identify the ad, the event type and this app.
 */
public class AdEventRequest extends StringRequest {
   public final AdsAdapter adapter;
   public final String adsId;
   public final String adType;
    public AdEventRequest(AdsAdapter adsAdapter, int method, String url, Response.Listener listener, Response.ErrorListener errorListener, String adsId, String adType) {
        super(method,url,listener,errorListener);
        this.adapter=adsAdapter;
        this.adsId=adsId;
        this.adType=adType;
    }

    @Override
    public Map<String, String> getParams() {
        // A new map is built on each call. Volley reads it only when it builds the body of a POST
        // or PUT request.
        Map<String, String> hm=new HashMap<>();
        hm.put("ads_id", adsId);
        hm.put("type",adType);
        hm.put("app_package_name", adapter.context.getPackageName());
        // Fixed at "3" for every request, independent of the adType passed in.
        hm.put("ad_type", "3");
        return hm;
    }
}
