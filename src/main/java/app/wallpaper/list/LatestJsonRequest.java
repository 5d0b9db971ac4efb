package app.wallpaper.list;

import d.b.b.l;
import d.b.b.n;
import d.b.b.q;
import d.b.b.u;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * An array request that stores every response with a one-day lifetime measured from the local
 * clock.
 */
public class LatestJsonRequest extends d.b.b.w.i_2 {
  public LatestJsonRequest(LatestFragment.LoadTask loadTask, int method, String url,
      JSONArray body, q.b_2<JSONArray> listener, q.a_2 errorListener) {
    super(method, url, body, listener, errorListener);
  }

  @Override
  public u b(u error) {
    return error;
  }

  @Override
  public q<JSONArray> a(l networkResponse) {
    try {
      // A null result is replaced with a fresh entry, so the fields below can always be set.
      d.b.b.b_2.a_2 cacheEntry = b.w.c_2.a(networkResponse);
      if (cacheEntry == null) {
        cacheEntry = new d.b.b.b_2.a_2();
      }
      // Keep the response cached for one day
      long now = System.currentTimeMillis();
      // 86400000 ms = 24 × 60 × 60 × 1000. The same value goes into both fields below.
      long serverExpire = now + 86400000;
      cacheEntry.a = networkResponse.a;
      cacheEntry.f = serverExpire;
      cacheEntry.e = serverExpire;
      // Header fields are copied only when present. A missing header leaves that field unchanged.
      String headerValue = (String) networkResponse.b.get("Date");
      if (headerValue != null) {
        cacheEntry.c = b.w.c_2.e(headerValue);
      }
      String headerValue2 = (String) networkResponse.b.get("Last-Modified");
      if (headerValue2 != null) {
        cacheEntry.d = b.w.c_2.e(headerValue2);
      }
      cacheEntry.g = networkResponse.b;

      // The body is decoded with the charset chosen from the headers, then parsed as one JSON
      // array.
      return new q<>(new JSONArray(new String(networkResponse.a, b.w.c_2.a(networkResponse.b))), cacheEntry);
    } catch (UnsupportedEncodingException e) {
      // Decoding and parse failures become an error result instead of being thrown.
      n error = new n(e);
      return new q<>(error);
    } catch (JSONException je) {
      n error = new n(je);
      return new q<>(error);
    }
  }

  @Override
  public void a(Object obj) {
    super.a((JSONArray) obj);
  }

  @Override
  public void a(u error) {
    super.a(error);
  }
}
