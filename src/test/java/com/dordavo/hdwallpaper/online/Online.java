/*
 * Helpers for the online tests. await polls a condition while draining Robolectric's main looper,
 * because network, image and background-task results come from other threads and are delivered
 * only when that looper runs. answerPermissions feeds a permission answer back into an activity.
 */
package com.dordavo.hdwallpaper.online;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Shared waiting: Volley, Glide and AsyncTask work on their own threads and answer on the main looper. */
final class Online {
    private Online() {
    }

    /**
     * Polls every 20 ms of real time for up to 15 seconds and fails the test once the deadline
     * passes. The final idle runs any callbacks queued by the work that made the condition true,
     * so even a condition that is already true gets one idle.
     */
    static void await(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the activity's pending permission request the way the system's dialog does. */
    static void answerPermissions(Activity activity, int requestCode, String[] permissions, int... results) {
        // Results use the package manager's codes, 0 for granted and -1 for denied, one per
        // permission in the same order.
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // dispatchActivityResult is not public API, so it is reached by reflection; a who string
        // with this prefix makes Activity route the result to onRequestPermissionsResult instead
        // of onActivityResult.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchActivityResult",
                ClassParameter.from(String.class, "@android:requestPermissions:"),
                ClassParameter.from(int.class, requestCode), ClassParameter.from(int.class, Activity.RESULT_OK),
                ClassParameter.from(Intent.class, data), ClassParameter.from(String.class, "test"));
    }
}
