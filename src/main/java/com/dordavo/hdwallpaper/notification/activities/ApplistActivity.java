/*
 * Shows the list of launchable apps backed by the package_list table. On first run a background
 * task queries launcher activities, sorts them by label, and inserts each app except this one with
 * status 1 before clearing the first-run flag. Later runs read the stored rows instead. The
 * refresh menu asks for confirmation, wipes the table, sets the flag again and reruns the task.
 * Leaving the screen returns the count as a result extra.
 */
package com.dordavo.hdwallpaper.notification.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavo.hdwallpaper.R;
import com.dordavo.hdwallpaper.SetWallpaper.dordavo.BackPressHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.applist.PackageListAdapter;
import app.db.PackageDatabaseHelper;
import app.edge.lighting.applist.model.AppInfo;
import core.edge.lighting.settings.prefs.PreferenceEditorHolder;
import app.common.text.util.MessageBuilder;

public class ApplistActivity extends AppCompatActivity {
    public PackageDatabaseHelper database;
    public ProgressBar progressBar;
    public ImageView backButton;

    public RecyclerView recyclerView;
    public PackageListAdapter adapter;
    public Context context;

    public ArrayList<AppInfo> apps = new ArrayList<>();
    public PackageManager packageManager;
    /**
     * Read from countUnchecked at creation, set to 0 by refresh, and returned as the "Count" extra
     * on back.
     */
    public int count;

    public PreferenceEditorHolder settings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        context = this;
        backButton = findViewById(R.id.back);
        recyclerView = findViewById(R.id.notificationList);
        progressBar = findViewById(R.id.progressbar);

        backButton.setOnClickListener(view -> {
            onBackPressed();
        });

        settings = new PreferenceEditorHolder(context);
        database = new PackageDatabaseHelper(this);
        packageManager = context.getPackageManager();
        count = database.countUnchecked();

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The load runs off the main thread; the adapter exists only once onPostExecute has run.
        LoadAppsTask task = new LoadAppsTask();
        task.execute();
    }

    public class LoadAppsTask extends AsyncTask {
        @SuppressLint("WrongConstant")
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Object doInBackground(Object[] objects) {
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            List<ResolveInfo> appList = packageManager.queryIntentActivities(mainIntent, 0);
            // Sorting by display label puts both the inserted rows and the shown list in
            // alphabetical order.
            Collections.sort(appList, new ResolveInfo.DisplayNameComparator(packageManager));

            // The flag defaults to true when absent, so a fresh install takes the insert branch.
            if (settings.preferences.getBoolean(settings.firstRunKey, true)) {
                for (ResolveInfo resolveInfo : appList) {
                    // This app's own package is never listed, which the package receiver also
                    // keeps.
                    if (!resolveInfo.activityInfo.applicationInfo.packageName.equals(context.getPackageName())) {
                        AppInfo app = new AppInfo(-1, resolveInfo.loadLabel(packageManager).toString(), resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.loadIcon(packageManager), 1);
                        long id = database.insertApp(app);
                        // The row id returned by the insert is narrowed to int and kept on the
                        // entry.
                        app.id = (int) id;
                        apps.add(app);
                    }
                }
                // Clearing the flag after the inserts makes every later load read the stored rows.
                settings.editor.putBoolean(settings.firstRunKey, false);
                settings.editor.apply();
            } else {
                // This replaces the list object; the adapter built in onPostExecute takes
                // whichever list is current.
                apps = database.getAllApps();
            }
            return null;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPostExecute(Object o) {
            progressBar.setVisibility(View.GONE);
            // An empty anonymous subclass of the inner callback, bound to an AdapterHost that
            // holds this activity.
            adapter = new PackageListAdapter(context, apps, new AdapterHost(ApplistActivity.this).new ApplistActivityCallback() {
            });
            recyclerView.setAdapter(adapter);
            super.onPostExecute(o);
        }
    }


    @Override
    public void onBackPressed() {
        // The caller receives RESULT_OK with the current count whenever the screen is left by
        // back, the back button or navigate up.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("Count", count);
        setResult(RESULT_OK, returnIntent);
        BackPressHandler.handle();
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.refresh_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.refresh) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(getResources().getString(R.string.hint_for_refresh));
            builder.setMessage(getResources().getString(R.string.hint_content_refresh));
            builder.setCancelable(false);
            builder.setPositiveButton(getResources().getString(R.string.ok),
                    (dialog, which) -> {
                        dialog.dismiss();
                        refreshApps();
                    });

            builder.setNegativeButton(getResources().getString(R.string.cancel),
                    (dialog, which) -> {
                        dialog.dismiss();
                    });
            builder.show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        // onBackPressed has already finished the activity before the superclass handles the
        // navigation.
        return super.onSupportNavigateUp();
    }



    public void refreshApps() {
        // The count is reset because the table is about to be rebuilt from scratch.
        count = 0;
        logCount();
        // The list is emptied and the adapter told first, so no stale rows show while the reload
        // runs.
        apps.clear();
        // The adapter is made when the first load ends.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Clear all stored rows, then reload the list as on first run
        database.getWritableDatabase().execSQL("DELETE FROM package_list");
        // With the flag true again, the new task takes the insert branch and rebuilds every row
        // with status 1.
        settings.editor.putBoolean(settings.firstRunKey, true);
        settings.editor.apply();
        // A new task is made because an AsyncTask instance can be executed only once.
        LoadAppsTask task = new LoadAppsTask();
        task.execute();
    }

    public void logCount() {
        MessageBuilder.begin("Apps List (").append(count).append(")");
    }

    /**
     * Gives the adapter's callback the way back to this screen, whose count the toggles change.
     */
    public static class AdapterHost {
        public final ApplistActivity activity;

        public AdapterHost(ApplistActivity activity) {
            this.activity = activity;
        }

        public class ApplistActivityCallback implements PackageListAdapter.ApplistCallback {
            /**
             * Exposes the enclosing AdapterHost, and through it the activity, to code that holds
             * only the callback.
             */
            public final AdapterHost outer = AdapterHost.this;
        }
    }
}
