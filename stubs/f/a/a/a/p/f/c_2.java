/* Stand-in for Fabric (io.fabric.sdk.android) under the short names the code calls, not the real SDK: no network. */
package f.a.a.a.p.f;

/** Fabric's settings data; the code only passes it around. */
public class c_2 {
}
