/*
 * Checks the rounded-corner controls in RoundViewActivity against the corner overlay in
 * GalaxyLightingService, then the timing and swipe of LockScreenActivity. The activity stores each
 * setting and starts the service, and each started intent is taken with nextServiceIntent and
 * delivered to one controller-built service, so the corner view and the window manager contents
 * can be checked after every change. Overlay permission is set in each test because the second
 * test runs the refusal path, where the settings screen is opened for a result and the switch
 * follows that result.
 */
package com.dordavo.hdwallpaper.lighting;

import static com.dordavo.hdwallpaper.lighting.LightingTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.dordavo.hdwallpaper.R;
import com.dordavo.hdwallpaper.notification.Services.GalaxyLightingService;
import com.dordavo.hdwallpaper.notification.activities.LockScreenActivity;
import com.dordavo.hdwallpaper.notification.activities.RoundViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The rounded corners and the lock screen clock. */
@RunWith(RobolectricTestRunner.class)
public class RoundCornersAndLockScreenTest {

    @Test
    public void cornersFollowRoundViewActivity() {
        ShadowSettings.setCanDrawOverlays(true);
        ServiceController<GalaxyLightingService> controller = lightingService();
        RoundViewActivity activity = Robolectric.buildActivity(RoundViewActivity.class).setup().get();
        // With nothing stored, the radius bar starts at 20.
        assertEquals(20, activity.seekBarRadious.getProgress());

        // Turning the switch on stores key_round_enable and starts the service, which then adds
        // the corner view.
        activity.switchEnable.performClick();
        assertTrue(prefs().getBoolean("key_round_enable", false));
        GalaxyLightingService service = deliver(controller, nextServiceIntent());
        assertNotNull(service.cornerView);
        assertTrue(overlayViews(service).contains(service.cornerView));

        activity.seekBarRadious.setProgress(40);
        // setProgress alone ends no touch, so the listener is called directly; that stores the
        // radius and sends ACTION_SET_ROUNDED_RADIOUS.
        activity.seekBarListener.onStopTrackingTouch(activity.seekBarRadious);
        assertEquals(40, prefs().getInt("key_radius_round", 0));
        android.content.Intent radius = nextServiceIntent();
        assertEquals("ACTION_SET_ROUNDED_RADIOUS", radius.getAction());
        deliver(controller, radius);
        assertEquals(40, service.cornerView.radius);

        // Kept so the removed view can be looked for in the window manager after the field is
        // cleared.
        android.view.View corners = service.cornerView;
        activity.switchEnable.performClick();
        deliver(controller, nextServiceIntent());
        assertNull(service.cornerView);
        assertFalse(overlayViews(service).contains(corners));

        // Switched off, the bars shake and save nothing.
        activity.seekBarOpecity.setProgress(10);
        activity.seekBarListener.onStopTrackingTouch(activity.seekBarOpecity);
        // The expected toast text ends in a space.
        assertEquals("Enable Feature before ", ShadowToast.getTextOfLatestToast());
        // No opacity value is written while the feature is off.
        assertFalse(prefs().contains("key_opacity_round"));
    }

    @Test
    public void switchingCornersOnWithoutOverlayPermissionOpensItsSettingsAndARefusalTurnsItOff() {
        ShadowSettings.setCanDrawOverlays(false);
        ServiceController<GalaxyLightingService> controller = lightingService();
        RoundViewActivity activity = Robolectric.buildActivity(RoundViewActivity.class).setup().get();
        // Without permission the switch opens the overlay settings screen for a result and still
        // starts the service, which adds no corners.
        activity.switchEnable.performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", request.intent.getAction());
        GalaxyLightingService service = deliver(controller, nextServiceIntent());
        assertNull(service.cornerView);

        // A cancelled result turns the switch and its stored value off, and the service intent
        // that follows still leaves no corners.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertFalse(activity.switchEnable.isChecked());
        assertFalse(prefs().getBoolean("key_round_enable", true));
        assertNull(deliver(controller, nextServiceIntent()).cornerView);

        activity.switchEnable.performClick();
        request = shadowOf(activity).getNextStartedActivityForResult();
        // The permission is granted before the result arrives; the OK result then leaves the
        // switch on and the corners shown.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(activity.switchEnable.isChecked());
        deliver(controller, nextServiceIntent());
        assertTrue(overlayViews(service).contains(service.cornerView));
    }

    @Test
    public void lockScreenShowsTheClockAndClosesAfterSixSeconds() {
        // Taken before setup so the wait below is counted from the activity's creation: 5900 ms
        // from then is short of the close, and 200 ms more passes it.
        long created = SystemClock.uptimeMillis();
        LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        // The time shows as two digits, a colon and two digits, and the date is not empty.
        assertTrue(((TextView) activity.findViewById(R.id.txt_time)).getText().toString().matches("\\d\\d:\\d\\d"));
        assertFalse(((TextView) activity.findViewById(R.id.txt_date)).getText().toString().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 5900 - SystemClock.uptimeMillis()));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFlingClosesTheLockScreen() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        long t = SystemClock.uptimeMillis();
        // Down at y 400, a move to 250, up at 50, all within 40 ms: a fast upward swipe of 350 px.
        activity.lockScreenLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        activity.lockScreenLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 250, 0));
        activity.lockScreenLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 50, 0));
        // 100 ms of main looper time lets the close that the swipe set off run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(activity.isFinishing());
    }
}
