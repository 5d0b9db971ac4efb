/*
 * Tests ApplistActivity, which lists launcher apps from the package manager and keeps them in the
 * package_list table through PackageDatabaseHelper with a per-app status. On Back it hands back
 * how many are selected. setUp installs two fake launcher apps and makes AsyncTasks run inline, so
 * the list loads during setup. open() then lays the RecyclerView out so its rows exist as
 * children. Refresh goes through a confirmation dialog and rebuilds the list from what is
 * installed.
 */
package com.dordavo.hdwallpaper.lighting;

import static com.dordavo.hdwallpaper.lighting.LightingTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import com.dordavo.hdwallpaper.R;
import com.dordavo.hdwallpaper.notification.activities.ApplistActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;

import app.db.PackageDatabaseHelper;
import app.edge.lighting.applist.model.AppInfo;

/** The app list. */
@RunWith(RobolectricTestRunner.class)
public class ApplistActivityTest {

    /** Registers an installed app with a launcher activity, as a launcher would see it. */
    static void installLauncherApp(String pkg, String label) {
        // The label is set as both name and nonLocalizedLabel so either lookup of the app's label
        // yields it.
        ApplicationInfo appInfo = new ApplicationInfo();
        appInfo.packageName = pkg;
        appInfo.name = label;
        appInfo.nonLocalizedLabel = label;
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = pkg;
        packageInfo.applicationInfo = appInfo;
        shadowOf(app().getPackageManager()).installPackage(packageInfo);
        shadowOf(app().getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(Color.GREEN));
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = new ActivityInfo();
        resolveInfo.activityInfo.packageName = pkg;
        resolveInfo.activityInfo.name = pkg + ".Main";
        resolveInfo.activityInfo.applicationInfo = appInfo;
        resolveInfo.nonLocalizedLabel = label;
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(launcher, resolveInfo);
        // Registered for the general launcher query and for one limited to this package, so
        // listing all apps and resolving a single package both find it.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(launcher).setPackage(pkg), resolveInfo);
    }

    @Before
    public void setUp() {
        // Runs each AsyncTask inline so loading has finished when setup() returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Beta is installed before Alpha, so Alpha being stored first shows the list is ordered by
        // label, not install order.
        installLauncherApp("com.example.beta", "Beta");
        installLauncherApp("com.example.alpha", "Alpha");
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    private ActivityController<ApplistActivity> open() {
        ActivityController<ApplistActivity> controller = Robolectric.buildActivity(ApplistActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        layout(controller.get());
        return controller;
    }

    private static void layout(ApplistActivity activity) {
        // RecyclerView makes its row views only when laid out; without this, getChildAt would find
        // no rows.
        activity.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        activity.recyclerView.layout(0, 0, 480, 800);
    }

    @Test
    public void refreshBeforeTheFirstLoadEndsLoadsTheList() {
        ArrayList<Runnable> loads = new ArrayList<>();
        // Loads are held instead of run, so refresh is pressed while the first load is still
        // pending.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        ApplistActivity activity = Robolectric.buildActivity(ApplistActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.refresh);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Both queued loads run only now; two items and two stored rows show the overlapping loads
        // did not duplicate anything.
        loads.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.recyclerView.getAdapter().getItemCount());
        assertEquals(2, stored().size());
    }

    private static ArrayList<AppInfo> stored() {
        // A new helper reads the table afresh on every call.
        return new PackageDatabaseHelper(app()).getAllApps();
    }

    @Test
    public void firstRunFillsTogglesAndBackReturnsTheCount() {
        ApplistActivity activity = open().get();
        assertEquals(2, activity.recyclerView.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        ArrayList<AppInfo> rows = stored();
        assertEquals("Alpha", rows.get(0).name);
        // On first run every app starts selected (status 1) and key_first_run is cleared.
        assertEquals(1, rows.get(0).status);
        assertFalse(prefs().getBoolean("key_first_run", true));

        View row = activity.recyclerView.getChildAt(0);
        // Toggling row 0 stores status 0 at once; count tracks selected apps and drops from 2 to
        // 1.
        row.findViewById(R.id.switchClick).performClick();
        assertEquals(0, stored().get(0).status);
        assertEquals(1, activity.count);
        // Row 1 off and then row 0 on: count goes 1 to 0 to 1, and row 0 is stored as 1 again.
        activity.recyclerView.getChildAt(1).findViewById(R.id.switchClick).performClick();
        row.findViewById(R.id.switchClick).performClick();
        assertEquals(1, stored().get(0).status);
        assertEquals(1, activity.count);

        // Back must finish with RESULT_OK and the count as the "Count" extra.
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("Count", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterRunsReadTheStoredChoicesAndRefreshResetsThem() {
        open();
        ArrayList<AppInfo> rows = stored();
        installLauncherApp("com.example.gamma", "Gamma");
        android.database.sqlite.SQLiteDatabase db = new PackageDatabaseHelper(app()).getWritableDatabase();
        // Beta, the second row by label, is marked unselected straight in the table, to check that
        // a later run reads the choice from storage.
        db.execSQL("UPDATE package_list SET STATUS=0 WHERE ID=?", new Object[]{rows.get(1).id});
        db.close();
        // A stored, selected row for a package that is not installed; by label it would sort first
        // if it were shown.
        addRow("Aardvark", "com.example.uninstalled", 1);

        ApplistActivity activity = open().get();
        // Later runs show stored rows only: Gamma, installed after the first run, is absent, the
        // uninstalled row is hidden, and count 1 is Alpha alone.
        assertEquals("no new rows, none uninstalled", 2, activity.recyclerView.getAdapter().getItemCount());
        assertEquals(1, activity.count);

        shadowOf(activity).clickMenuItem(R.id.refresh);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Refresh rebuilds from installed apps: Alpha, Beta and Gamma, with every stored row set
        // back to status 1 and count at 0.
        shadowOf(Looper.getMainLooper()).idle();
        // The new rows need another layout pass before they exist as children.
        layout(activity);
        assertEquals(3, activity.recyclerView.getAdapter().getItemCount());
        assertEquals(0, activity.count);
        for (AppInfo app : stored()) {
            assertEquals(app.name, 1, app.status);
        }
    }
}
