// Stand-in for the Microsoft VM's security API (com.ms.security), which
// exists only inside that browser's VM. The code reaches it only when
// JAWRem.init's vendor check finds the Microsoft VM, which it never does
// here; it is here so that the code compiles. Its method does nothing.
package com.ms.security;

public class PolicyEngine {

	public static void assertPermission(PermissionID permission) {
	}
}
