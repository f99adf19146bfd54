package cn.aldevia.common.pipe.utils;

import io.xlink.wifi.sdk.bean.DataPoint;

/**
 * Helpers for building DataPoint objects.
 */
public class PipeDataUtils {
    private static final String ENCODING = "UTF-8";

    /**
     * 创建一个DP（通用数据）
     *
     * @param index
     * @param type
     * @param min
     * @param max
     * @param symbol
     * @param desc
     * @param name
     * @return
     */
    public static DataPoint createBaseDatapoint(int index, int type, int min, int max, String symbol, String desc, String name) {
        // Index and type are fixed by the constructor; the setters only fill range and labels, so
        // a point needs no further setup before use.
        DataPoint dp = new DataPoint(index, type);
        dp.setMin(min);
        dp.setMax(max);
        dp.setSymbol(symbol);
        dp.setDescription(desc);
        dp.setName(name);
        return dp;
    }
}
