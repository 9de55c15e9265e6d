/*
 * Integer codes; MineFragment compares LOGIN_TYPE_ACCOUNT against the last login type.
 */
package kl.dk.com.cn.minemod;

public class MineConstants {
    public static final int LOGIN_TYPE_ACCOUNT = 4;
    public static final int MODE_FIVE = 5;
    public static final int MODE_SIX = 6;
}
