package cn.com.solnolia;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "cn.com.torvato.nxfs";
    public static final String BUILD_TYPE = "release";
    public static final String APP_NAME = "nxfs";
    public static final int VERSION_CODE = 20;
    public static final String VERSION_NAME = "1.0.0.19";
    public static final boolean IS_TEST = false;
    public static final boolean IS_STAGING = false;
    public static final boolean IS_BETA = false;
}
