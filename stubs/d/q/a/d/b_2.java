/* Stand-in for an unknown library interface d.q.a.d.b_2 that MainActivity implements; it has no members. */
package d.q.a.d;

public interface b_2 {
}
