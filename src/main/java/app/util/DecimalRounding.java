/*
 * Rounds a float to a given number of decimal places through BigDecimal, using an integer
 * rounding-mode constant.
 */
package app.util;

import java.math.BigDecimal;

/**
 * float小数位修剪
 */
public class DecimalRounding {
    public static float roundFloat(float src, int scale, int roundingMode) {
        BigDecimal bd = new BigDecimal(src);
        return bd.setScale(scale, roundingMode).floatValue();
    }
}
