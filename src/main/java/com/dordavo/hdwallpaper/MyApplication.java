/*
 * Sets up Firebase and OneSignal when the process starts and routes taps on notifications. The
 * received handler only reads "customkey" from the payload's extra data. The opened handler starts
 * MainActivity by default. It starts SplashScreen instead when "customkey", "openURL" and
 * "data_url" are all present and "activity_name" is "SplashActivity", or when the tapped action
 * button has id "id1". The "data_url" value is passed along as the "data" extra.
 */
package com.dordavo.hdwallpaper;

import android.app.Application;
import android.content.Intent;

import com.dordavo.hdwallpaper.SetWallpaper.dordavo.MainActivity;
import com.dordavo.hdwallpaper.SetWallpaper.dordavo.SplashScreen;
import com.google.firebase.FirebaseApp;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;

import org.json.JSONObject;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(getApplicationContext());
        OneSignal.Builder builder = OneSignal.startInit(this);
        builder.setNotificationReceivedHandler(new ReceivedNotificationHandler());
        builder.setNotificationOpenedHandler(new NotificationOpenHandler());
        // Notifications that arrive while the app is in the foreground are still shown as system
        // notifications.
        OneSignal.OSInFocusDisplayOption displayType = OneSignal.OSInFocusDisplayOption.Notification;
        builder.inFocusDisplaying(displayType);
        // The device is unsubscribed from pushes while notifications are turned off for the app.
        builder.unsubscribeWhenNotificationsAreDisabled(true);
        builder.init();
    }

    public class ReceivedNotificationHandler implements OneSignal.NotificationReceivedHandler {

        @Override
        public void notificationReceived(OSNotification result) {
            OSNotificationPayload notification = result.payload;

            JSONObject data = notification.additionalData;
            if (data != null) {
                // With the null fallback, optString returns null when the key is absent.
                String customKey = data.optString("customkey", null);
            }
        }
    }

    public class NotificationOpenHandler implements OneSignal.NotificationOpenedHandler {


        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            OSNotificationAction.ActionType actionType = result.action.type;

            OSNotificationPayload notification = result.notification.payload;
            JSONObject data = notification.additionalData;
            String customKey;

            Class<?> activity = MainActivity.class;
            // Stays null when the payload has no extra data, so the "data" extra is then null.
            String url = null;
            if (data != null) {
                customKey = data.optString("customkey", null);
                String openURL = data.optString("openURL", null);
                //for url
                url = data.optString("data_url", null);
                String activity_name = data.optString("activity_name", null);
                if(customKey !=null && openURL !=null && url !=null && "SplashActivity".equals(activity_name))
                    activity = SplashScreen.class;

            }

            // A tapped "id1" button overrides the choice made from the data fields.
            if (actionType == OSNotificationAction.ActionType.ActionTaken) {

                if (result.action.actionID.equals("id1")) {
                    activity = SplashScreen.class;

                }
            }

            Intent intent = new Intent(getApplicationContext(), activity);
            // NEW_TASK is needed because the start comes from the application context, not an
            // activity. REORDER_TO_FRONT brings an existing instance forward instead of stacking a
            // new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                    | Intent.FLAG_ACTIVITY_NEW_TASK
            );
            intent.putExtra("data", url);

            startActivity(intent);
        }
    }
}
