// Stand-in for the Microsoft VM's security API (com.ms.security), which
// exists only inside that browser's VM. The code reaches it only when
// JAWRem.init's vendor check finds the Microsoft VM, which it never does
// here; it is here so that the code compiles.
package com.ms.security;

public class PermissionID {

	public static final PermissionID NETIO = new PermissionID();
}
