/*
 * Builds OneSignal open results by hand, passes them to OneSignal.deliverOpened, and reads the
 * next activity the Robolectric application was asked to start. This shows where the handlers
 * registered by MyApplication send the user. The opened helper fills only the payload's
 * additionalData and the action's type and button id, and leaves everything else at its default.
 * deliver depends on Robolectric having created the application before each test body runs, so the
 * handlers are already in place. Each deliver call pops exactly one recorded intent, so tests that
 * deliver several results check them one at a time, in order.
 */
package com.dordavo.hdwallpaper.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dordavo.hdwallpaper.SetWallpaper.dordavo.MainActivity;
import com.dordavo.hdwallpaper.SetWallpaper.dordavo.SplashScreen;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MyApplication's push handlers, as registered at start, route an opened notification. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private static OSNotificationOpenResult opened(JSONObject data, OSNotificationAction.ActionType type,
                                                   String actionId) {
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = new OSNotification();
        result.notification.payload = new OSNotificationPayload();
        result.notification.payload.additionalData = data;
        result.action = new OSNotificationAction();
        result.action.type = type;
        result.action.actionID = actionId;
        return result;
    }

    private static Intent deliver(OSNotificationOpenResult result) {
        // Robolectric records every startActivity call instead of launching anything.
        // getNextStartedActivity removes and returns the oldest recorded intent, or null when none
        // was started.
        OneSignal.deliverOpened(result);
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void openedSplashPayloadStartsSplashWithItsImage() throws Exception {
        // The image address travels under data_url and is expected back on the started intent as
        // the extra named data.
        JSONObject data = new JSONObject().put("customkey", "k").put("openURL", "u")
                .put("data_url", "http://127.0.0.1/push.jpg").put("activity_name", "SplashActivity");
        Intent intent = deliver(opened(data, OSNotificationAction.ActionType.Opened, null));

        assertEquals(SplashScreen.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1/push.jpg", intent.getStringExtra("data"));
        // The flags are tested as bit masks because other flags may be set as well. NEW_TASK is
        // needed because the start comes from the application context rather than from an
        // activity.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
    }

    @Test
    public void payloadMissingAKeyOrNamingAnotherScreenOpensTheMenu() throws Exception {
        JSONObject noCustomKey = new JSONObject().put("openURL", "u")
                .put("data_url", "http://127.0.0.1/a.jpg").put("activity_name", "SplashActivity");
        JSONObject otherScreen = new JSONObject().put("customkey", "k").put("openURL", "u")
                .put("data_url", "http://127.0.0.1/a.jpg").put("activity_name", "MainActivity");
        // Each payload is delivered and checked before the next one, so every
        // getNextStartedActivity call sees only the intent from its own delivery.
        for (JSONObject data : new JSONObject[]{noCustomKey, otherScreen}) {
            Intent intent = deliver(opened(data, OSNotificationAction.ActionType.Opened, null));
            assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
            // Even when the route falls back to the menu, the image address is still forwarded as
            // data.
            assertEquals("http://127.0.0.1/a.jpg", intent.getStringExtra("data"));
        }
    }

    @Test
    public void buttonId1OpensSplashOtherButtonsAndNoDataOpenTheMenu() {
        // A button press with no additional data at all: the button id alone picks the screen, and
        // no data extra is put on the intent.
        Intent button1 = deliver(opened(null, OSNotificationAction.ActionType.ActionTaken, "id1"));
        assertEquals(SplashScreen.class.getName(), button1.getComponent().getClassName());
        assertNull(button1.getStringExtra("data"));

        // Any other button id, here id2, falls back to the menu just like a payload that fails the
        // checks.
        Intent button2 = deliver(opened(null, OSNotificationAction.ActionType.ActionTaken, "id2"));
        assertEquals(MainActivity.class.getName(), button2.getComponent().getClassName());
    }
}
