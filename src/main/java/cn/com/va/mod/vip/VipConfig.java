/*
 * Exposes the default VIP value from the shared constants as a mutable static field.
 */
package cn.com.va.mod.vip;

import app.util.Constants;

public class VipConfig {

    public static String defaultVipValue = Constants.DEFAULT_VIP_VALUE;
}
