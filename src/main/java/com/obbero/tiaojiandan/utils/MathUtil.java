/*
 * Formats prices, ratios and rounded values through BigDecimal with half-up rounding. The price
 * formatter takes its number of decimals from the per-product lists in Constant.
 */
package com.obbero.tiaojiandan.utils;

import com.obbero.tiaojiandan.api.Constant;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MathUtil {

    /**
     * 去掉多余的 0，最多三位小数，如 3510.0 → "3510"，100.255 → "100.255"
     */
    public static String doubleToString(double value) {
        // BigDecimal.valueOf works from the double's shortest decimal text, so 100.2555 rounds to
        // 100.256. toPlainString matters because 3510.0 strips to 3.51E+3, which must print as
        // "3510".
        BigDecimal decimal = BigDecimal.valueOf(value).setScale(3, RoundingMode.HALF_UP).stripTrailingZeros();
        // Zero is returned as "0" directly, whatever scale stripTrailingZeros would leave on it.
        if (decimal.signum() == 0) {
            return "0";
        }
        return decimal.toPlainString();
    }

    /**
     * 按品种的小数位显示价格：xsflag1list 一位，xsflag2list 两位，xsflag3list 三位，其余整数
     */
    public static String doubleToString(double value, String target) {
        // The scale is fixed, so trailing zeros stay: 3510 for a two-decimal product prints
        // "3510.00", and 3510.6 for an unlisted product prints "3511".
        return BigDecimal.valueOf(value).setScale(getDecimals(target), RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 比例转百分比，如 0.2 → "20.00%"
     */
    public static String doubleToPersent(double ratio) {
        // BigDecimal.valueOf throws on NaN and infinity, which a division by zero produces, so
        // those values print "0.00%".
        if (Double.isNaN(ratio) || Double.isInfinite(ratio)) {
            return "0.00%";
        }
        return BigDecimal.valueOf(ratio * 100).setScale(2, RoundingMode.HALF_UP).toPlainString() + "%";
    }

    /**
     * 保留 decimals 位小数（四舍五入）
     */
    public static double formatDouble(double value, int decimals) {
        // Returns a double, so trailing zeros are lost; 2.345 at two places becomes 2.35.
        return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
    }

    private static int getDecimals(String target) {
        // The lists are checked in order, and the first one containing target wins.
        if (Constant.xsflag1list.contains(target)) {
            return 1;
        } else if (Constant.xsflag2list.contains(target)) {
            return 2;
        } else if (Constant.xsflag3list.contains(target)) {
            return 3;
        }
        return 0;
    }
}
