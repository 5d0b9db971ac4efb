/* Stand-in for a class of Fabric (io.fabric.sdk.android) under the short name the code calls, not the real SDK. */
package f.a.a.a.p.f;

/** Fabric's settings data; the code only passes it around. */
public class c_2 {
}
