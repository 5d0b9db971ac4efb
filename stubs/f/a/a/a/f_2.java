/* Stand-in for Fabric (io.fabric.sdk.android) under the short names the code calls, not the real SDK: no network. */
package f.a.a.a;

import android.content.Context;

/** Fabric: a(Context, kits) initialises, a() gives the logger. */
public class f_2 {
    private static final c_2 logger = new c_2();

    public static void a(Context context, d.f.a.a_2... kits) {
    }

    public static c_2 a() {
        return logger;
    }
}
