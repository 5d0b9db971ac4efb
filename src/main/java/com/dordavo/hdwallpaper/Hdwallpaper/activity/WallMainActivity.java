/*
 * Shows a two-column grid of wallpaper titles loaded from the JSON array at the URL passed in the
 * HdWallpaperUrl extra. onCreate wires up the grid and a first adapter, then starts
 * fetchWallpapers. Its Volley request parses the array and caches it for a day, and on success
 * hands it to showWallpapers. showWallpapers refills titles and installs a new adapter. An
 * adaptive banner ad, sized to the screen width in dp, is paused, resumed and destroyed with the
 * activity.
 */
package com.dordavo.hdwallpaper.Hdwallpaper.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavo.hdwallpaper.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.dordavo.hdwallpaper.SetWallpaper.dordavo.BackPressHandler;
import app.wallpaper.adapter.UrlWallpaperAdapter;
import app.model.ItemInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WallMainActivity extends AppCompatActivity {
    public RecyclerView recyclerView;

    /**
     * Stays empty until onCreate reads the extra. fetchWallpapers requests whatever this holds
     * when it is called.
     */
    public String wallpaperUrl = "";

    public ImageView backButton;
    public UrlWallpaperAdapter wallpaperAdapter;
    /**
     * Each screen has its own titles. showWallpapers clears it before refilling.
     */
    public ArrayList<String> titles = new ArrayList<>();
    public ArrayList<ItemInfo> wallpaperItems = new ArrayList<>();
    public int spanCount = 2;

    public AdView mainAdView;
    public FrameLayout mainAdContainer;


    @Override
    public void onBackPressed() {
        // Back, including the on-screen back button, goes through BackPressHandler.handle(), then
        // the activity finishes.
        BackPressHandler.handle();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall_main);
        recyclerView = findViewById(R.id.recyclerview);
        backButton = findViewById(R.id.back);
        mainAdContainer = findViewById(R.id.adContainerView);

        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), spanCount));
        // This first adapter shows titles while the list is still empty. showWallpapers later
        // swaps in a new adapter.
        wallpaperAdapter = new UrlWallpaperAdapter(getApplicationContext(), titles);
        recyclerView.setAdapter(wallpaperAdapter);

        Bundle extras = getIntent().getExtras();
        // getExtras() returns null for an intent without extras, so callers must start this
        // activity with HdWallpaperUrl set.
        wallpaperUrl = extras.getString("HdWallpaperUrl");


        // The request runs in the background. Volley delivers its result on the main thread, so it
        // arrives only after onCreate has returned.
        fetchWallpapers();

        // Advertisement
        mainAdView = new AdView(this);

        mainAdView.setAdUnitId(getString(R.string.banner_fb));

        mainAdContainer.addView(mainAdView);

        AdRequest.Builder adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID");

        Display display = getWindowManager().getDefaultDisplay();

        DisplayMetrics outMetrics = new DisplayMetrics();

        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;

        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

        mainAdView.setAdSize(adSize);

        AdRequest request = adRequest.build();

        mainAdView.loadAd(request);


        backButton.setOnClickListener(view -> onBackPressed());

    }

    public void fetchWallpapers() {

        // On a failed request the grid keeps whatever it already shows, and a message says so.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, wallpaperUrl, null, response -> {
            showWallpapers(response);
            // The lambda reads the field when it runs, so this notifies the new adapter that
            // showWallpapers just installed.
            wallpaperAdapter.notifyDataSetChanged();
        }, error -> {
            Toast.makeText(this, R.string.msg_load_failed, Toast.LENGTH_SHORT).show();
        }) {
            // These overrides only call up or return their input, so responses and errors keep
            // Volley's default handling.
            @Override
            public void deliverResponse(JSONArray response) {
                super.deliverResponse(response);
            }

            @Override
            public Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
                try {
                    // parseCacheHeaders returns null when the headers forbid caching. A blank
                    // entry is made instead, so the response is cached anyway.
                    Cache.Entry cache = HttpHeaderParser.parseCacheHeaders(response);
                    if (cache == null) {
                        cache = new Cache.Entry();
                    }
                    // Keep the response cached for one day, whatever the server headers say
                    long now = System.currentTimeMillis();
                    // 24*60*60*1000 is 86,400,000 ms, which fits in an int before it is added to
                    // the long. softTtl and ttl are equal, so the entry is served from the cache
                    // until that moment and fetched again afterwards, with no soft-expiry window
                    // in between.
                    long softExpire = now + 24 * 60 * 60 * 1000;
                    cache.data = response.data;
                    cache.softTtl = softExpire;
                    cache.ttl = softExpire;
                    String headerValue;
                    headerValue = response.headers.get("Date");
                    if (headerValue != null) {
                        cache.serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
                    }
                    headerValue = response.headers.get("Last-Modified");
                    if (headerValue != null) {
                        cache.lastModified = HttpHeaderParser.parseDateAsEpoch(headerValue);
                    }

                    cache.responseHeaders = response.headers;

                    // parseCharset reads the charset from Content-Type and falls back to Volley's
                    // default when none is named.
                    String jsonString = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
                    JSONArray jsonData = new JSONArray(jsonString);
                    return Response.success(jsonData, cache);
                } catch (UnsupportedEncodingException e) {
                    // Both kinds of parse failure become a ParseError, which reaches the error
                    // listener and its toast.
                    return Response.error(new ParseError(e));
                } catch (JSONException je) {
                    return Response.error(new ParseError(je));
                }
            }


            @Override
            public VolleyError parseNetworkError(VolleyError volleyError) {
                return volleyError;
            }

            @Override
            public void deliverError(VolleyError error) {
                super.deliverError(error);
            }
        };
        // Volley.newRequestQueue builds and starts a new queue, so each call to fetchWallpapers
        // uses its own queue.
        Volley.newRequestQueue(this).add(jsonArrayRequest);

    }

    /**
     * Skips each malformed entry. The adapter is rebuilt over the titles of the others.
     */
    public void showWallpapers(JSONArray data) {
        try {
            if (titles != null) {
                titles.clear();
            }
        } catch (Exception ignored) {
        }
        for (int i = 0; i < data.length(); i++) {
            try {
                // getJSONObject throws when an entry is not an object, and getString throws when
                // it has no title. Either way the entry is skipped. For
                // [{"title":"A"},5,{"title":"B"}], titles ends up as [A, B].
                JSONObject jsonObject = data.getJSONObject(i);
                ItemInfo item = new ItemInfo();
                item.text1 = jsonObject.getString("title");
                wallpaperItems.add(item);
                titles.add(item.text1);
                wallpaperAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
                continue;
            }
        }
        try {
            // A new adapter and a fresh grid layout manager with spanCount columns replace the old
            // ones. Any exception here is swallowed.
            wallpaperAdapter = new UrlWallpaperAdapter(getApplicationContext(), titles);
            recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), spanCount));
            recyclerView.setAdapter(wallpaperAdapter);
            // Marks position 0 as changed, with the title count passed as the payload.
            wallpaperAdapter.notifyItemChanged(0, Integer.valueOf(titles.size()));
        } catch (Exception ignored) {

        }
    }


    @Override
    public void onDestroy() {
        if (mainAdView != null) {
            mainAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The ad is paused before super.onPause and resumed after super.onResume. onDestroy
        // destroys it before the activity goes.
        if (mainAdView != null) {
            mainAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mainAdView != null) {
            mainAdView.resume();
        }
    }
}
