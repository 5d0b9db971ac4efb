/* Stand-in for Fabric (io.fabric.sdk.android) under the short names the code calls, not the real SDK: no network. */
package f.a.a.a;

import android.util.Log;

/** Fabric's logger; a(tag, level) tells whether a message of that level is logged (INFO and up). */
public class c_2 {
    public boolean a(String tag, int level) {
        return level >= Log.INFO;
    }
}
