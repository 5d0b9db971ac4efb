/*
 * Each engine owns one EdgeBorderDrawer built on its own surface holder. Visibility changes switch
 * the drawer's frame loop on and off. On destroy, the loop is stopped and the drawer is detached
 * from the holder and from the settings file before the base engine is torn down.
 */
package com.dordavo.hdwallpaper.SetWallpaper.Helper;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * Live wallpaper that draws the edge border set up in EdgeSetting, from the same saved settings,
 * while it is visible.
 */
public class CornerWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new CornerEngine();
    }

    public class CornerEngine extends Engine {
        public EdgeBorderDrawer drawer;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // The drawer registers itself for the surface callbacks and the settings changes.
            drawer = new EdgeBorderDrawer(CornerWallpaperService.this, surfaceHolder);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Frames run only while the wallpaper can be seen.
            drawer.setAnimating(visible);
        }

        @Override
        public void onDestroy() {
            // Stopping first removes any queued frame, so no frame runs after the callback and the
            // listener are gone.
            drawer.setAnimating(false);
            drawer.surfaceHolder.removeCallback(drawer);
            drawer.prefs.unregisterOnSharedPreferenceChangeListener(drawer.prefsListener);
            super.onDestroy();
        }
    }
}
