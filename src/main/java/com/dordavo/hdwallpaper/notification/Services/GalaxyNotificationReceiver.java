/*
 * Keeps the package_list table in step with installed apps and forwards incoming-call state to
 * GalaxyLightingService. A phone-state broadcast turns into an ACTION_IN_COMING_CALL intent whose
 * flag is true only while the phone rings with both call switches on. A package removal deletes
 * the matching row, and an install of a launchable app inserts a new row. Each broadcast builds a
 * fresh database helper and settings holder, and the helper is closed after the switch, whatever
 * the action.
 */
package com.dordavo.hdwallpaper.notification.Services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.TelephonyManager;

import common.service.ServiceHelper;

import core.edge.lighting.settings.prefs.PreferenceEditorHolder;
import app.db.PackageDatabaseHelper;
import app.edge.lighting.applist.model.AppInfo;

public class GalaxyNotificationReceiver extends BroadcastReceiver {
    /**
     * Both fields are reassigned on every onReceive call, so they never carry state from one
     * broadcast to the next.
     */
    public PreferenceEditorHolder settings;
    public PackageDatabaseHelper database;
    /**
     * Only the ringing branch sets this to true, and only when both switches are on; a ringing
     * state with either switch off leaves whatever value the field already held.
     */
    public boolean callRinging = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }

        String action = intent.getAction();

        // The helper opened here is closed once after the switch, including for the actions that
        // do nothing.
        database = new PackageDatabaseHelper(context);
        settings = new PreferenceEditorHolder(context);
        switch (action) {
            case TelephonyManager.ACTION_PHONE_STATE_CHANGED:
                String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

                // Any state other than ringing, such as idle or off-hook, clears the flag, so the
                // lighting service is told to stop when a call is answered or ends.
                if (!state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                    callRinging = false;
                } else {
                    if (settings.isEnabled() && settings.preferences.getBoolean("edge_switch_enableCall", false)) {
                        callRinging = true;
                    }
                }

                // The intent is sent on every phone-state change, so the lighting service gets
                // both the true and the false transitions.
                Intent intentCall = new Intent(context, GalaxyLightingService.class);
                intentCall.setAction("ACTION_IN_COMING_CALL");
                intentCall.putExtra("ACTION_IN_COMING_CALL", callRinging);
                ServiceHelper.startService(intentCall, context);
                break;
            case Intent.ACTION_BOOT_COMPLETED:
                break;
            case Intent.ACTION_PACKAGE_REMOVED: {
                // For a data URI such as "package:com.example.app", the scheme-specific part is
                // "com.example.app".
                String removedAppPackageId = intent.getData().getEncodedSchemeSpecificPart();

                // The app's own package never gets a row added or deleted, as in the first-run
                // list. An update (removed with the replacing flag, then added) keeps its row.
                if (removedAppPackageId.equalsIgnoreCase(context.getPackageName()) || intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                    break;
                }
                // The id stays -1 when no row matches, which skips the delete below.
                int id = -1;
                SQLiteDatabase db = database.getReadableDatabase();
                Cursor cursor = db.query("package_list", new String[]{"ID"}, "PACKAGE=?", new String[]{removedAppPackageId}, null, null, null, null);
                try {
                    // Only the first matching row is read, so one delete by its ID follows.
                    if (cursor != null && cursor.moveToFirst()) {
                        id = cursor.getInt(cursor.getColumnIndex("ID"));
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) cursor.close();
                }
                if (id >= 0) {
                    SQLiteDatabase dbdelete = database.getWritableDatabase();
                    dbdelete.delete("package_list", "id = ?", new String[]{String.valueOf(id)});
                    // The writable handle is closed here, and the helper itself is closed again
                    // after the switch.
                    dbdelete.close();
                }
                break;
            }
            case Intent.ACTION_PACKAGE_ADDED: {
                String addedAppPackageId = intent.getData().getEncodedSchemeSpecificPart();

                // No replacing check is made here, so the added broadcast of an update reaches the
                // lookup, where the row kept by the removal branch stops a duplicate.
                if (addedAppPackageId.equalsIgnoreCase(context.getPackageName())) {
                    break;
                }
                String findString = null;
                SQLiteDatabase db = database.getReadableDatabase();
                Cursor cursor = db.query("package_list", new String[]{"PACKAGE"}, "PACKAGE=?", new String[]{addedAppPackageId}, null, null, null, null);
                try {
                    if (cursor != null && cursor.moveToFirst()) {
                        findString = cursor.getString(cursor.getColumnIndex("PACKAGE"));
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) cursor.close();
                }
                // A row is inserted only when the lookup found none, so a package is never listed
                // twice.
                if (findString == null) {
                    // Only apps with a launcher entry are stored, the same set the first-run list
                    // builds from launcher activities.
                    boolean isLaunchable = context.getPackageManager().getLaunchIntentForPackage(addedAppPackageId) != null;
                    if (isLaunchable) {
                        try {
                            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(addedAppPackageId, 0);
                            AppInfo app = new AppInfo();
                            app.packageName = ai.packageName;
                            app.name = ai.loadLabel(context.getPackageManager()).toString();
                            // Status 1 matches the first-run entries; the notification listener
                            // acts only on rows with status 0.
                            app.status = 1;
                            database.insertApp(app);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            }
            case Intent.ACTION_MY_PACKAGE_REPLACED:
                break;
        }
        database.close();
    }
}
