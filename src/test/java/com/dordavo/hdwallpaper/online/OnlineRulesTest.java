package com.dordavo.hdwallpaper.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.model.Defaults;
import app.model.ItemInfo;
import app.wallpaper.adapter.CategoryAdapter;
import app.wallpaper.list.NewJsonRequest;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.bumptech.glide.Glide;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** The rules the online lists rest on: the one-day cache, broken bodies, the category click counter. */
@RunWith(RobolectricTestRunner.class)
public class OnlineRulesTest {

    @After
    public void stop() {
        Glide.tearDown();
    }

    @Test
    public void listResponsesAreCachedForOneDayAndBrokenBodiesAreParseErrors() {
        NewJsonRequest request = new NewJsonRequest(null, 0, "http://127.0.0.1/x.json", null, r -> { }, e -> { });
        long before = System.currentTimeMillis();
        Response<JSONArray> ok = request.parseNetworkResponse(new NetworkResponse(
                "[{\"title\":\"a\"}]".getBytes(StandardCharsets.UTF_8), Collections.emptyMap()));
        assertEquals(1, ok.result.length());
        assertTrue(ok.cacheEntry.ttl >= before + 86400000L && ok.cacheEntry.ttl <= System.currentTimeMillis() + 86400000L);
        assertEquals(ok.cacheEntry.ttl, ok.cacheEntry.softTtl);

        Response<JSONArray> broken = request.parseNetworkResponse(new NetworkResponse(
                "<html>".getBytes(StandardCharsets.UTF_8), Collections.emptyMap()));
        assertTrue(broken.error instanceof ParseError);
    }

    @Test
    public void categoryTapsCountOneToThreeAndWrap() {
        ItemInfo item = new ItemInfo();
        item.text1 = "Nature";
        item.text3 = "http://127.0.0.1/nature.json";
        ArrayList<ItemInfo> items = new ArrayList<>(Collections.singletonList(item));
        CategoryAdapter adapter = new CategoryAdapter(RuntimeEnvironment.getApplication(), items);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, 0);
        Defaults.startIndex = 1;
        int[] seen = new int[4];
        for (int i = 0; i < 4; i++) {
            holder.itemView.performClick();
            seen[i] = Defaults.startIndex;
        }
        assertEquals("[2, 3, 1, 2]", Arrays.toString(seen));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("http://127.0.0.1/nature.json", intent.getStringExtra("HdWallpaperUrl"));
    }
}
