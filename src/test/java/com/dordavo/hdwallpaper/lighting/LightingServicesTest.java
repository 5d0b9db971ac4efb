/*
 * Drives the edge lighting path under Robolectric, from a posted notification or phone-state
 * broadcast to the overlay shown by GalaxyLightingService. The listener or receiver decides, from
 * stored switches and the package_list rows made in setUp, whether to start the service, and that
 * intent is read back and handed to a controller-built service through deliver so its views can be
 * checked. Each test turns off or changes one setting and checks for the intent or its absence.
 * The main looper is advanced by hand to time the edge's removal. The last test checks
 * package_list rows against the receiver's install and removal broadcasts.
 */
package com.dordavo.hdwallpaper.lighting;

import static com.dordavo.hdwallpaper.lighting.LightingTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;

import com.dordavo.hdwallpaper.notification.Services.GalaxyLightingService;
import com.dordavo.hdwallpaper.notification.Services.GalaxyNotificationReceiver;
import com.dordavo.hdwallpaper.notification.Services.GalaxyNotificationService;
import com.dordavo.hdwallpaper.notification.activities.LockScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

import app.db.PackageDatabaseHelper;

/** Notification and call lighting, and package_list following installs. */
@RunWith(RobolectricTestRunner.class)
public class LightingServicesTest {

    @Before
    public void setUp() {
        // Granting overlay permission up front lets the service add its views to the window
        // manager in every test here.
        ShadowSettings.setCanDrawOverlays(true);
        // The master switch and the notification and call switches all start on, so each test
        // turns off only the one it checks.
        store("edge_switch_enable", true);
        store("edge_switch_enableNotification", true);
        store("edge_switch_enableCall", true);
        // Status 0 marks the chosen app and status 1 an unchosen one, as the later STATUS=0 and
        // STATUS=1 queries show; postFrom relies on these two packages.
        addRow("Chosen", "com.example.chosen", 0);
        addRow("Other", "com.example.other", 1);
    }

    /**
     * Creates a fresh listener, posts one notification as if from pkg, and returns the lighting
     * service intent this caused, or null when none was started.
     */
    private static Intent postFrom(String pkg) {
        GalaxyNotificationService listener = Robolectric.buildService(GalaxyNotificationService.class).create().get();
        Notification notification = new Notification.Builder(app(), "c").build();
        // Package and op package are both pkg, with id 1 and no tag; only pkg changes between
        // calls.
        listener.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, 0, 0, notification, Process.myUserHandle(), null, 0));
        return nextServiceIntent();
    }

    /**
     * Hands a phone-state broadcast straight to the receiver and returns the lighting intent it
     * started, or null.
     */
    private static Intent phoneState(String state) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state);
        new GalaxyNotificationReceiver().onReceive(app(), intent);
        return nextServiceIntent();
    }

    @Test
    public void notificationFromAChosenAppLightsTheEdgeForTheDuration() {
        // A 2000 ms duration; the checks at 1900 ms and at 2100 ms bracket it.
        prefs().edit().putInt("key_current_edge_duration", 2000).commit();
        Intent intent = postFrom("com.example.chosen");
        assertEquals("ACTION_IN_COMING_NOTIFICATION", intent.getAction());
        // With the default of true, a missing extra would fail here too, so the intent must carry
        // LOCK_SCREEN_OPEN set to false.
        assertFalse(intent.getBooleanExtra("LOCK_SCREEN_OPEN", true));

        ServiceController<GalaxyLightingService> controller = lightingService();
        GalaxyLightingService service = deliver(controller, intent);
        // The service shows the edge as a window manager overlay and runs in the foreground with a
        // notification on a channel it has registered.
        assertNotNull(service.edgeView);
        assertTrue(overlayViews(service).contains(service.edgeView));
        Notification foreground = shadowOf(service).getLastForegroundNotification();
        assertNotNull(foreground);
        assertNotNull(service.getSystemService(NotificationManager.class).getNotificationChannel(foreground.getChannelId()));

        // At 1900 ms the edge is still up; 200 ms more passes the 2000 ms mark and the view is
        // cleared from both the field and the window manager.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNotNull(service.edgeView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNull(service.edgeView);
        assertTrue(overlayViews(service).isEmpty());
        controller.destroy();
    }

    @Test
    public void unchosenAppsAndTheSwitchesOffGiveNoLighting() {
        // other has status 1 and unknown has no row, so neither starts the service; the chosen app
        // is then refused once its notification switch is off.
        assertNull(postFrom("com.example.other"));
        assertNull(postFrom("com.example.unknown"));
        store("edge_switch_enableNotification", false);
        assertNull(postFrom("com.example.chosen"));

        // The master switch off: the service shows nothing even when asked.
        store("edge_switch_enable", false);
        // The intent is delivered directly, so this checks the service's own test of the master
        // switch rather than the listener's.
        GalaxyLightingService service = deliver(lightingService(),
                new Intent(app(), GalaxyLightingService.class).setAction("ACTION_IN_COMING_NOTIFICATION"));
        assertNull(service.edgeView);
        assertTrue(overlayViews(service).isEmpty());
    }

    @Test
    public void screenOffWakesItAndShowsTheLockScreenOnlyWhenAllowed() {
        PowerManager pm = app().getSystemService(PowerManager.class);
        // With the screen off and edge_switch_enableScreen not yet stored, the chosen app's
        // notification starts nothing.
        shadowOf(pm).setIsScreenOn(false);
        assertNull(postFrom("com.example.chosen"));

        store("edge_switch_enableScreen", true);
        Intent intent = postFrom("com.example.chosen");
        // Once allowed, the intent asks for the lock screen, the listener holds a wake lock, and
        // delivering it shows the edge and starts LockScreenActivity.
        assertTrue(intent.getBooleanExtra("LOCK_SCREEN_OPEN", false));
        assertTrue(shadowOf(pm).getLatestWakeLock().isHeld());
        GalaxyLightingService service = deliver(lightingService(), intent);
        assertNotNull(service.edgeView);
        Intent lock = shadowOf(app()).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), lock.getComponent().getClassName());
    }

    @Test
    public void aRingingCallLightsTheEdgeUntilItStops() {
        // One controller serves the whole call so the ringing, notification and idle intents reach
        // the same service instance.
        ServiceController<GalaxyLightingService> controller = lightingService();
        Intent ringing = phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        // A default of false means the extra must be present and true.
        assertTrue(ringing.getBooleanExtra("ACTION_IN_COMING_CALL", false));
        GalaxyLightingService service = deliver(controller, ringing);
        assertNotNull(service.edgeView);
        // A notification during the call does not cut the lighting short.
        deliver(controller, new Intent(app(), GalaxyLightingService.class).setAction("ACTION_IN_COMING_NOTIFICATION"));
        // Even 30 s later the edge from the ringing call is still up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertNotNull(service.edgeView);

        Intent idle = phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        // Idle still sends an intent, with the extra present and false, and delivering it clears
        // the edge.
        assertFalse(idle.getBooleanExtra("ACTION_IN_COMING_CALL", true));
        deliver(controller, idle);
        assertNull(service.edgeView);

        store("edge_switch_enableCall", false);
        // With the call switch off, ringing still sends an intent, since a null would fail here,
        // but its call extra is false.
        assertFalse(phoneState(TelephonyManager.EXTRA_STATE_RINGING).getBooleanExtra("ACTION_IN_COMING_CALL", true));
    }

    @Test
    public void installedAndRemovedAppsKeepPackageListInStep() {
        // fresh is installed with a launcher activity; nolauncher is never installed, so its ADDED
        // broadcast must add no row.
        ApplistActivityTest.installLauncherApp("com.example.fresh", "Fresh");
        GalaxyNotificationReceiver receiver = new GalaxyNotificationReceiver();
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.fresh"));
        receiver.onReceive(app(), added);
        // The same ADDED broadcast twice must still leave a single row, as the first assertion
        // below checks.
        receiver.onReceive(app(), added);
        receiver.onReceive(app(), new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.nolauncher")));
        // Removing other deletes its row.
        receiver.onReceive(app(), new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.other")));
        // An update of a chosen app: removed with the replacing flag, then added.
        ApplistActivityTest.installLauncherApp("com.example.chosen", "Chosen");
        Uri chosen = Uri.parse("package:com.example.chosen");
        receiver.onReceive(app(), new Intent(Intent.ACTION_PACKAGE_REMOVED, chosen).putExtra(Intent.EXTRA_REPLACING, true));
        receiver.onReceive(app(), new Intent(Intent.ACTION_PACKAGE_ADDED, chosen).putExtra(Intent.EXTRA_REPLACING, true));

        // fresh gets exactly one row, marked unchosen with status 1.
        assertEquals("one unchosen row", 1, countRows("com.example.fresh", "STATUS=1"));
        assertEquals(0, countRows("com.example.other", "1"));
        assertEquals(0, countRows("com.example.nolauncher", "1"));
        // The update keeps the chosen app's single row at status 0 rather than dropping it or
        // adding an unchosen copy.
        assertEquals("still chosen", 1, countRows("com.example.chosen", "STATUS=0"));
    }

    /**
     * Counts package_list rows for pkg under an extra condition; where is pasted into the SQL, so
     * callers pass fixed text such as STATUS=1, or 1 for no condition.
     */
    private static int countRows(String pkg, String where) {
        android.database.Cursor cursor = new PackageDatabaseHelper(app()).getReadableDatabase()
                .rawQuery("SELECT ID FROM package_list WHERE PACKAGE=? AND " + where, new String[]{pkg});
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
}
