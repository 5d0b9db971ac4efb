/* Stand-in for the Crashlytics kit (com.crashlytics.android.Crashlytics), not the real SDK. */
package com.crashlytics.android;

/**
 * Empty here, while the kit's class offers static methods such as logException.
 */
public class Crashlytics {
}
