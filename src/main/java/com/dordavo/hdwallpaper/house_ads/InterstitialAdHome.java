/*
 * onCreate wires the close and image taps, then sends one string request. LoadAdTask parses the
 * JSON reply, saves the ad id through AdConfigHolder, keeps the link on the activity and loads the
 * image with Glide, which reports to ImageLoadListener. A network error is passed to
 * PrefsResetListener and closes the screen, and so does a malformed reply.
 */
package com.dordavo.hdwallpaper.house_ads;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.dordavo.hdwallpaper.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.ads.AdConfigHolder;
import app.ads.ImageLoadListener;
import app.ads.PrefsResetListener;

/**
 * Full-screen house ad: asks the ad server for one ad, keeps its id in AdConfigHolder and shows
 * its image. A tap on the image opens the ad's link; "Close" or a failed load closes the screen.
 */
public class InterstitialAdHome extends AppCompatActivity {

    /** The ad to load; null means the ad server's address in R.string.house_interstitial_url. */
    public static String adUrl;

    public RelativeLayout parent;
    public ImageView adImage;
    public String link;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interstitial_ad_home);
        parent = findViewById(R.id.parent);
        adImage = findViewById(R.id.adImage);
        findViewById(R.id.ad_close).setOnClickListener(v -> finish());
        adImage.setOnClickListener(v -> {
            // A tap before the reply arrives, or on an ad that has no link, does nothing, because
            // link is still null.
            if (link != null) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                // The ad screen closes once the link has been handed off.
                finish();
            }
        });

        String url = adUrl != null ? adUrl : getString(R.string.house_interstitial_url);
        Volley.newRequestQueue(this).add(new StringRequest(url, new LoadAdTask(this), error -> {
            PrefsResetListener.INSTANCE.onErrorResponse(error);
            finish();
        }));
    }

    /**
     * Takes the ad server's answer (ads_id, image, link) and loads the image into adImage.
     */
    public static class LoadAdTask implements Response.Listener<String> {
        public final InterstitialAdHome home;

        public LoadAdTask(InterstitialAdHome home) {
            this.home = home;
        }

        @Override
        public void onResponse(String response) {
            // The reply can arrive after the screen has closed. Returning early avoids touching
            // views or starting a Glide load on a destroyed activity.
            if (home.isFinishing() || home.isDestroyed()) {
                return;
            }
            try {
                JSONObject ad = new JSONObject(response);
                // getString throws when ads_id is missing, so the id is saved only from a reply
                // that has one. In that case the catch closes the screen.
                new AdConfigHolder(home).setAdUnitId(ad.getString("ads_id"));
                home.link = ad.optString("link", null);
                Glide.with(home).load(ad.getString("image")).listener(new ImageLoadListener(this)).into(home.adImage);
            } catch (JSONException e) {
                home.finish();
            }
        }
    }
}
