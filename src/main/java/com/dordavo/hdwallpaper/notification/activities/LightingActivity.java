/*
 * Shows and edits the edge-lighting settings and passes each change on to GalaxyLightingService as
 * an intent action. onCreate loads the stored values into the seek bars, switches, radio buttons
 * and colour cards before it attaches any listener, so that setup writes nothing back. Each
 * listener then writes its key through the holder's editor and may call applyEdgeTools(). The
 * master switch gates the screen, call and notification switches. Call and notification also need
 * notification-listener access, and overlay access is needed to turn lighting on. Those permission
 * round trips come back through onActivityResult, keyed by request codes 101, 501, 505 and 563.
 */
package com.dordavo.hdwallpaper.notification.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;

import common.service.ServiceHelper;

import com.dordavo.hdwallpaper.R;
import com.dordavo.hdwallpaper.notification.Services.GalaxyLightingService;
import com.dordavo.hdwallpaper.notification.Services.GalaxyNotificationService;

import app.seekbar.LightingSeekBarListener;
import app.db.PackageDatabaseHelper;
import core.edge.lighting.settings.prefs.PreferenceEditorHolder;
import app.common.text.util.MessageBuilder;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;

/**
 * Screen for the edge-lighting settings. It also takes colour-picker results through onColorSelected(int, int),
 * where dialog id 0 is the single colour and 1 is the mix colour.
 */
public class LightingActivity extends AppCompatActivity implements ColorPickerDialogListener {
    public Context context;
    public int overlayRequestCode = 101; // Or any unique number
    /**
     * Opacity bounds: the opacity bar runs from 0 to maxValue - minValue (235), and its progress
     * is the stored opacity minus minValue.
     */
    public int maxValue = 255;
    public int minValue = 20;

    /**
     * Records which switch last asked for listener access, so the 501 result can be sent to the
     * call switch (false) or the notification switch (true).
     */
    public boolean isNotificationToggle = false;

    public CardView mixColorCard;

    public CardView singleColorCard;
    public Animation shakeAnimation;
    public LinearLayout layoutColor2;
    public LinearLayout layoutLightingEnable;
    public LinearLayout layoutNotification;
    public RadioButton radioGalaxy;
    public RadioButton radioFlashing;
    public TextView selectedAppsCount;
    public SeekBar seekBarDuration;
    public SeekBar seekBarOpacity;
    public SeekBar seekBarRadius;
    public SeekBar seekBarSpeed;
    public SeekBar seekBarThickness;
    public SeekBar.OnSeekBarChangeListener seekBarListener;
    public RadioGroup radioGroup;
    public SwitchCompat switchMixEnable;
    public SwitchCompat switchEnable;
    public SwitchCompat switchEnableCall;
    public SwitchCompat switchEnableNotification;
    public SwitchCompat switchEnableScreen;
    /**
     * Wraps the stored settings: getters read values and the public editor field writes keys
     * directly.
     */
    public PreferenceEditorHolder preferences;

    @Override
    @SuppressLint("WrongConstant")
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_lighting);
        this.context = this;
        this.radioGroup = (RadioGroup) findViewById(R.id.rg);
        this.radioGalaxy = (RadioButton) findViewById(R.id.rb_galaxy);
        this.radioFlashing = (RadioButton) findViewById(R.id.rb_flashing);
        this.selectedAppsCount = (TextView) findViewById(R.id.selectedAppsCount);
        this.seekBarDuration = (SeekBar) findViewById(R.id.seekBarDuration);
        this.seekBarOpacity = (SeekBar) findViewById(R.id.seekBarLightingOpecity);
        this.seekBarRadius = (SeekBar) findViewById(R.id.seekBarLightingRadious);
        this.seekBarSpeed = (SeekBar) findViewById(R.id.seekBarSpeed);
        this.seekBarThickness = (SeekBar) findViewById(R.id.seekBarThickness);
        this.switchMixEnable = (SwitchCompat) findViewById(R.id.switchMixEnable);
        this.switchEnable = (SwitchCompat) findViewById(R.id.switchEnable);
        this.switchEnableCall = (SwitchCompat) findViewById(R.id.switchEnableCall);
        this.switchEnableNotification = (SwitchCompat) findViewById(R.id.switchEnableNotification);
        this.switchEnableScreen = (SwitchCompat) findViewById(R.id.switchEnableScreen);
        layoutNotification = findViewById(R.id.layout_notification);
        layoutColor2 = findViewById(R.id.layout_color2);
        layoutLightingEnable = findViewById(R.id.layout_lighting_enable);
        mixColorCard = findViewById(R.id.img_MixColorLighting);
        singleColorCard = findViewById(R.id.img_singleColorLighting);

        this.preferences = new PreferenceEditorHolder(this.context);
        PackageDatabaseHelper packageDatabaseHelper = new PackageDatabaseHelper(this);
        // The figure from countUnchecked() is shown as the selected-app count, for example "(3
        // apps selected)". Request 563 later replaces it.
        selectedAppsCount.setText(MessageBuilder.begin("(").append(packageDatabaseHelper.countUnchecked()).append(" apps selected)").toString());
        this.seekBarRadius.setMax(20);
        this.seekBarOpacity.setMax(this.maxValue - this.minValue);
        this.seekBarDuration.setMax(10000);
        this.seekBarSpeed.setMax(2000);
        this.layoutColor2.setVisibility(View.GONE);
        // The shake is played on the master enable row when a dependent switch is turned on while
        // lighting is off. It is also played on the notification row when that row appears.
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake); // Load animation

        mixColorCard.setCardBackgroundColor(preferences.getColor2());
        singleColorCard.setCardBackgroundColor(preferences.getColor1());

        // SeekBars
        seekBarDuration.setProgress(preferences.getDuration());

        // Takes away minValue so that a stored opacity of 200 shows as progress 180 on the 0–235
        // bar.
        seekBarOpacity.setProgress(preferences.getOpacity() - minValue);

        seekBarRadius.setProgress(preferences.getRadius());

        // Speed is read through the static getter with the context, unlike the instance getters
        // around it.
        seekBarSpeed.setProgress(PreferenceEditorHolder.getSpeed(context));

        seekBarThickness.setProgress(preferences.getThickness());

        // Switches
        switchEnable.setChecked(preferences.isEnabled());
        switchMixEnable.setChecked(preferences.isMixEnabled());
        switchEnableNotification.setChecked(preferences.isNotificationEnabled());
        switchEnableScreen.setChecked(preferences.isScreenEnabled());

        if(preferences.isNotificationEnabled()){
            layoutNotification.setVisibility(View.VISIBLE);
        }else{
            layoutNotification.setVisibility(View.GONE);
        }
        switchEnableCall.setChecked(preferences.isCallEnabled());

        // Type 1 selects Galaxy; any other stored value falls back to Flashing.
        if (preferences.getLightingType() == 1) {
            radioGalaxy.setChecked(true);
            layoutColor2.setVisibility(View.VISIBLE);
        } else {
            radioFlashing.setChecked(true);
        }

        if (!preferences.isMixEnabled()) {
            layoutColor2.setVisibility(View.GONE);
        } else if (radioGalaxy.isChecked()) {
            layoutColor2.setVisibility(View.VISIBLE);
        }

        // Listeners
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            Intent intent = new Intent(context, GalaxyLightingService.class);
            intent.setAction("ACTION_CHANGE_EDGE_TYPE");
            switch (checkedId) {
                case R.id.rb_flashing:
                    if (layoutColor2.getVisibility() == View.VISIBLE) {
                        layoutColor2.setVisibility(View.GONE);
                    }
                    preferences.editor.putInt("key_current_edge_lighting_type", 2).apply();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(intent);
                    } else {
                        ServiceHelper.startService(intent, context);
                    }
                    break;
                case R.id.rb_galaxy:
                    preferences.editor.putInt("key_current_edge_lighting_type", 1).apply();
                    if (switchMixEnable.isChecked()) {
                        layoutColor2.setVisibility(View.VISIBLE);
                    }
                    ServiceHelper.startService(intent, context);
                    break;
            }
        });

        switchMixEnable.setOnCheckedChangeListener((buttonView, isChecked) -> {
            preferences.editor.putBoolean("key_edge_mix_color", isChecked).apply();
            // Uses the same visibility rule as onCreate: the second colour row needs both mix on
            // and Galaxy checked.
            if (!isChecked || !radioGalaxy.isChecked()) {
                layoutColor2.setVisibility(View.GONE);
            } else {
                layoutColor2.setVisibility(View.VISIBLE);
            }
            applyEdgeTools();
        });

        switchEnable.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The value is stored before the permission check, so an "on" is already saved while
            // the overlay dialog is open.
            preferences.editor.putBoolean("edge_switch_enable", isChecked).apply();
            if (isChecked) {
                // Check for the overlay permission for Android M and above
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
                    // Show dialog to request permission
                    showOverlayPermissionDialog();
                    return; // Exit early to prevent applying edge tools if permission is not granted
                }
            } else {
                // Each setChecked(false) only fires a listener if the switch was on. In that case
                // the call and notification switches store false through switchListener, and the
                // screen switch stores false in its own listener.
                switchEnableCall.setChecked(false);
                switchEnableNotification.setChecked(false);
                switchEnableScreen.setChecked(false);
            }
            applyEdgeTools(); // Call method to apply edge tools
        });

        switchEnableNotification.setOnCheckedChangeListener(switchListener);
        switchEnableCall.setOnCheckedChangeListener(switchListener);

        switchEnableScreen.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Log.i("onCheckedChanged", "onCheckedChanged: switchEnableScreen" + isChecked);
            if (isChecked) {
                // Turning this on while lighting is off springs the switch back. That re-enters
                // this listener with false, which stores false, and the shake points to the master
                // row.
                if (!preferences.isEnabled()) {
                    switchEnableScreen.setChecked(false);
                    layoutLightingEnable.startAnimation(shakeAnimation);
                    return;
                }
                preferences.editor.putBoolean("edge_switch_enableScreen", true).apply();
            } else {
                preferences.editor.putBoolean("edge_switch_enableScreen", false).apply();
            }
        });
        // Request code 563 pairs with the count update in onActivityResult.
        layoutNotification.setOnClickListener(view -> startActivityForResult(new Intent(this, ApplistActivity.class), 563));

        singleColorCard.setOnClickListener(view -> {
            ColorPickerDialog.Builder builder = ColorPickerDialog.newBuilder();
            // The dialog id comes back to onColorSelected(int, int), and the colour is shown first.
            builder.setDialogId(0);
            builder.setColor(preferences.getColor1());
            builder.create().show(getSupportFragmentManager(), "color-picker-dialog");
        });
        mixColorCard.setOnClickListener(view -> {
            ColorPickerDialog.Builder builder = ColorPickerDialog.newBuilder();
            // Dialog id 1 routes the result to the mix colour branch of onColorSelected.
            builder.setDialogId(1);
            builder.setColor(preferences.getColor2());
            builder.create().show(getSupportFragmentManager(), "color-picker-dialog");
        });

        // One listener object serves all five bars.
        seekBarListener = new LightingSeekBarListener(this);
        this.seekBarOpacity.setOnSeekBarChangeListener(seekBarListener);
        this.seekBarRadius.setOnSeekBarChangeListener(seekBarListener);
        this.seekBarDuration.setOnSeekBarChangeListener(seekBarListener);
        this.seekBarSpeed.setOnSeekBarChangeListener(seekBarListener);
        this.seekBarThickness.setOnSeekBarChangeListener(seekBarListener);
    }

    @Override
    public void onColorSelected(int dialogId, int color) {
        // The id is the one set on the picker builder. Ids other than 0 and 1 are ignored, and
        // both handled cases push the change to the service at once.
        switch (dialogId) {
            case 0:
                singleColorCard.setCardBackgroundColor(color);
                preferences.editor.putInt("key_current_edge_color", color).apply();
                applyEdgeTools();
                break;
            case 1:
                mixColorCard.setCardBackgroundColor(color);
                preferences.editor.putInt("key_current_edge_color_2", color).apply();
                applyEdgeTools();
                break;
        }
    }

    @Override
    public void onDialogDismissed(int dialogId) {
    }

    /**
     * Opens a custom dialog that leads to the notification-listener settings screen. The
     * requestCode passed in comes back to onActivityResult: 501 is used by the call and
     * notification switches and 505 by the fix_error menu item.
     */
    public void showFixNotificationDialog(Activity activity, int requestCode) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.fix_notification_dialog);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.findViewById(R.id.btn_ok).setOnClickListener(view -> {
            dialog.dismiss();
            // The dialog is dismissed before settings opens, so it is not still showing when the
            // user returns.
            startActivityForResult(GalaxyNotificationService.createListenerSettingsIntent(), requestCode);
        });
        // Back or an outside tap on a switch's request ends it as if settings returned.
        if (requestCode == 501) {
            dialog.setOnCancelListener(d -> onActivityResult(requestCode, RESULT_CANCELED, null));
        }
        dialog.show();
    }
    /**
     * Handles the call switch. Turning it on needs lighting enabled and listener access; without
     * access the switch stays checked but nothing is stored until request 501 returns.
     */
    public void setCallEnabled(boolean isChecked) {
        isNotificationToggle=false;
        if (isChecked) {
            // setChecked(false) re-enters this method through switchListener with false, and that
            // pass stores false.
            if (!preferences.isEnabled()) {
                switchEnableCall.setChecked(false);
                layoutLightingEnable.startAnimation(shakeAnimation);
                return;
            }
            if (!ServiceHelper.isNotificationListenerEnabled(this)) {
                showFixNotificationDialog(this, 501);
            } else {
                preferences.setCallEnabled(true);
            }
        } else {
            preferences.setCallEnabled(false);
        }
    }
    @SuppressLint("WrongConstant")
    public void setNotificationEnabled(boolean isChecked) {
        isNotificationToggle=true;
        if (!isChecked) {
            layoutNotification.setVisibility(View.GONE);
            preferences.setNotificationEnabled(false);
            return;
        }
        if (!preferences.isEnabled()) {
            layoutNotification.setVisibility(View.GONE);
            switchEnableNotification.setChecked(false);
            layoutLightingEnable.startAnimation(shakeAnimation);
            return;
        }
        if (!ServiceHelper.isNotificationListenerEnabled(this)) {
            showFixNotificationDialog(this, 501);
            return;
        }
        layoutNotification.setVisibility(View.VISIBLE);
        layoutNotification.startAnimation(shakeAnimation);
        preferences.setNotificationEnabled(true);

    }
    /**
     * Routes both the call and notification switches by view id, so one listener instance can
     * serve both.
     */
    public final CompoundButton.OnCheckedChangeListener switchListener = (buttonView, isChecked) -> {
        int id = buttonView.getId();
        if (id == R.id.switchEnableCall) {
            setCallEnabled(isChecked);
        } else if (id == R.id.switchEnableNotification) {
            setNotificationEnabled(isChecked);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the fix_error flow, if access is still missing, both dependent switches and their
        // stored values are cleared.
        if (requestCode == 505 && !ServiceHelper.isNotificationListenerEnabled(this)) {
            switchEnableNotification.setChecked(false);
            switchEnableCall.setChecked(false);
            preferences.setCallEnabled(false);
            preferences.setNotificationEnabled(false);

        }
       // resultCode is not checked here; the listener state is read again instead. For example,
       // the call switch is on, access is granted in settings, and the user comes back:
       // setChecked(true) fires nothing because the switch is already checked, and
       // setCallEnabled(true) now stores true. If access was refused, setChecked(false) stores
       // false through the listener and the direct call repeats it.
       if (requestCode == 501) {
            if (!isNotificationToggle) {
                if (ServiceHelper.isNotificationListenerEnabled(this)) {
                    switchEnableCall.setChecked(true);
                    setCallEnabled(true);
                } else {
                    switchEnableCall.setChecked(false);
                    setCallEnabled(false);
                }
            } else if (ServiceHelper.isNotificationListenerEnabled(this)) {
                switchEnableNotification.setChecked(true);
                setNotificationEnabled(true);
            } else {
                switchEnableNotification.setChecked(false);
                setNotificationEnabled(false);
            }
        }

        // Updates the count only when the list screen returns RESULT_OK with data. A missing
        // "Count" extra shows 0.
        if (requestCode == 563 && resultCode == RESULT_OK && data != null) {
            selectedAppsCount.setText("(" + data.getIntExtra("Count", 0) + " apps selected)");
        }

        // Handle the result of the overlay permission request
        if (requestCode == overlayRequestCode) {
            // Below Android M this request is never made, so nothing is done.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(context)) {
                    // Permission granted, apply the edge tools
                    applyEdgeTools();
                    // If the switch is already checked no listener fires, which is why
                    // applyEdgeTools is called directly just above.
                    switchEnable.setChecked(true);
                } else {
                    // Permission denied
                    switchEnable.setChecked(false);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.fix_error) {
            return super.onOptionsItemSelected(item);
        }
        showFixNotificationDialog(this, 505);
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Back ends with finish(), so the up arrow leaves this screen the same way.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Sends ACTION_CHANGE_EDGE_TOOLS so the service picks up the stored settings. It is called
     * after colour, mix and master-switch changes; the screen, call and notification switches
     * don't call it here.
     */
    public void applyEdgeTools() {

        Intent intent = new Intent(context, GalaxyLightingService.class);
        intent.setAction("ACTION_CHANGE_EDGE_TOOLS");
        ServiceHelper.startService(intent, context);
    }

    public void showOverlayPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getResources().getString(R.string.hint));
        builder.setMessage(getResources().getString(R.string.hint_content_window));
        // setCancelable(false) makes the user pick one of the two buttons, so the switch always
        // ends in a known state.
        builder.setCancelable(false);
        builder.setPositiveButton(getResources().getString(R.string.ok), (dialog, which) -> {
            StringBuilder intentBuilder = MessageBuilder.begin("package:").append(context.getPackageName());
             // Opens the overlay settings for this app only, as a "package:" URI built from the
             // package name.
             Intent intentGetAppPackage = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse(intentBuilder.toString()));
            startActivityForResult(intentGetAppPackage, overlayRequestCode);
            switchEnable.setChecked(true);
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), (dialog, which) -> {
            // Unchecking fires the master listener, which stores false and applies the change.
            switchEnable.setChecked(false);
        });
        builder.show();
    }

}
