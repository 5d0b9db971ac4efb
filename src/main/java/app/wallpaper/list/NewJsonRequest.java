/*
 * Volley JSON array request whose responses are always cached for one day, overriding the server's
 * cache headers. The body is turned into a string with the charset from the response headers and
 * parsed as a JSONArray. Any decoding or JSON failure is returned as a ParseError. Error parsing
 * and both delivery methods simply defer to the base request.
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

public class NewJsonRequest extends com.android.volley.toolbox.JsonArrayRequest {
  /**
   * The newFragment argument is not stored; only the other arguments go to the base request.
   */
  public NewJsonRequest(NewFragment newFragment, int method, String url,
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
      // A null result from parseCacheHeaders is replaced by an empty entry, so caching still
      // happens.
      if (cacheEntry == null) {
        cacheEntry = new Cache.Entry();
      }
      // Keep the response cached for one day
      long now = System.currentTimeMillis();
      // 86400000 ms is 24 h. Setting softTtl equal to ttl means the cached body is used as is,
      // with no background refresh, until that time.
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
      // Date and Last-Modified are parsed only when present.
      cacheEntry.responseHeaders = networkResponse.headers;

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
