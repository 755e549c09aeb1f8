/*
 * Splits a car model name into series and model parts at the first four-digit year followed by 款.
 */
package com.belvilin.bundle.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 车名拆分
 */
public class CarNameUtil {

    /**
     * 将车系和车型进行通过款的拆分；如：红旗H5 2013款 1.8T 自动豪华型 -> [0]:红旗H5  ;[1]:2013款 1.8T 自动豪华型
     * @param carModelName 车型名称
     * @return 拆分结果，未匹配时两项均为null
     */
    public static String[] getSplitName(String carModelName) {
        String[] carName = new String[2];
        if(!TextUtils.isEmpty(carModelName)){
            String patternStr = "[0-9]{4}款(.*)";
            Pattern pattern = Pattern.compile(patternStr);
            Matcher matcher = pattern.matcher(carModelName);

            // find takes the first match anywhere in the name. For 红旗H5 2013款 the match starts at
            // index 5, so [0] is 红旗H5 with its trailing space kept. A name that starts with the
            // year gives an empty [0].
            if (matcher.find()) {
                int indexStart = matcher.start();
                carName[1] = carModelName.substring(indexStart, carModelName.length());
                carName[0] = carModelName.substring(0, indexStart);
            }
        }
        return carName;
    }
}
