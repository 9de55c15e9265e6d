/*
 * Holds the custom permission name as a string constant.
 */
package cn.com.solnolia;

public final class Permissions {

	public static final class SafeAccess {
		public static final String SAFE_ACCESS = "cn.com.torvato.nxfs.permission.SAFE_ACCESS";
	}

}
