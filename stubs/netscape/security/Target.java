// Stand-in for the Netscape browser VM's security API (netscape.security),
// which exists only inside that browser. The code reaches it only when
// JAWRem.init's vendor check finds the Netscape VM, which it never does
// here; it is here so that the code compiles.
package netscape.security;

public class Target {

	public static Target findTarget(String name) {
		return new Target();
	}
}
