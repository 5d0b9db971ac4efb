/*
 * Builds a LatestJsonRequest and feeds raw bodies straight to parseNetworkResponse, with no
 * network involved. It checks the parsed array, the cache entry's lifetime, and the error returned
 * for bodies that are not a JSON array.
 */
package com.dordavo.hdwallpaper.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.wallpaper.list.LatestJsonRequest;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rule the online lists rest on: a list is cached for one day, a body that is no JSON array is a parse error. */
@RunWith(RobolectricTestRunner.class)
public class OnlineRulesTest {

    static Response<JSONArray> parse(String body) {
        // The URL is never fetched. The listeners can stay empty because parseNetworkResponse only
        // returns its Response and does not deliver it.
        LatestJsonRequest request = new LatestJsonRequest(null, 0, "http://127.0.0.1/latest.json", null, r -> { }, e -> { });
        return request.parseNetworkResponse(new NetworkResponse(body.getBytes(StandardCharsets.UTF_8), Collections.emptyMap()));
    }

    @Test
    public void listsAreCachedForOneDayAndBrokenBodiesAreParseErrors() {
        long before = System.currentTimeMillis();
        Response<JSONArray> ok = parse("[{\"title\":\"a\"}]");
        assertEquals("a", ok.result.optJSONObject(0).optString("title"));
        // ttl is an absolute time, so it must be one day (86,400,000 ms) after some moment between
        // the start and the end of parsing.
        assertTrue(ok.cacheEntry.ttl >= before + 86400000L && ok.cacheEntry.ttl <= System.currentTimeMillis() + 86400000L);
        // With equal soft and hard TTLs the entry is never served stale while it refreshes: it is
        // fresh until it expires and is then fetched again.
        assertEquals(ok.cacheEntry.ttl, ok.cacheEntry.softTtl);
        assertTrue(parse("<html>").error instanceof ParseError);
        assertTrue(parse("{\"title\":\"a\"}").error instanceof ParseError);
    }
}
