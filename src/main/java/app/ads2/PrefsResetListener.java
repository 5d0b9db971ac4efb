package app.ads2;

import d.b.b.q;
import d.b.b.u;

public final class PrefsResetListener implements q.a_2 {
    public static final PrefsResetListener INSTANCE = new PrefsResetListener();

    private PrefsResetListener() { }

    @Override
    public final void a(u error) {
        AdConfigHolder.adUnitId = null;
    }
}
