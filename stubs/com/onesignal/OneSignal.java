/* Stand-in for the OneSignal push SDK (com.onesignal), not the real SDK: no network; tests deliver notifications. */
package com.onesignal;

import android.content.Context;

/**
 * Keeps the handlers the app registers at init() and hands them the notifications a test
 * delivers with {@link #deliverReceived} and {@link #deliverOpened}.
 */
public class OneSignal {
    static NotificationReceivedHandler receivedHandler;
    static NotificationOpenedHandler openedHandler;
    static OSInFocusDisplayOption inFocusDisplayOption = OSInFocusDisplayOption.InAppAlert;

    public enum OSInFocusDisplayOption {
        None, InAppAlert, Notification
    }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    /** Hands a received notification to the registered handler, if any. */
    public static void deliverReceived(OSNotification notification) {
        if (receivedHandler != null) {
            receivedHandler.notificationReceived(notification);
        }
    }

    /** Hands an opened notification to the registered handler, if any. */
    public static void deliverOpened(OSNotificationOpenResult result) {
        if (openedHandler != null) {
            openedHandler.notificationOpened(result);
        }
    }

    public static class Builder {
        final Context context;
        NotificationReceivedHandler receivedHandler;
        NotificationOpenedHandler openedHandler;
        OSInFocusDisplayOption displayOption;
        boolean unsubscribeWhenNotificationsAreDisabled;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            receivedHandler = handler;
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            openedHandler = handler;
            return this;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            this.displayOption = displayOption;
            return this;
        }

        /**
         * Only stored on the builder and never acted on, whereas the real SDK unsubscribes the
         * device when notifications are turned off.
         */
        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            unsubscribeWhenNotificationsAreDisabled = set;
            return this;
        }

        /** Registers this builder's settings; handlers it does not set stay as they were. */
        public void init() {
            // Nothing is sent anywhere here; the real init() also starts the SDK and registers the
            // device for push.
            if (receivedHandler != null) {
                OneSignal.receivedHandler = receivedHandler;
            }
            if (openedHandler != null) {
                OneSignal.openedHandler = openedHandler;
            }
            if (displayOption != null) {
                OneSignal.inFocusDisplayOption = displayOption;
            }
        }
    }
}
