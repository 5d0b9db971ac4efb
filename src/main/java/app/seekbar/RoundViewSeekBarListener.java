/*
 * Listens to the three rounded-corner seek bars of RoundViewActivity. When the enable switch is
 * on, releasing a bar saves its raw progress under that bar's preference key and sends
 * GalaxyLightingService an action that names the changed setting. Unlike the edge-lighting
 * listener, each bar here has its own action and no offset is added. With the switch off, both
 * moving and releasing a bar shake the round layout and show the enable toast.
 */
package app.seekbar;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.Toast;

import common.service.ServiceHelper;

import com.dordavo.hdwallpaper.R;
import com.dordavo.hdwallpaper.notification.Services.GalaxyLightingService;
import com.dordavo.hdwallpaper.notification.activities.RoundViewActivity;

public class RoundViewSeekBarListener implements SeekBar.OnSeekBarChangeListener{

    public final RoundViewActivity activity;
    public int progress;
    public RoundViewSeekBarListener(RoundViewActivity activity) {
        this.activity = activity;
        this.progress=0;
    }

    @SuppressLint("ShowToast")
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is recorded only while the switch is on.
        if (activity.switchEnable.isChecked()) {
            this.progress = progress;
        } else {
            // The warning runs for each reported step, so dragging a disabled bar shows one toast
            // per change.
            activity.layoutRound.startAnimation(activity.shakeAnimation);
            Toast.makeText(activity.context, "Enable Feature before ", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Log.d("onStopTrackingTouch : ", "onStopTrackingTouch: ");
        // A bar released without moving gets no onProgressChanged, so its own position is read.
        progress = seekBar.getProgress();
        if (activity.switchEnable.isChecked()) {
            // The intent targets GalaxyLightingService by class, and only the action set below
            // tells the service which setting changed.
            Intent intent = new Intent(activity.context, GalaxyLightingService.class);
            // Each case returns after starting the service, and an id not listed does nothing.
            switch (seekBar.getId()) {
                case R.id.seekBarFilterColorOpecity:
                    // this.progress was just refreshed from the bar, so it equals the released
                    // position even though onProgressChanged skips updates while the switch is
                    // off.
                    activity.preferences.editor.putInt("key_opacity_screen_round", this.progress);
                    activity.preferences.editor.apply();
                    intent.setAction("ACTION_SET_ROUNDED_COLOR_OPECITY");
                    ServiceHelper.startService(intent, activity.context);
                    return;
                case R.id.seekBarOpecity:
                    activity.preferences.editor.putInt("key_opacity_round", this.progress);
                    activity.preferences.editor.apply();
                    intent.setAction("ACTION_SET_ROUNDED_OPECITY");
                    ServiceHelper.startService(intent, activity.context);
                    return;
                case R.id.seekBarRadious:
                    activity.preferences.editor.putInt("key_radius_round", this.progress);
                    activity.preferences.editor.apply();
                    intent.setAction("ACTION_SET_ROUNDED_RADIOUS");
                    ServiceHelper.startService(intent, activity.context);
                    return;
            }
        } else {
            activity.layoutRound.startAnimation(activity.shakeAnimation);
            Toast.makeText(activity.context, "Enable Feature before ", Toast.LENGTH_SHORT).show();
        }
    }
}
