/*
 * Shared, stateless Volley response listener that casts each response to String and otherwise
 * ignores it.
 */
package app.ads;

import com.android.volley.Response;

public final class NoOpResponseListener implements Response.Listener{
    public static final NoOpResponseListener INSTANCE =  new NoOpResponseListener();

    private NoOpResponseListener() {
    }

    @Override
    public final void onResponse(Object response) {
        String s=(String)response;
    }

    }
