/*
 * Turns contract or product codes into Chinese names by matching their letters against a
 * dictionary list. The list is either passed in or parsed from the saved "dictionaryJson"
 * preference.
 */
package com.obbero.tiaojiandan.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obbero.tiaojiandan.MainApplication;
import com.obbero.tiaojiandan.module.home.bean.DictionaryBean;

import java.util.List;

public class StringUtil {

    /**
     * 合约或品种代码转中文名：品种字母按字典的 target 换成 chinese，数字照抄，
     * 如 "rb2101" → "螺纹钢2101"，"rb" → "螺纹钢"。字典为 null 或查不到时原样返回。
     */
    public static String getChinese(String code, List<DictionaryBean.DictionaryDataBean> list) {
        if (code == null) {
            return null;
        }
        // The letters form the lookup key, so "rb2101" gives "rb", while the full code keeps its
        // digits for the result.
        return toChinese(code, code.replaceAll("[^a-zA-Z]", ""), list);
    }

    /**
     * 同上，品种由 target 指定，字典取自已保存的 dictionaryJson
     */
    public static String getChinese(String instrument, String target) {
        // Without an application instance the preferences cannot be read, so the input comes back
        // unchanged.
        if (instrument == null || target == null || MainApplication.getInstance() == null) {
            return instrument;
        }
        String dictionaryJson = PreferenceUtils.getPrefString(MainApplication.getInstance(), "dictionaryJson", "");
        // The saved dictionary is parsed again on every call; if the parse gives null, toChinese
        // returns instrument unchanged.
        List<DictionaryBean.DictionaryDataBean> list = new Gson().fromJson(dictionaryJson,
                new TypeToken<List<DictionaryBean.DictionaryDataBean>>() {
                }.getType());
        return toChinese(instrument, target, list);
    }

    private static String toChinese(String code, String target, List<DictionaryBean.DictionaryDataBean> list) {
        if (list == null) {
            return code;
        }
        for (DictionaryBean.DictionaryDataBean bean : list) {
            // Matching ignores case, and the first entry with a Chinese name wins; then every
            // letter is removed from code and what is left is appended.
            if (bean != null && target.equalsIgnoreCase(bean.getTarget()) && bean.getChinese() != null) {
                return bean.getChinese() + code.replaceAll("[a-zA-Z]", "");
            }
        }
        return code;
    }
}
