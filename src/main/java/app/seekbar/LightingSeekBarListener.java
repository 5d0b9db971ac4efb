/*
 * Listens to the edge-lighting seek bars of LightingActivity. When the activity's enable switch is
 * on, releasing one of the five bars it knows saves the value under that bar's preference key and
 * sends ACTION_CHANGE_EDGE_TOOLS to GalaxyLightingService so the service picks up the change.
 * While the switch is off, moving or releasing a bar only shakes a view and shows a toast asking
 * to enable the feature. On release the value is read from the bar itself, so the progress field
 * only mirrors the last reported position.
 */
package app.seekbar;

import android.content.Intent;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.Toast;

import common.service.ServiceHelper;

import com.dordavo.hdwallpaper.R;
import com.dordavo.hdwallpaper.notification.Services.GalaxyLightingService;
import com.dordavo.hdwallpaper.notification.activities.LightingActivity;

public class LightingSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final LightingActivity activity;
    public int progress;
    public LightingSeekBarListener(LightingActivity activity) {
        this.activity = activity;
        this.progress = 0;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is stored whether or not the switch is on; the branch below only decides
        // whether to warn.
        this.progress = progress;
        if (activity.switchEnable.isChecked()) {
            this.progress = progress;
        } else {
            // Here the lighting layout shakes, while a release with the switch off shakes the
            // switch itself.
            activity.layoutLightingEnable.startAnimation(activity.shakeAnimation);
            Toast.makeText(activity.context, "Enable Feature before ", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // A bar released without moving gets no onProgressChanged, so its own position is read.
        progress = seekBar.getProgress();
        Log.d("onStopTrackingTouch : ", "onStopTrackingTouch: " + progress);
        if (activity.switchEnable.isChecked()) {
            Intent intent = new Intent(activity.context, GalaxyLightingService.class);
            // Each case returns after its work, and a bar whose id matches none of the five does
            // nothing.
            switch (seekBar.getId()) {
                case R.id.seekBarDuration:
                    // Duration, radius, speed and thickness save the raw progress; only opacity
                    // adds an offset.
                    activity.preferences.editor.putInt("key_current_edge_duration", progress);
                    activity.preferences.editor.apply();
                    intent.setAction("ACTION_CHANGE_EDGE_TOOLS");
                    ServiceHelper.startService(intent, activity.context);
                    return;
                case R.id.seekBarLightingOpecity:
                    Log.d("seekBarLightingOpecit: ", "seekBarLightingOpecity: " + progress);
                    // The bar's 0 maps to activity.minValue: with a minValue of 20 and progress
                    // 100, the saved alpha is 120.
                    activity.preferences.editor.putInt("key_current_edge_alpha_color", activity .minValue + progress);
                    activity.preferences.editor.apply();
                    intent.setAction("ACTION_CHANGE_EDGE_TOOLS");
                    ServiceHelper.startService(intent, activity.context);
                    return;
                case R.id.seekBarLightingRadious:
                    activity.preferences.editor.putInt("key_edge_radius_round", progress);
                    activity.preferences.editor.apply();
                    intent.setAction("ACTION_CHANGE_EDGE_TOOLS");
                    ServiceHelper.startService(intent, activity.context);
                    return;
                case R.id.seekBarSpeed:
                    activity.preferences.editor.putInt("key_current_edge_speed", progress);
                    activity.preferences.editor.apply();
                    intent.setAction("ACTION_CHANGE_EDGE_TOOLS");
                    ServiceHelper.startService(intent, activity.context);
                    return;
                case R.id.seekBarThickness:
                    // This case starts the service before it puts and applies the new thickness,
                    // the reverse of the order in the other four cases.
                    intent.setAction("ACTION_CHANGE_EDGE_TOOLS");
                    ServiceHelper.startService(intent, activity.context);
                    activity.preferences.editor.putInt("key_current_edge_thick", progress);
                    activity.preferences.editor.apply();
                    return;
            }
        } else {
            activity.switchEnable.startAnimation(activity.shakeAnimation);
            Toast.makeText(activity.context, "Enable Feature before ", Toast.LENGTH_SHORT).show();
        }
    }
}
