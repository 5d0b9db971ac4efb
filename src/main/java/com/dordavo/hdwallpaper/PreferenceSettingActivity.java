/*
 * Settings screen whose spinner position is saved as "inv" in the "settings" preferences.
 * AutoWallpaperService uses that position as an index into intervalMinutes, so positions 0 to 11
 * are valid. Its engines also listen for the change and restart their timers.
 */
package com.dordavo.hdwallpaper;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

public class PreferenceSettingActivity extends PreferenceActivity {
    public Spinner intervalSpinner;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pref_settting_activity);
        intervalSpinner = (Spinner)findViewById(R.id.spinnerIterval);
        // Restores the saved position. The default of 0 means a 1-minute interval in the service.
        intervalSpinner.setSelection(getSharedPreferences("settings", MODE_PRIVATE).getInt("inv", 0));
        intervalSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // commit writes at once. This notifies the running wallpaper engines, which reread
                // "inv" and restart their timers.
                getSharedPreferences("settings", MODE_PRIVATE).edit().putInt("inv", i).commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        findViewById(R.id.imgBack).setOnClickListener(v -> finish());
    }

}
