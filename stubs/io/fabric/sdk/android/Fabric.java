/* Stand-in for Fabric (io.fabric.sdk.android), not the real SDK: no network. */
package io.fabric.sdk.android;

import android.content.Context;

/** Fabric: with(Context, kits) initialises, getLogger() gives the logger. */
public class Fabric {
    private static final Logger logger = new Logger();

    /**
     * Does nothing here; real Fabric starts the given kits.
     */
    public static void with(Context context, Object... kits) {
    }

    public static Logger getLogger() {
        return logger;
    }
}
