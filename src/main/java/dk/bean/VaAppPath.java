/*
 * Serializable holder of package-to-path entries; a HashMap keeps one path per package, and a
 * later put replaces it.
 */
package dk.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class VaAppPath implements Serializable {
    private static final long serialVersionUID = 1L;

    /** package name -> APK path */
    public Map<String, String> paths = new HashMap<>();
}
