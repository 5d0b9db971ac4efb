/*
 * Saves a SeekBar's progress under the "thiknesssize" key, spelled exactly so, in the settings
 * screen's colorPrefs on every change from the user or from code. It then calls showColorsBriefly.
 * apply() writes asynchronously, so each drag step is stored.
 */
package app.seekbar;

import android.widget.SeekBar;

import com.dordavo.hdwallpaper.SetWallpaper.dordavo.EdgeSetting;

public class ThicknessListener implements SeekBar.OnSeekBarChangeListener {

    public final EdgeSetting settings;
    public ThicknessListener(EdgeSetting settings){
        this.settings =settings;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        settings.colorPrefs.edit().putInt("thiknesssize",progress).apply();
        settings.showColorsBriefly();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
