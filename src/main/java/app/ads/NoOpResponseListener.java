package app.ads;

import d.b.b.q;

/**
 * Single shared instance; the response is accepted and discarded.
 */
public final class NoOpResponseListener implements q.b_2{
    public static final NoOpResponseListener INSTANCE =  new NoOpResponseListener();

    private NoOpResponseListener() {
    }

    @Override
    public final void a(Object response) {
        // A non-String response throws ClassCastException here.
        String s=(String)response;
    }

    }
