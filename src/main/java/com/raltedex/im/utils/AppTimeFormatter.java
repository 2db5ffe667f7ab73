/*
 * Turns a timestamp into display text: "today H:mm" or "yesterday H:mm" for recent times, and
 * year/month/day otherwise. Two calendars are created lazily and shared, and each call overwrites
 * both. Times in the future, in another year or month, or in an earlier week of the month all
 * print as a date. Only the same week leaves the day-of-week difference to choose today,
 * yesterday, or a date.
 */
package com.raltedex.im.utils;

import com.raltedex.im.R;
import com.sd.lib.utils.context.FContext;

import java.util.Calendar;

public class AppTimeFormatter
{
    private Calendar mCalendarNow;
    private Calendar mCalendarTarget;

    private Calendar getCalendarTarget()
    {
        if (mCalendarTarget == null)
        {
            mCalendarTarget = Calendar.getInstance();
        }
        return mCalendarTarget;
    }

    private Calendar getCalendarNow()
    {
        if (mCalendarNow == null)
        {
            mCalendarNow = Calendar.getInstance();
        }
        return mCalendarNow;
    }

    public String format(long time)
    {
        getCalendarTarget().setTimeInMillis(time);
        getCalendarNow().setTimeInMillis(System.currentTimeMillis());

        if (getCalendarTarget().after(getCalendarNow()))
        {
            //返回的时间比当前时间晚
            return getyMd(getCalendarTarget());
        }

        // Each difference subtracts the target's field from now's. Because the target is not in
        // the future, only the year difference must be positive before the month difference can be
        // negative.
        final int yearDiffer = differOf(Calendar.YEAR);
        final int monthDiffer = differOf(Calendar.MONTH);
        final int weekDiffer = differOf(Calendar.WEEK_OF_MONTH);
        if (yearDiffer > 0 || monthDiffer > 0 || weekDiffer > 1)
        {
            //返回的时间在上周之前
            return getyMd(getCalendarTarget());
        } else
        {
            if (weekDiffer == 1)
            {
                //返回的时间为上周
                return getyMd(getCalendarTarget());

            } else
            {
                //返回的时间为本周
                final int dayDiffer = differOf(Calendar.DAY_OF_WEEK);
                // For example, a DAY_OF_WEEK of 4 now and 3 for the target gives 1, which means
                // yesterday. A yesterday that falls in the previous week or month never gets here
                // and prints as a date.
                switch (dayDiffer)
                {
                    case 0: //返回的时间为本日（显示：即具体时间）
                        return FContext.get().getString(R.string.lib_language_today) + " " + getHmDay(getCalendarTarget());
                    case 1://返回的时间为昨天
                        return FContext.get().getString(R.string.lib_language_yesterday) + " " + getHmDay(getCalendarTarget());
                    default://返回的时间为本周
                        return getyMd(getCalendarTarget());
                }
            }
        }
    }

    private int differOf(int field)
    {
        return getCalendarNow().get(field) - getCalendarTarget().get(field);
    }

    /**
     * The hour is not padded but the minute is, so hour 9 and minute 5 give "9:05".
     */
    private static String getHmDay(Calendar calendar)
    {
        final StringBuilder sb = new StringBuilder();

        sb.append(calendar.get(Calendar.HOUR_OF_DAY));
        sb.append(":");
        sb.append(twoDigits(calendar.get(Calendar.MINUTE)));
        return sb.toString();
    }

    private static String getyMd(Calendar calendar)
    {
        final StringBuilder sb = new StringBuilder();

        sb.append(calendar.get(Calendar.YEAR));
        sb.append("/");
        // Calendar.MONTH counts from zero, so index 2 prints as 3; month and day get no zero
        // padding.
        sb.append(calendar.get(Calendar.MONTH) + 1);
        sb.append("/");
        sb.append(calendar.get(Calendar.DATE));
        return sb.toString();
    }

    private static String twoDigits(int n)
    {
        return (n >= 10) ? String.valueOf(n) : "0" + n;
    }
}
