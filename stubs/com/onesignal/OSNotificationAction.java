/* Stand-in for the OneSignal push SDK (com.onesignal), not the real SDK: no network; tests deliver notifications. */
package com.onesignal;

public class OSNotificationAction {
    public ActionType type;
    public String actionID;

    public enum ActionType {
        Opened, ActionTaken
    }
}
