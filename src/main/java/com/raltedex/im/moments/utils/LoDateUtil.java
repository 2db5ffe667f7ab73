/*
 * Turns a millisecond timestamp into a relative label measured from the current system time. The
 * age picks the form: "just now" under ten seconds, then seconds, then minutes, then a today or
 * yesterday label with hour and minute under a day, and beyond that yesterday or a full date.
 */
package com.raltedex.im.moments.utils;

import com.raltedex.im.App;
import com.raltedex.im.R;
import com.sd.lib.utils.FDateUtil;

public class LoDateUtil {
    /**
     * 时间单位 SECOND
     */
    public static final long MILLIS_SECOND = 1000;
    /**
     * 时间单位 MINUTES
     */
    public static final long MILLIS_MINUTES = 60 * MILLIS_SECOND;
    /**
     * 时间单位HOUR
     */
    public static final long MILLIS_HOUR = 60 * MILLIS_MINUTES;
    /**
     * 时间单位DAY
     */
    public static final long MILLIS_DAY = 24 * MILLIS_HOUR;

    /**
     * 显示时间期间
     *
     * @param time
     *            时间搓
     * @return 刚刚/几秒/几分钟/时间/日期
     */
    public static String formatDuringFrom(final long time) {
        String r = "";
        long nowMillis = System.currentTimeMillis();
        long during = nowMillis - time;

        // A zero or negative age means the timestamp is now or in the future, which is shown as
        // "just now" instead of a negative count.
        if (during <= 0) {
            return  App.getInstance().getApplicationContext().getResources().getString(R.string.lo_str_just_now);
        } else {
            // For example, an age of 9,500 ms is still "just now", while 10,000 ms falls through
            // to the seconds branch.
            if (during < 10000) {
                return  App.getInstance().getApplicationContext().getResources().getString(R.string.lo_str_just_now);
            } else if (during < MILLIS_MINUTES) {
                r = FDateUtil.getDuringSeconds(during) + App.getInstance().getApplicationContext().getResources().getString(R.string.lo_str_second_before);
            } else if (during < MILLIS_HOUR) {
                r = FDateUtil.getDuringMinutes(during) + App.getInstance().getApplicationContext().getResources().getString(R.string.lo_str_minute_before);
            } else if (during < MILLIS_DAY) {
                //不大于1天

                try {
                    // Only the two-digit hour prefixes are compared: now 14:05 and sent 09:30
                    // gives 14 > 9, so "today"; now 08:00 and sent 20:00 gives 8 < 20, so
                    // "yesterday", as does an equal hour here, since that means almost a full day
                    // has passed.
                    int hour_now = Integer.valueOf(FDateUtil.mil2HHmm(nowMillis).substring(0, 2));
                    String date = FDateUtil.mil2HHmm(time);
                    int hour_send = Integer.valueOf(date.substring(0, 2));
                    if (hour_now > hour_send) {
                        r = App.getInstance().getApplicationContext().getResources().getString(R.string.lo_str_today) + date;
                    } else {
                        r = App.getInstance().getApplicationContext().getResources().getString(R.string.lo_str_yesterday) + date;
                    }
                } catch (Exception e) {
                    // If the hour prefix cannot be parsed, the label falls back to the
                    // month-day-time format of the timestamp.
                    r = FDateUtil.mil2MMddHHmmss(time);
                }
            } else {
                // A day count of one or less is labelled yesterday with its time; anything longer
                // shows the full year-to-minute date.
                long day = FDateUtil.getDuringDay(during);
                if (day <= 1) {
                    r = App.getInstance().getApplicationContext().getResources().getString(R.string.lo_str_yesterday) + FDateUtil.mil2HHmm(time);
                } else {
                    r = FDateUtil.mil2yyyyMMddHHmm(time);
                }
            }
        }
        return r;
    }
}
