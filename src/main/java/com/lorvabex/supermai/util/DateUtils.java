/*
 * Every public method except getTodayDate first calls parse, which tries the full timestamp and
 * then the date-only pattern. When both fail, the methods fall back to the input, "" for null, or
 * 0 for datadesc. Each call creates its own SimpleDateFormat, so no formatter is shared between
 * threads. All times use the device's default time zone.
 */
package com.lorvabex.supermai.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 服务器时间（yyyy-MM-dd HH:mm:ss，可能带 ".0"）的显示和计算。传入 String，从不抛异常。
 */
public class DateUtils {

    /**
     * 今天的日期，如 2024-05-01。
     */
    public static String getTodayDate() {
        // Formatted in the device's default time zone and locale.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * VIP 到期时间的显示形式，如 2024年05月01日；解析不了原样返回。
     */
    public static String getformamt(String time) {
        Date date = parse(time);
        if (date == null) {
            return time == null ? "" : time;
        }
        return new SimpleDateFormat("yyyy年MM月dd日").format(date);
    }

    /**
     * 发布时间的短显示形式，如 2024-05-01；解析不了原样返回，不返回 null。
     */
    public static String gettimeStampFromDate2(String time) {
        Date date = parse(time);
        if (date == null) {
            return time == null ? "" : time;
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /**
     * 最后登录时间的相对提示：刚刚、N分钟前、N小时前、N天前，再早显示日期。
     */
    public static String getHintFromDate(String time) {
        Date date = parse(time);
        if (date == null) {
            return time == null ? "" : time;
        }
        // Whole minutes, truncated. For example, 125 minutes ago gives 125, which falls through to
        // 125 / 60 = 2 and shows "2小时前". A future time gives a negative count.
        long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
        if (minutes < 1) {
            // 挂机中的时间在将来，也算刚刚
            return "刚刚";
        }
        if (minutes < 60) {
            return minutes + "分钟前";
        }
        if (minutes < 60 * 24) {
            // Truncated, so 119 minutes shows "1小时前".
            return minutes / 60 + "小时前";
        }
        // The cutoff is 30 days: 29 days 23 hours shows "29天前", while exactly 30 days shows the
        // date.
        if (minutes < 60 * 24 * 30) {
            return minutes / (60 * 24) + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /**
     * 从现在到 time 还有多少秒；已过去为负数或 0，解析不了为 0。
     */
    public static long datadesc(String time) {
        Date date = parse(time);
        if (date == null) {
            return 0;
        }
        // Integer division truncates toward zero: 1.9 s ahead gives 1, and 1.9 s past gives 0.
        return (date.getTime() - System.currentTimeMillis()) / 1000;
    }

    // 先按完整时间解析（末尾的 ".0" 不影响），再按日期解析；都不行返回 null
    private static Date parse(String time) {
        if (time == null) {
            return null;
        }
        try {
            // parse reads from the start and ignores trailing text, so "2024-05-01 12:30:00.0"
            // parses. Lenient parsing also rolls out-of-range fields over instead of failing.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time.trim());
        } catch (Exception e) {
        }
        try {
            // Reached only when the full pattern fails, e.g. "2024-05-01" with no time, which
            // parses as midnight.
            return new SimpleDateFormat("yyyy-MM-dd").parse(time.trim());
        } catch (Exception e) {
        }
        return null;
    }
}
