/*
 * onCreate sets up the list with an empty items list that it shares with AdsAdapter, then sends
 * one JSON array request. showAds fills that same list and tells the adapter to redraw. Because
 * the adapter keeps the reference, items is cleared and refilled, never replaced.
 */
package com.dordavo.hdwallpaper.ads;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.dordavo.hdwallpaper.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.ads.AdItem;
import app.ads.AdsAdapter;

/**
 * Exit screen shown after the menu closes: lists the house ads the ad server returns, each a
 * banner image that opens its link when tapped. "Exit" closes it.
 */
public class CustomAdActivity extends AppCompatActivity {

    /** The ad list to load; null means the ad server's address in R.string.house_ads_url. */
    public static String adsUrl;

    public RecyclerView recyclerView;
    public ArrayList<AdItem> items = new ArrayList<>();
    public AdsAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_ad);
        recyclerView = findViewById(R.id.ads_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new AdsAdapter(this, items);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.exit_button).setOnClickListener(v -> finish());

        // The static adsUrl is read once per onCreate. Setting it after the screen has opened does
        // not change that screen.
        String url = adsUrl != null ? adsUrl : getString(R.string.house_ads_url);
        // Without an answer the list stays empty; the screen still exits normally.
        Volley.newRequestQueue(this).add(new JsonArrayRequest(url, this::showAds, error -> {
        }));
    }

    /** Each entry has ads_id, image and link; entries without an image are skipped. */
    public void showAds(JSONArray response) {
        // Clearing first means a repeated response replaces the list instead of adding duplicates.
        items.clear();
        for (int i = 0; i < response.length(); i++) {
            JSONObject ad = response.optJSONObject(i);
            // optJSONObject gives null for an entry that is not an object, and a missing image
            // counts as empty, so both cases are dropped instead of throwing.
            if (ad == null || ad.optString("image").isEmpty()) {
                continue;
            }
            AdItem item = new AdItem();
            // A missing ads_id or link becomes an empty string, not null.
            item.adsId = ad.optString("ads_id");
            item.imageUrl = ad.optString("image");
            item.link = ad.optString("link");
            items.add(item);
        }
        adapter.notifyDataSetChanged();
    }
}
