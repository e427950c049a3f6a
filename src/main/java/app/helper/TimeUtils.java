/*
 * Formats epoch timestamps as fixed English-locale date strings and turns second counts into
 * clock-style durations. Every date method treats values below 10,000,000,000 as seconds and
 * scales them to milliseconds. Each call then builds a new SimpleDateFormat in the default time
 * zone. A null Long throws NullPointerException when it is unboxed for the comparison.
 */
package app.helper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类
 */
public class TimeUtils {

    /* 格式化时间*/
    public static String formatDayMonthYear(Long time){
        // Example: 1,000,000,000 is below the threshold, so it is taken as seconds and becomes
        // 1,000,000,000,000 ms. A value of 20,000,000,000 is kept as milliseconds.
        if (time < 10000000000L){
            time = time * 1000;
        }
        SimpleDateFormat f =new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        String date = f.format(new Date(time));
        return date;
    }

    public static String formatMonthDay(Long time){
        if (time < 10000000000L){
            time = time * 1000;
        }
        SimpleDateFormat f =new SimpleDateFormat("MM/dd", Locale.ENGLISH);
        String date = f.format(new Date(time));
        return date;
    }

    public static String formatShortDate(Long time){
        if (time < 10000000000L){
            time = time * 1000;
        }
        SimpleDateFormat f =new SimpleDateFormat("yy/MM/dd", Locale.ENGLISH);
        String date = f.format(new Date(time));
        return date;
    }

    public static String formatFullDate(Long time){
        if (time < 10000000000L){
            time = time * 1000;
        }
        SimpleDateFormat f =new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
        String date = f.format(new Date(time));
        return date;
    }

    /* 时间戳生成文件名 ddMMyyyy_HHmmss*/
    public static String formatFileTimestamp(long time){
        if (time < 10000000000L){
            time = time * 1000;
        }
        // The pattern has no separators or slashes, so the result can be used directly in a file
        // name.
        SimpleDateFormat f =new SimpleDateFormat("ddMMyyyy_HHmmss", Locale.ENGLISH);
        String date = f.format(new Date(time));
        return date;
    }

    /* 格式化时长 HH:mm:ss */
    public static String formatDuration(long duration, boolean force2Hour){
        // Hours appear only when forced or when duration is above 3600. For example, 3661 gives
        // "01:01:01", while exactly 3600 gives "60:00" because the test is strict.
        if (force2Hour || duration > 3600) return String.format(Locale.ENGLISH, "%02d:%02d:%02d", duration / 3600, (duration / 60) % 60, duration % 60);
        else return String.format(Locale.ENGLISH, "%02d:%02d", duration / 60, duration % 60);
    }

    /* 格式化时长 mm:ss */
    public static String formatMinutesSeconds(long duration){
        // Minutes wrap at 60 and hours are dropped, so 3725 seconds gives "02:05".
        return String.format(Locale.ENGLISH,"%02d:%02d", (duration / 60) % 60, duration % 60);
    }

}
