/* Stand-in for Firebase Performance (com.google.firebase.perf.network), not the real SDK: nothing is measured or sent. */
package com.google.firebase.perf.network;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Hands connections and streams through unchanged, so what is read is exactly what the server
 * sent.
 */
public class FirebasePerfUrlConnection {

    public static Object instrument(Object connection) {
        return connection;
    }

    public static InputStream openStream(URL url) throws IOException {
        return url.openStream();
    }
}
