/*
 * Exchange codes as string constants, plus product codes grouped into three lists for price
 * decimal places.
 */
package com.obbero.tiaojiandan.api;

import java.util.Arrays;
import java.util.List;

public class Constant {
    // 二级代码
    public static String CFFEX = "0"; //中金所
    public static String SHFE = "1"; //上期所
    public static String DCE = "2"; //大商所
    public static String CZCE = "3"; //郑商所
    public static String INE = "4"; //能源中心

    static String[] xsflag1 = {"i", "j", "jm", "zc", "ic", "if", "ih", "sc"};  //小数点一位
    /**
     * Arrays.asList gives a fixed-size list backed by the array, so add or remove throws; contains
     * is case-sensitive, which is why xsflag3 lists both cases.
     */
    public static List<String> xsflag1list = Arrays.asList(xsflag1);

    static String[] xsflag2 = {"au", "bb", "fb"};  //小数点二位
    public static List<String> xsflag2list = Arrays.asList(xsflag2);

    static String[] xsflag3 = {"t", "tf", "ts", "T", "TF", "TS"};
    public static List<String> xsflag3list = Arrays.asList(xsflag3);
}
