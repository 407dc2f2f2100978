// Stand-in for the Netscape browser VM's security API (netscape.security),
// which exists only inside that browser. The code reaches it only when
// JAWRem.init's vendor check finds the Netscape VM, which it never does
// here; it is here so that the code compiles. Its methods do nothing.
package netscape.security;

public class PrivilegeManager {

	public static void enablePrivilege(String target) {
	}

	public static PrivilegeManager getPrivilegeManager() {
		return new PrivilegeManager();
	}

	public void enablePrivilege(Target target, Object principal, Object data) {
	}
}
