/*
 * Reads a text asset, and hands a K-line list to DataHelper before cutting a window out of it.
 */
package com.obbero.tiaojiandan.module.kchart.adapter;

import android.content.Context;

import com.obbero.tiaojiandan.module.kchart.entity.KLineEntity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DataRequest {

    private static Random random = new Random();

    /**
     * Reads the asset into a buffer sized by available() and decodes it as UTF-8. Any exception is
     * printed and yields an empty string.
     */
    public static String getStringFromAssert(Context context, String fileName) {
        try (InputStream in = context.getResources().getAssets().open(fileName)) {
            //获取文件的字节数
            int lenght = in.available();
            //创建byte数组
            byte[] buffer = new byte[lenght];
            //将文件中的数据读到byte数组中
            in.read(buffer);
            return new String(buffer, 0, buffer.length, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Computes the indicators in place and returns the same list; null is passed through
     * unchanged.
     */
    public static List<KLineEntity> getALL(List<KLineEntity> datas) {
        if (datas != null) {
            DataHelper.calculate(datas);
        }
        return datas;
    }


    public static List<KLineEntity> getData(Context context, int start, int dataNum, List<KLineEntity> datas) {
        List<KLineEntity> entities = getALL(datas);
        List<KLineEntity> list = new ArrayList();

        // start counts bars skipped from the end. With 100 bars, start 0 and dataNum 30,
        // startIndex is 69 and the copy covers indices 69 to 99.
        int length = Math.min(entities.size(), entities.size() - start);
        int startIndex=Math.max(0,entities.size()-1-start-dataNum);

        for (int i =startIndex; i < length; i++) {
            KLineEntity entity = entities.get(i);
            list.add(entity);
        }
        return list;
    }

}
