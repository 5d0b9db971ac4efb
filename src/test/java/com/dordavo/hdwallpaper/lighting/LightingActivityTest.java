/*
 * Tests LightingActivity's edge-lighting settings and how they reach GalaxyLightingService. The
 * master switch needs overlay permission, and while it is off the seek bars and dependent switches
 * refuse changes. Changes go to shared preferences and to a service intent such as
 * ACTION_CHANGE_EDGE_TOOLS. The tests then deliver an intent to the service to check that its
 * views took the values. Overlay and notification-listener access each take an explanation dialog,
 * then a settings screen opened for a result; the result decides where the switch ends up.
 */
package com.dordavo.hdwallpaper.lighting;

import static com.dordavo.hdwallpaper.lighting.LightingTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dordavo.hdwallpaper.R;
import com.dordavo.hdwallpaper.notification.Services.GalaxyLightingService;
import com.dordavo.hdwallpaper.notification.activities.ApplistActivity;
import com.dordavo.hdwallpaper.notification.activities.LightingActivity;
import com.dordavo.hdwallpaper.notification.activities.RoundViewActivity;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/** The edge lighting settings screen. */
@RunWith(RobolectricTestRunner.class)
public class LightingActivityTest {

    /**
     * A fresh activity reads the current preferences, which is why tests reopen it after storing a
     * value.
     */
    private LightingActivity open() {
        return Robolectric.buildActivity(LightingActivity.class).setup().get();
    }

    @Test
    public void enablingAsksForOverlayPermissionThenTellsTheService() {
        // Without overlay permission the switch must first explain and then send the user to
        // settings.
        ShadowSettings.setCanDrawOverlays(false);
        LightingActivity activity = open();
        activity.switchEnable.performClick();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.hint_content_window), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The settings screen is opened for a result with code 101, and nothing is sent to the
        // service until that result is back.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", request.intent.getAction());
        assertEquals(101, request.requestCode);
        assertNull(nextServiceIntent());

        // Permission is granted before the result arrives, so the result handler finds it allowed
        // and turns the switch on.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(activity.switchEnable.isChecked());
        assertTrue(prefs().getBoolean("edge_switch_enable", false));
        assertEquals("ACTION_CHANGE_EDGE_TOOLS", nextServiceIntent().getAction());
    }

    @Test
    public void overlayPermissionCancelledOrRefusedTurnsTheSwitchOff() {
        ShadowSettings.setCanDrawOverlays(false);
        LightingActivity activity = open();
        activity.switchEnable.performClick();
        // Declining the explanation dialog leaves the switch off, with no settings screen opened.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.switchEnable.isChecked());

        activity.switchEnable.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Permission is still refused and the result is cancelled, so the switch goes off and the
        // off state is stored.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertFalse(activity.switchEnable.isChecked());
        assertFalse(prefs().getBoolean("edge_switch_enable", true));
    }

    @Test
    public void seekBarsSaveOnReleaseOnlyWhileEnabled() {
        LightingActivity activity = open();
        // With the master switch off, releasing the bar only shows a toast: nothing is stored and
        // nothing is sent.
        activity.seekBarDuration.setProgress(3000);
        activity.seekBarListener.onStopTrackingTouch(activity.seekBarDuration);
        assertEquals("Enable Feature before ", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().contains("key_current_edge_duration"));
        assertNull(nextServiceIntent());

        ShadowSettings.setCanDrawOverlays(true);
        store("edge_switch_enable", true);
        activity = open();
        // With the master switch on, moving the bar alone still saves nothing; only the release
        // does.
        activity.seekBarOpacity.setProgress(100);
        assertFalse("moving alone saves nothing", prefs().contains("key_current_edge_alpha_color"));
        activity.seekBarListener.onStopTrackingTouch(activity.seekBarOpacity);
        // The stored value for bar position 100 is expected to be 120, while thickness below is
        // stored as its raw position 7.
        assertEquals(120, prefs().getInt("key_current_edge_alpha_color", 0));
        assertEquals("ACTION_CHANGE_EDGE_TOOLS", nextServiceIntent().getAction());
        activity.seekBarThickness.setProgress(7);
        activity.seekBarListener.onStopTrackingTouch(activity.seekBarThickness);
        assertEquals(7, prefs().getInt("key_current_edge_thick", 0));

        // The bar shows what it stored, not the stored alpha.
        assertEquals(100, open().seekBarOpacity.getProgress());
    }

    @Test
    public void aBarReleasedWithoutMovingStoresItsOwnPositionOnBothScreens() {
        ShadowSettings.setCanDrawOverlays(true);
        store("edge_switch_enable", true);
        store("key_round_enable", true);
        // The stored speed 500 fills the speed bar, and opacity 80 fills the round screen's bar,
        // when their screens open.
        prefs().edit().putInt("key_current_edge_speed", 500).putInt("key_opacity_screen_round", 80).commit();
        LightingActivity lighting = open();
        lighting.seekBarThickness.setProgress(12);
        lighting.seekBarListener.onStopTrackingTouch(lighting.seekBarThickness);
        // The speed bar is released without being moved, right after the thickness bar; it must
        // store its own position 500, not the thickness bar's 12.
        lighting.seekBarListener.onStopTrackingTouch(lighting.seekBarSpeed);
        assertEquals(500, prefs().getInt("key_current_edge_speed", 0));
        // One controller serves both deliveries, so the same service instance must take both
        // updates.
        ServiceController<GalaxyLightingService> controller = lightingService();
        // After the incoming-notification action, edgeView must carry the stored speed and
        // thickness.
        GalaxyLightingService service = deliver(controller,
                new Intent(lighting, GalaxyLightingService.class).setAction("ACTION_IN_COMING_NOTIFICATION"));
        assertEquals(500, service.edgeView.speed);
        assertEquals(12, service.edgeView.thickness);

        RoundViewActivity round = Robolectric.buildActivity(RoundViewActivity.class).setup().get();
        round.seekBarRadious.setProgress(30);
        round.seekBarListener.onStopTrackingTouch(round.seekBarRadious);
        // The same check on RoundViewActivity: the opacity bar released unmoved keeps 80, and
        // ACTION_SET_ROUNDED_COLOR_OPECITY must bring 80 and the radius 30 to cornerView.
        round.seekBarListener.onStopTrackingTouch(round.seekBarFilterColorOpecity);
        assertEquals(80, prefs().getInt("key_opacity_screen_round", 0));
        deliver(controller, new Intent(round, GalaxyLightingService.class).setAction("ACTION_SET_ROUNDED_COLOR_OPECITY"));
        assertEquals(80, service.cornerView.screenOpacity);
        assertEquals(30, service.cornerView.radius);
    }

    @Test
    public void coloursTypeAndMixReachTheService() {
        ShadowSettings.setCanDrawOverlays(true);
        store("edge_switch_enable", true);
        LightingActivity activity = open();

        activity.singleColorCard.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The colour card opens a ColorPickerDialog fragment under this tag once the looper has
        // run.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("color-picker-dialog");
        ColorPickerDialog picker = (ColorPickerDialog) fragment;
        // onColorChanged selects red as a tap on the picker would; the positive button then
        // confirms it.
        picker.onColorChanged(Color.RED);
        ((androidx.appcompat.app.AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.RED, prefs().getInt("key_current_edge_color", 0));
        assertEquals("ACTION_CHANGE_EDGE_TOOLS", nextServiceIntent().getAction());

        activity.switchMixEnable.performClick();
        assertTrue(prefs().getBoolean("key_edge_mix_color", false));
        // Turning mixing on shows the second colour row.
        assertEquals(View.VISIBLE, activity.layoutColor2.getVisibility());
        activity.radioFlashing.performClick();
        assertEquals(2, prefs().getInt("key_current_edge_lighting_type", 0));
        // The flashing type, stored as 2, hides the second colour row even though mixing stays on.
        assertEquals(View.GONE, activity.layoutColor2.getVisibility());
        // The first queued service intent, sent before the type change, is dropped.
        nextServiceIntent();
        Intent typeChange = nextServiceIntent();
        assertEquals("ACTION_CHANGE_EDGE_TYPE", typeChange.getAction());

        // A new service reads colour, mix and type as they were stored.
        GalaxyLightingService service = deliver(lightingService(),
                new Intent(activity, GalaxyLightingService.class).setAction("ACTION_IN_COMING_NOTIFICATION"));
        assertEquals(Color.RED, service.edgeView.color1);
        assertTrue(service.edgeView.mix);
        assertEquals(2, service.edgeView.type);
    }

    @Test
    public void dependentSwitchesNeedTheMasterSwitchAndListenerAccess() {
        LightingActivity activity = open();
        // With the master switch off, the notification switch will not turn on and its app list
        // row stays hidden.
        activity.switchEnableNotification.performClick();
        assertFalse(activity.switchEnableNotification.isChecked());
        assertEquals(View.GONE, activity.layoutNotification.getVisibility());

        store("edge_switch_enable", true);
        activity = open();
        activity.switchEnableCall.performClick();
        // Notification listener access is missing, so the call switch shows an access dialog whose
        // OK opens listener settings with code 501.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_ok).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", request.intent.getAction());
        assertEquals(501, request.requestCode);
        // Access still off when settings return: the switch goes back off.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertFalse(activity.switchEnableCall.isChecked());
        assertFalse(prefs().getBoolean("edge_switch_enableCall", true));
        // The access dialog dismissed with Back: the switch goes back off too.
        activity.switchEnableNotification.performClick();
        // Cancelling the dialog instead of pressing OK must undo the switch in the same way.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.switchEnableNotification.isChecked());
        assertEquals(View.GONE, activity.layoutNotification.getVisibility());
    }

    @Test
    public void appListRowShowsTheCountAndOpensTheList() {
        // One unselected and one selected row: the count shows only rows with status 1.
        addRow("Alpha", "com.example.alpha", 0);
        addRow("Beta", "com.example.beta", 1);
        LightingActivity activity = open();
        assertEquals("(1 apps selected)", activity.selectedAppsCount.getText().toString());
        activity.layoutNotification.performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ApplistActivity.class.getName(), request.intent.getComponent().getClassName());
        // After returning, the count shown comes from the "Count" extra, not the table, which
        // still holds one selected row.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("Count", 4));
        assertEquals("(4 apps selected)", activity.selectedAppsCount.getText().toString());

        // The fix_error menu item goes through a dialog whose OK opens a screen for result code
        // 505.
        shadowOf(activity).clickMenuItem(R.id.fix_error);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(505, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }
}
