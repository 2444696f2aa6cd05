/*
 * Builds weekday labels and delivery-slot strings from the device clock, and converts between text
 * dates and second-level Unix timestamps. Slot strings such as 今天/13:00 from getToday feed
 * dataToTimeStamp, which turns them into timestamp text. Every method reads the current time
 * afresh, so two calls made just around an hour boundary can disagree.
 */
package com.taltetix.fanbianli.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DateUtils {

    /**
     * 获取今天是星期几
     */
    public static String getTodayWeek() {
        Calendar calendar = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and each value maps to the label
        // of the same day.
        int w = calendar.get(Calendar.DAY_OF_WEEK);
        String week = "";
        switch (w) {
            case 1:
                week = "周日";
                break;
            case 2:
                week = "周一";
                break;
            case 3:
                week = "周二";
                break;
            case 4:
                week = "周三";
                break;
            case 5:
                week = "周四";
                break;
            case 6:
                week = "周五";
                break;
            case 7:
                week = "周六";
                break;
        }
        return week;
    }

    /**
     * 获取明天是星期几
     */
    public static String getTomorrowWeek() {
        Calendar calendar = Calendar.getInstance();
        int w = calendar.get(Calendar.DAY_OF_WEEK);
        String week = "";
        // The same value is shifted one day ahead, so 7 (Saturday) gives the Sunday label and 1
        // (Sunday) gives Monday.
        switch (w) {
            case 1:
                week = "周一";
                break;
            case 2:
                week = "周二";
                break;
            case 3:
                week = "周三";
                break;
            case 4:
                week = "周四";
                break;
            case 5:
                week = "周五";
                break;
            case 6:
                week = "周六";
                break;
            case 7:
                week = "周日";
                break;
        }
        return week;
    }

    /**
     * 获取时间
     */
    public static String getToday() {
        String time = "";
        Calendar now = Calendar.getInstance();
        int nowHour = now.get(Calendar.HOUR_OF_DAY);
        int min = now.get(Calendar.MINUTE);
        // At hour 23 the next slot falls past midnight, so tomorrow 00:00 is returned.
        if (nowHour == 23) {
            time = "明天/00:00";
        } else if (nowHour == 24) {
            time = "明天/1:00";
        } else {
            // Picks the earliest slot: at 14:00 it gives 14:30, at 14:15 it gives 14:50, and at
            // 14:35 it rolls to 15:20.
            if (min == 0) {
                time = "今天/" + String.valueOf(nowHour) + ":" + "30";
            } else if (20 >= min) {
                time = "今天/" + String.valueOf(nowHour) + ":" + "50";
            } else
                time = "今天/" + String.valueOf(nowHour + 1) + ":" + "20";
        }
        return time;
    }

    /**
     * 获取从当前时间到24点的时间集合
     */
    public static List<String> getTodayList() {
        List<String> list = new ArrayList<>();
        boolean isFirst = true;
        boolean isNext = false;
        Calendar now = Calendar.getInstance();
        int nowHour = now.get(Calendar.HOUR_OF_DAY);
        int min = now.get(Calendar.MINUTE);
        // One pass per hour from the current hour through 23; i = 0 is the current hour and gets
        // special first-slot handling.
        for (int i = 0; i < 24 - nowHour; i++) {

            if (isFirst) {
                // At minute 0 this block and the next both match, so 10:00 yields 10:30 and 10:50
                // before the 20-minute grid starts.
                if (min == 0) {
                    list.add(String.valueOf(nowHour + i) + ":" + "30");
                }
                if (20 >= min) {
                    list.add(String.valueOf(nowHour + i) + ":" + "50");
                }
                // From 23:21 on no slot is left today (getToday gives tomorrow 00:00).
                if (min > 20 && nowHour < 23) {
                    list.add(String.valueOf(nowHour + i + 1) + ":" + "20");
                    // The next hour's :20 slot is already in the list, so the next pass adds only
                    // its :40. Trace at 14:35: 15:20, then 15:40, then 16:00, 16:20 and onward.
                    isNext = true;
                }
                isFirst = false;
            } else {
                if (isNext) {
                    isNext = false;
                    list.add(String.valueOf(nowHour + i) + ":" + "40");
                } else {
                    list.add(String.valueOf(nowHour + i) + ":" + "00");
                    list.add(String.valueOf(nowHour + i) + ":" + "20");
                    list.add(String.valueOf(nowHour + i) + ":" + "40");
                }
            }
        }
        return list;
    }

    /**
     * 获取24小时的时间集合
     */
    public static List<String> getTomorrowList() {
        List<String> list = new ArrayList<>();
        // Produces 72 entries from 0:00 to 23:40 in 20-minute steps, with hours not zero-padded.
        for (int i = 0; i < 24; i++) {
            list.add(String.valueOf(i) + ":" + "00");
            list.add(String.valueOf(i) + ":" + "20");
            list.add(String.valueOf(i) + ":" + "40");
        }
        return list;
    }

    /**
     * 指定时间转为时间戳  time格式为 今天/13:00 通用
     *
     * @param time 时间段
     * @return ：时间戳字符串
     */
    public static String dataToTimeStamp(String time) {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH);
        int day = now.get(Calendar.DAY_OF_MONTH);
        // The input must be a two-character day label, one separator character, then HH:mm. Any
        // label other than 今天 counts as tomorrow.
        String dayText = time.substring(0, 2);
        String date = time.substring(3, time.length());
        String timeDate;
        if (dayText.equals("今天")) {
            timeDate = String.valueOf(year) + "-" + String.valueOf(month + 1) + "-" + String.valueOf(day) + "-" + date + ":00";
        } else
            timeDate = String.valueOf(year) + "-" + String.valueOf(month + 1) + "-" + String.valueOf(day + 1) + "-" + date + ":00";
        // Parsing uses the default time zone, so the same slot text gives different timestamps in
        // different zones.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss", Locale.CHINA);
        Date date1 = null;
        String stamp = null;

        try {
            date1 = sdf.parse(timeDate);
            long ts = date1.getTime();
            // The first ten digits of the millisecond count equal whole seconds only while that
            // count has exactly thirteen digits.
            stamp = String.valueOf(ts).substring(0, 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stamp;
    }

    /**
     * 指定时间转为时间戳  time格式为 yyyy-MM-dd-HH:mm:ss 通用
     *
     * @param time 时间段
     * @return ：时间戳字符串
     */
    public static String dataToDateStamp(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss", Locale.CHINA);
        Date date1 = null;
        String stamp = null;

        try {
            date1 = sdf.parse(time);
            long ts = date1.getTime();
            // Seconds are taken the same way as in dataToTimeStamp, and null is returned if
            // parsing fails.
            stamp = String.valueOf(ts).substring(0, 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stamp;
    }

    /**
     * 时间戳转换成日期 yyyy-MM-dd HH:mm:ss 格式
     *
     * @param stamp 秒级时间戳
     * @return ：时间日期
     */

    public static String StampToDate(Long stamp) {
        // Seconds are scaled to milliseconds and formatted in the default zone; a null stamp
        // throws on unboxing.
        Date date = new Date(stamp * 1000L);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(date);
    }

    /**
     * 时间戳转换成日期 HH:mm 格式
     *
     * @param stamp 秒级时间戳
     * @return ：时间
     */
    public static String StampToTime(Long stamp) {
        Date date = new Date(stamp * 1000L);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        return simpleDateFormat.format(date);
    }

    /**
     * 获取当前时间的秒级时间戳
     *
     * @return long
     */
    public static long getNowTime() {
        // Formats the current time and parses it back, which drops the milliseconds, giving the
        // current time in whole seconds.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());//获取当前时间
        String timeDate = simpleDateFormat.format(date);
        String stamp = dataToDateStamp(timeDate);
        return Long.valueOf(stamp);
    }

    /**
     * 获取当前时间  格式  MM-dd HH:mm
     *
     * @return string
     */
    public static String getNowDate() {
        // The pattern puts three spaces between the date and the time.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd   HH:mm");
        Date date = new Date(System.currentTimeMillis());//获取当前时间
        return simpleDateFormat.format(date);
    }


}
