// Stand-in for RxPermissions 0.9.x (com.tbruyelle.rxpermissions2.Permission), not served; the app
// reads its fields under their shrunk names: name and b (granted).
package com.tbruyelle.rxpermissions2;

/**
 * Holds only the name and the granted flag; the library's Permission also carries
 * shouldShowRequestPermissionRationale and compares by value in equals.
 */
public class Permission {
    public final String name;
    public final boolean b;

    public Permission(String name, boolean granted) {
        this.name = name;
        this.b = granted;
    }
}
