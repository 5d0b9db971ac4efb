/* Stand-in for the Crashlytics kit (com.crashlytics.android.Crashlytics) under the short name the code calls, not the real SDK. */
package d.f.a;

public class a_2 {
}
