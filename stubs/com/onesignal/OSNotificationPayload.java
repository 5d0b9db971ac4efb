/* Stand-in for the OneSignal push SDK (com.onesignal), not the real SDK: no network; tests deliver notifications. */
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    public JSONObject additionalData;
}
