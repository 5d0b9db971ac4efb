/*
 * Volley JSON array request that caches every successful response for one day, whatever the
 * server's cache headers say. The body is decoded with the charset named in the response headers,
 * then parsed as a JSONArray. A decoding or parsing failure becomes a ParseError. Network errors
 * and deliveries pass through unchanged.
 */
package app.wallpaper.list;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;

public class LatestJsonRequest extends com.android.volley.toolbox.JsonArrayRequest {
  /**
   * The loadTask argument is not kept; only the remaining arguments reach the base request.
   */
  public LatestJsonRequest(LatestFragment.LoadTask loadTask, int method, String url,
      JSONArray body, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
    super(method, url, body, listener, errorListener);
  }

  @Override
  public VolleyError parseNetworkError(VolleyError error) {
    return error;
  }

  @Override
  public Response<JSONArray> parseNetworkResponse(NetworkResponse networkResponse) {
    try {
      Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(networkResponse);
      // When parseCacheHeaders gives null, a blank entry is made so the response is still cached.
      if (cacheEntry == null) {
        cacheEntry = new Cache.Entry();
      }
      // Keep the response cached for one day
      long now = System.currentTimeMillis();
      // 86400000 ms = 24 × 60 × 60 × 1000. ttl and softTtl are both absolute epoch times and
      // equal, so the cached copy is served with no refresh until it expires.
      long serverExpire = now + 86400000;
      cacheEntry.data = networkResponse.data;
      cacheEntry.softTtl = serverExpire;
      cacheEntry.ttl = serverExpire;
      String headerValue = networkResponse.headers.get("Date");
      if (headerValue != null) {
        cacheEntry.serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
      }
      String headerValue2 = networkResponse.headers.get("Last-Modified");
      if (headerValue2 != null) {
        cacheEntry.lastModified = HttpHeaderParser.parseDateAsEpoch(headerValue2);
      }
      cacheEntry.responseHeaders = networkResponse.headers;

      // The Date and Last-Modified values above are kept for later conditional requests.
      return Response.success(new JSONArray(new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers))), cacheEntry);
    } catch (UnsupportedEncodingException e) {
      ParseError error = new ParseError(e);
      return Response.error(error);
    } catch (JSONException je) {
      ParseError error = new ParseError(je);
      return Response.error(error);
    }
  }

  @Override
  public void deliverResponse(JSONArray obj) {
    super.deliverResponse(obj);
  }

  @Override
  public void deliverError(VolleyError error) {
    super.deliverError(error);
  }
}
