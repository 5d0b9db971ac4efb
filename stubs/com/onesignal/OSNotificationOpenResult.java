/* Stand-in for the OneSignal push SDK (com.onesignal), not the real SDK: no network; tests deliver notifications. */
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotification notification;
    public OSNotificationAction action;
}
