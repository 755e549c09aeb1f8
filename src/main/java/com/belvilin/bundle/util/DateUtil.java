/*
 * Formats the date that lies a given number of days after a start date, with the start day counted
 * as day one.
 */
package com.belvilin.bundle.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * ClassName:日期工具类
 */
public class DateUtil {
    /**
     * 获得startDate后的afterDay天数。
     *
     * afterDay==1：12月31日；afterDay==2：01月01
     * @param sdf 设置返回日期格式
     * @param startDate
     * @param afterDay  >0
     * @return 格式化后的日期
     */
    public static String getAfterDay(SimpleDateFormat sdf, Date startDate,
                                     int afterDay) {
        if (afterDay < 0) {
            throw new IllegalArgumentException("afterDay can not be <0 - -!");
        }
        Calendar c = Calendar.getInstance();
        c.setTime(startDate);
        // 设置配置的时间
        c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) + afterDay - 1);
        if (sdf == null) {
        	sdf = new SimpleDateFormat("MM.dd");
		}
        return sdf.format(c.getTime());
    }
}
