/*
 * Static helpers shared by the lighting tests. Settings go through the app's own preference
 * holder, package_list rows through PackageDatabaseHelper, and service starts are read back from
 * the application shadow. A test makes the app act, takes the started intent with
 * nextServiceIntent, then hands it to a service built by lightingService through deliver, which
 * runs queued main-looper tasks before returning.
 */
package com.dordavo.hdwallpaper.lighting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import org.robolectric.RuntimeEnvironment;

import com.dordavo.hdwallpaper.notification.Services.GalaxyLightingService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import app.db.PackageDatabaseHelper;
import app.edge.lighting.applist.model.AppInfo;
import core.edge.lighting.settings.prefs.PreferenceEditorHolder;

/** Shared set-up for the edge lighting tests: stored settings, package_list rows, the service. */
final class LightingTestSupport {
    private LightingTestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Uses PreferenceEditorHolder's preferences so stored values are the ones the code under test
     * reads.
     */
    static SharedPreferences prefs() {
        return new PreferenceEditorHolder(app()).preferences;
    }

    static void store(String key, boolean value) {
        // commit writes at once, so the value is in place before the next call into the app.
        prefs().edit().putBoolean(key, value).commit();
    }

    static void addRow(String name, String pkg, int status) {
        // Passes -1 as the id and null as the fourth argument; only name, package and status vary.
        new PackageDatabaseHelper(app()).insertApp(new AppInfo(-1, name, pkg, null, status));
    }

    /** The next intent the app started for GalaxyLightingService, or null. */
    static Intent nextServiceIntent() {
        // Starts of other services are taken off the queue and skipped; an empty queue gives null
        // and ends the loop.
        Intent intent = shadowOf(app()).getNextStartedService();
        while (intent != null && !GalaxyLightingService.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app()).getNextStartedService();
        }
        return intent;
    }

    static ServiceController<GalaxyLightingService> lightingService() {
        // Only create runs here; onStartCommand comes later through deliver.
        return Robolectric.buildService(GalaxyLightingService.class).create();
    }

    /** Delivers an intent the app sent to the running service, as the system would. */
    static GalaxyLightingService deliver(ServiceController<GalaxyLightingService> service, Intent intent) {
        // Every delivery uses flags 0 and start id 1.
        service.get().onStartCommand(intent, 0, 1);
        // Idling runs posted view additions and removals before the caller inspects the service.
        shadowOf(Looper.getMainLooper()).idle();
        return service.get();
    }

    static List<View> overlayViews(GalaxyLightingService service) {
        // The window manager's shadow records added views, which tests use to see whether an
        // overlay is on screen.
        ShadowWindowManagerImpl shadow = Shadow.extract(service.getSystemService(WindowManager.class));
        return shadow.getViews();
    }
}
