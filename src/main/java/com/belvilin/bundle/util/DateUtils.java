/*
 * Converts between epoch-second strings, formatted dates and relative-age text. Second strings are
 * multiplied by 1000 before they go into Calendar. getMillByFormatDate goes the other way, parsing
 * DATE_FORMATER text into milliseconds. getDateLimit combines two second timestamps into a label
 * showing the remaining days and both dates.
 */
package com.belvilin.bundle.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    public final static String DATE_FORMATER = "yyyy-MM-dd HH:mm:ss";
    public final static String DATE_FORMATER_2 = "yyyyMMddHHmmss";
    public final static String DATE_FORMATER_3 = "yyyy.MM.dd";
    public final static String DATE_FORMATER_4 = "yyyy.MM.dd hh:mm";
    public final static String DATE_FORMATER_5 = "MM.dd";
    public final static String DATE_FORMATER_6 = "hh:mm:ss";


    /**
     * Durations in milliseconds; MONTH is fixed at 30 days.
     */
    public static final Long SECOND = 1000L;
    public static final Long MINUTE = SECOND * 60;
    public static final Long HOUR = MINUTE * 60;
    public static final Long DAY = HOUR * 24;
    public static final Long MONTH = DAY * 30;

    /**
     * Below one minute the result is always 1分钟前. Above that, the largest whole unit is used and
     * truncated: 7,200,000 ms gives 2小时前 and 90,000,000 ms gives 1天前. A null millis throws on
     * unboxing.
     */
    public static String getDateFormat(String format, Long millis) {
        String dateStr = "";
        if (millis < MINUTE) {
            dateStr = "1分钟前";
        } else if (millis >= DAY) {
            int days = (int) (millis / DAY);
            dateStr = days + "天前";
        } else if (millis >= HOUR) {
            int hour = (int) (millis / HOUR);
            dateStr = hour + "小时前";
        } else if (millis >= MINUTE) {
            int minute = (int) (millis / MINUTE);
            dateStr = minute + "分钟前";
        }
        return dateStr;
    }


    /**
     * 根据传入字符串类型时间戳输出设定格式的系统时间
     *
     * @param time 输入字符串类型时间戳
     * @return 返回想要的时间格式
     */
    public static String getFormatDate(String time, String dataFormater) {
        String date = "";
        if (!TextUtils.isEmpty(time)) {
            //设置解析格式
            SimpleDateFormat sdf = new SimpleDateFormat(dataFormater, Locale.CHINA);
            Calendar calendar = Calendar.getInstance();
            //设置毫秒值
            calendar.setTimeInMillis(Long.valueOf(time) * 1000);
            Date date1 = calendar.getTime();
            date = sdf.format(date1);
        }
        return date;
    }

    /**
     * 根据页面传入字符串类型时间戳输出设定格式的系统时间
     *
     * @param time 输入字符串类型时间戳
     * @return 返回想要的时间格式
     */
    public static String getDateFromStr(String time, String dataFormater) {
        // Same conversion as getFormatDate, except that empty input gives null here instead of an
        // empty string.
        String temp = null;
        if (!TextUtils.isEmpty(time)) {
            //设置解析格式
            SimpleDateFormat sdf = new SimpleDateFormat(dataFormater, Locale.CHINA);
            Calendar calendar = Calendar.getInstance();
            //设置毫秒值
            calendar.setTimeInMillis(Long.valueOf(time) * 1000);
            Date date = calendar.getTime();
            temp = sdf.format(date);
        }
        return temp;
    }

    /**
     * Returns the Date for a seconds string, or null for empty input. Text that is not a number
     * throws.
     */
    public static Date getDateFromStr(String time) {
        Date temp = null;
        if (!TextUtils.isEmpty(time)) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.valueOf(time) * 1000);
            temp = calendar.getTime();
        }
        return temp;
    }

    /**
     * 获取时间差，单位为秒->天
     *
     * @param eDate 大时间
     * @param sDate 小时间
     * @return 天数差
     */
    public static String getDay(String eDate, String sDate) {
        // Truncates to whole days: inputs 90000 seconds apart give 1. An end earlier than the
        // start gives an empty string. Null or text that is not a number throws
        // NumberFormatException.
        String dayStr = "";
        Long sSeconds = Long.valueOf(sDate);
        Long eSeconds = Long.valueOf(eDate);
        if (eSeconds >= sSeconds) {
            Long Seconds = eSeconds - sSeconds;
            Long day = Seconds / 60 / 60 / 24;
            dayStr = String.valueOf(day);
        }
        return dayStr;
    }

    /**
     * @param sTime      开始时间
     * @param eTime      结束时间
     * @param dataFormat 日期转换格式
     * @return 剩余天数及起止日期
     */
    public static String getDateLimit(String sTime, String eTime, String dataFormat) {
        String sMonthDay = getDateFromStr(sTime, dataFormat);
        String eMonthDay = getDateFromStr(eTime, dataFormat);
        String day = getDay(eTime, sTime);
        // When the end is before the start, the count is empty and the label reads 剩天(…).
        return "剩" + day + "天(" + sMonthDay + "-" + eMonthDay + ")";
    }

    /**
     * 时间转化成时间戳毫秒数 格式："yyyy-MM-dd HH:mm:ss"
     *
     * @param payTime
     * @return 毫秒数，解析失败时为null
     */
    public static Long getMillByFormatDate(String payTime) {
        // 日期转换 时间戳
        Long time = null;
        // Only ParseException is caught, and it leaves the result null. The text is read in the
        // device's default time zone.
        if (!TextUtils.isEmpty(payTime)) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMATER, Locale.CHINA);
            Date date = null;
            try {
                date = simpleDateFormat.parse(payTime);
                time = date.getTime();

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return time;
    }

}
