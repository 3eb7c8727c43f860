/*
 * Timestamp helper; a new formatter is built on each call and uses the default time zone and
 * locale.
 */
package com.selviro.lixunbra.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 测量记录的时间
 */
public class DateUtil {

    /**
     * 当前时间 yyyy-MM-dd HH:mm:ss（前 10 位是日期，按字符串排序即按时间排序）
     */
    public static String getDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
