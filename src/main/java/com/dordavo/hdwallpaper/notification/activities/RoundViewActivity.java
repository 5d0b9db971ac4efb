/*
 * Lets the user switch the rounded-corner overlay on and off and set three values for it: the
 * screen filter's opacity, the corners' opacity and their radius. Each change is stored in the
 * shared preferences. The switch also sends the intent in sendRoundEnable to
 * GalaxyLightingService. Before it does, the switch listener may open the system screen for
 * drawing over other apps. onActivityResult then either turns the switch back off, which runs the
 * listener again, or sends the intent once more. The bars are filled from the stored values before
 * RoundViewSeekBarListener is attached.
 */
package com.dordavo.hdwallpaper.notification.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.dordavo.hdwallpaper.R;
import com.dordavo.hdwallpaper.notification.Services.GalaxyLightingService;

import app.seekbar.RoundViewSeekBarListener;
import common.service.ServiceHelper;
import core.edge.lighting.settings.prefs.PreferenceEditorHolder;

/**
 * Settings of the rounded screen corners: a switch that turns the service's corner overlay on and
 * off, and bars for the screen filter's opacity, the corners' opacity and their radius.
 */
public class RoundViewActivity extends AppCompatActivity {
    public Context context;
    public SwitchCompat switchEnable;
    public LinearLayout layoutRound;
    public Animation shakeAnimation;
    public PreferenceEditorHolder preferences;
    public SeekBar seekBarFilterColorOpecity;
    public SeekBar seekBarOpecity;
    public SeekBar seekBarRadious;
    public RoundViewSeekBarListener seekBarListener;
    /**
     * Links the permission screen started in the switch listener to the check in onActivityResult;
     * both read this field, so they stay in step if it changes.
     */
    public int overlayRequestCode = 102;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_round_view);
        context = this;
        preferences = new PreferenceEditorHolder(context);
        switchEnable = findViewById(R.id.switchEnable);
        layoutRound = findViewById(R.id.layoutRound);
        seekBarFilterColorOpecity = findViewById(R.id.seekBarFilterColorOpecity);
        seekBarOpecity = findViewById(R.id.seekBarOpecity);
        seekBarRadious = findViewById(R.id.seekBarRadious);
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);

        // The screen filter stops short of black so the screen stays readable.
        seekBarFilterColorOpecity.setMax(200);
        // The maxima are set before any progress because SeekBar clamps progress to its max; with
        // the default max of 100, a stored corner alpha of 255 would show as 100.
        seekBarOpecity.setMax(255);
        // The radius bar covers 0 to 60, and the stored default of 20 from getRoundRadius falls
        // inside it.
        seekBarRadious.setMax(60);
        // Stored values are shown before the listeners are attached, so showing them saves nothing.
        seekBarFilterColorOpecity.setProgress(preferences.getScreenRoundOpacity());
        seekBarOpecity.setProgress(preferences.getRoundOpacity());
        seekBarRadious.setProgress(preferences.getRoundRadius());
        // The switch is also restored before its listener exists, so opening this screen never
        // starts the service.
        switchEnable.setChecked(preferences.isRoundEnabled());

        switchEnable.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // apply updates the in-memory preferences at once and writes to disk later, so any
            // reader of this preferences file in the same process already sees the new value when
            // sendRoundEnable runs.
            preferences.editor.putBoolean("key_round_enable", isChecked).apply();
            // The overlay needs the permission to draw over other apps; the service is told again
            // when the settings screen returns.
            if (isChecked && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
                // The "package:" URI opens the permission page for this app alone rather than the
                // list of all apps.
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), overlayRequestCode);
            }
            sendRoundEnable();
        });

        seekBarListener = new RoundViewSeekBarListener(this);
        seekBarFilterColorOpecity.setOnSeekBarChangeListener(seekBarListener);
        seekBarOpecity.setOnSeekBarChangeListener(seekBarListener);
        seekBarRadious.setOnSeekBarChangeListener(seekBarListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not used: the user's decision is read back from canDrawOverlays instead.
        if (requestCode == overlayRequestCode) {
            // Refused, the switch goes off; its listener stores that and tells the service.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
                switchEnable.setChecked(false);
            } else {
                sendRoundEnable();
            }
        }
    }

    /**
     * The service reads the stored switch and shows or removes its corner overlay.
     */
    public void sendRoundEnable() {
        Intent intent = new Intent(context, GalaxyLightingService.class);
        intent.setAction("ACTION_SET_ROUNDED_ENABLE");
        // Goes through ServiceHelper so that Android O and later get startForegroundService.
        ServiceHelper.startService(intent, context);
    }
}
