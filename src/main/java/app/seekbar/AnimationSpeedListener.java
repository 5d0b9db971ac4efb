/*
 * Saves a SeekBar's progress under the "animationspeed" key of the settings screen's colorPrefs on
 * every change, whether from the user or from code. It then calls showColorsBriefly. apply()
 * writes asynchronously, so each step of a drag is stored in turn.
 */
package app.seekbar;

import android.widget.SeekBar;

import com.dordavo.hdwallpaper.SetWallpaper.dordavo.EdgeSetting;

public class AnimationSpeedListener implements SeekBar.OnSeekBarChangeListener{

    public final EdgeSetting settings;
    public AnimationSpeedListener(EdgeSetting settings){
        this.settings =settings;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        settings.colorPrefs.edit().putInt("animationspeed",progress).apply();
        settings.showColorsBriefly();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
