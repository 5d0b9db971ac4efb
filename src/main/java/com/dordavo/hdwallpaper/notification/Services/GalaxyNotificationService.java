/*
 * Listens to posted notifications and starts GalaxyLightingService with
 * ACTION_IN_COMING_NOTIFICATION when the posting app has a package_list row with status 0 and
 * notifications are enabled. With the screen off, it does so only if the screen switch is on, and
 * then first takes timed wake locks to turn the screen on. onCreate loads the settings that
 * onNotificationPosted reads and registers a GalaxyNotificationReceiver for package broadcasts, so
 * the table follows installs while this service runs. onDestroy unregisters it.
 */
package com.dordavo.hdwallpaper.notification.Services;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.PowerManager;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import common.service.ServiceHelper;

import core.edge.lighting.settings.prefs.PreferenceEditorHolder;
import app.db.PackageDatabaseHelper;
import app.edge.lighting.applist.model.AppInfo;
import app.common.text.util.MessageBuilder;

@SuppressLint({"OverrideAbstract", "NewApi"})
public class GalaxyNotificationService extends NotificationListenerService {
    public String packageName;
    public Context context;
    public PackageDatabaseHelper database;
    public PreferenceEditorHolder settings;
    public GalaxyNotificationReceiver receiver;

    @SuppressLint("InlinedApi")
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static Intent createListenerSettingsIntent() {
        // This action opens the system screen where the user grants notification access to
        // listeners.
        return new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
    }

    @SuppressLint("InvalidWakeLockTag")
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        super.onNotificationPosted(sbn);

        context = getApplicationContext();
        packageName = sbn.getPackageName();
        // A fresh helper is made for each notification and closed straight after the lookup,
        // before the power checks.
        database = new PackageDatabaseHelper(getApplicationContext());

        // Look up the stored entry of the app that posted the notification
        AppInfo currentApp = null;
        Cursor cursor = database.getReadableDatabase().query("package_list", new String[]{"ID", "NAME", "PACKAGE", "ICON", "STATUS"}, "PACKAGE=?", new String[]{String.valueOf(packageName)}, null, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                // The icon is passed as null; only the status is used below.
                currentApp = new AppInfo(cursor.getInt(cursor.getColumnIndex("ID")),
                        cursor.getString(cursor.getColumnIndex("NAME")),
                        cursor.getString(cursor.getColumnIndex("PACKAGE")), null,
                        cursor.getInt(cursor.getColumnIndex("STATUS")));
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            // A failed read counts as an unlisted app, so no lighting follows.
            currentApp = null;
        } finally {
            if (cursor != null) cursor.close();
        }
        database.close();
        Log.i("onNotificationPosted", MessageBuilder.begin("onNotificationPosted:aa ").append(packageName).toString());

        // Packages with no row, or with any status other than 0, are ignored; settings is set in
        // onCreate.
        if (currentApp != null && currentApp.status == 0 && settings.isNotificationEnabled()) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // A screen that is already on needs no wake lock, and the lock-screen flag is false.
            if (pm.isScreenOn()) {
                sendLightingIntent(context, false);
            } else {
                if (settings.preferences.getBoolean("edge_switch_enableScreen", false)) {
                    // ACQUIRE_CAUSES_WAKEUP turns the screen on for up to 1500 ms, and
                    // ON_AFTER_RELEASE keeps it lit a little after the lock ends.
                    @SuppressLint("InvalidWakeLockTag") PowerManager.WakeLock wakeLock = pm.newWakeLock((PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE | PowerManager.SCREEN_BRIGHT_WAKE_LOCK), "DordaVoLock");
                    wakeLock.acquire(1500);

                    // The CPU lock lasts 3000 ms, twice the screen lock, so the device stays awake
                    // while the lighting service starts.
                    PowerManager.WakeLock wl_cpu = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "DordaVoCPULock");
                    wl_cpu.acquire(3000);

                    sendLightingIntent(context, true);
                }
            }
        }
    }

    // LOCK_SCREEN_OPEN is true only on the screen-off path; the intent is built from the
    // application context and started through the given context.
    public final void sendLightingIntent(Context context, boolean lockScreen) {
        Intent intent = new Intent(this.getApplicationContext(), GalaxyLightingService.class);
        intent.setAction("ACTION_IN_COMING_NOTIFICATION");
        intent.putExtra("LOCK_SCREEN_OPEN", lockScreen);
        ServiceHelper.startService(intent, context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        settings = new PreferenceEditorHolder(context);

        // Package broadcasts carry a "package:" data URI, so without the data scheme this filter
        // would match none of them.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addDataScheme("package");

        receiver = new GalaxyNotificationReceiver();
        registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(receiver);
    }
}
