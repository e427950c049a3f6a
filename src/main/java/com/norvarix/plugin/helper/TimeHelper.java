/*
 * Static formatters that turn second counts or timestamps into display strings with English
 * digits. The duration formatters split a second count into hours, minutes and seconds. The date
 * formatters accept seconds or milliseconds and format them in the default time zone with a fixed
 * pattern.
 */
package com.norvarix.plugin.helper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeHelper {
    public static String formatVideoPlayTime(long timeSecond, boolean hour) {
        String timeStr;
        // Example: 3725 seconds gives 01:02:05, while 125 seconds with hour false gives 02:05.
        // Exactly 3600 with hour false stays in this branch and gives 60:00.
        if(hour ||timeSecond > 3600) {
            timeStr = String.format(Locale.ENGLISH,"%02d:%02d:%02d", timeSecond / 3600, (timeSecond / 60) % 60, timeSecond % 60);
        }else {
            timeStr = String.format(Locale.ENGLISH,"%02d:%02d", timeSecond / 60, timeSecond % 60);
        }
        return timeStr;
    }

    public static String formatVideoTime(long timeSecond) {
        // Minutes wrap at 60 and hours are dropped, so 3725 seconds gives 02:05.
        String timeStr = String.format(Locale.ENGLISH,"%02d:%02d", (timeSecond / 60) % 60, timeSecond % 60);
        return timeStr;
    }

    public static String formatVideoFileName(long createTime) {
        // Values below 10,000,000,000 are taken as seconds and scaled to milliseconds. Millisecond
        // timestamps for current times are far above that threshold, while second counts stay
        // below it until the year 2286.
        if(createTime < 10000000000L){
            createTime = createTime * 1000;
        }

        SimpleDateFormat nowtime = new SimpleDateFormat("ddMMyyyy_HHmmss", Locale.ENGLISH);
        return nowtime.format(new Date(createTime));
    }

    public static String formatNormalArchiveTimeDDMMYYYY(Long createTime) {
        if(createTime < 10000000000L){
            createTime = createTime * 1000;
        }

        SimpleDateFormat nowtime = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        return nowtime.format(new Date(createTime));
    }

    public static String formatNormalArchiveTimeYYYYMMDD(Long createTime) {
        if(createTime < 10000000000L){
            createTime = createTime * 1000;
        }

        SimpleDateFormat nowtime = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
        return nowtime.format(new Date(createTime));
    }

    public static String formatNormalArchiveTimeYYMMDD(Long createTime) {
        if(createTime < 10000000000L){
            createTime = createTime * 1000;
        }

        SimpleDateFormat nowtime = new SimpleDateFormat("yy/MM/dd", Locale.ENGLISH);
        return nowtime.format(new Date(createTime));
    }

    public static String formatNormalArchiveTimeMMDD(Long createTime) {
        if(createTime < 10000000000L){
            createTime = createTime * 1000;
        }
        // Same seconds-or-milliseconds rule as the other date formatters, with no year in the
        // output.
        SimpleDateFormat nowtime = new SimpleDateFormat("MM/dd", Locale.ENGLISH);
        return nowtime.format(new Date(createTime));
    }
}
