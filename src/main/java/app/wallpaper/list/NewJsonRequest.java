package app.wallpaper.list;

import d.b.b.l;
import d.b.b.n;
import d.b.b.q;
import d.b.b.u;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The same caching as LatestJsonRequest: every response gets a one-day lifetime.
 */
public class NewJsonRequest extends d.b.b.w.i_2 {
  public NewJsonRequest(NewFragment newFragment, int method, String url,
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
      // A fresh entry stands in when none is returned, so the assignments below always have a
      // target.
      d.b.b.b_2.a_2 cacheEntry = b.w.c_2.a(networkResponse);
      if (cacheEntry == null) {
        cacheEntry = new d.b.b.b_2.a_2();
      }
      // Keep the response cached for one day
      long now = System.currentTimeMillis();
      // 86400000 ms is one day, 24 × 60 × 60 × 1000, counted from now.
      long serverExpire = now + 86400000;
      cacheEntry.a = networkResponse.a;
      cacheEntry.f = serverExpire;
      cacheEntry.e = serverExpire;
      // Each header is parsed only when the response has it.
      String headerValue = (String) networkResponse.b.get("Date");
      if (headerValue != null) {
        cacheEntry.c = b.w.c_2.e(headerValue);
      }
      String headerValue2 = (String) networkResponse.b.get("Last-Modified");
      if (headerValue2 != null) {
        cacheEntry.d = b.w.c_2.e(headerValue2);
      }
      cacheEntry.g = networkResponse.b;

      // The charset comes from the headers. A body that is not a JSON array goes to the catch
      // below.
      return new q<>(new JSONArray(new String(networkResponse.a, b.w.c_2.a(networkResponse.b))), cacheEntry);
    } catch (UnsupportedEncodingException e) {
      // Both failure kinds are wrapped and returned as errors rather than thrown.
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
