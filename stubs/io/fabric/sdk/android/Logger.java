/* Stand-in for Fabric (io.fabric.sdk.android), not the real SDK: no network. */
package io.fabric.sdk.android;

import android.util.Log;

/** Fabric's logger; isLoggable(tag, level) tells whether a message of that level is logged (INFO and up). */
public class Logger {
    public boolean isLoggable(String tag, int level) {
        return level >= Log.INFO;
    }
}
