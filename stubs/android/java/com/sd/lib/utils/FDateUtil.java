/* Replacement of the com.sd.lib utils library (not served by any registry), written from the app's calls. */
package com.sd.lib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting and parsing in the device's time zone, and millisecond durations in whole units.
 */
public class FDateUtil
{
    private static final long MILLIS_SECOND = 1000;
    private static final long MILLIS_MINUTE = 60 * MILLIS_SECOND;
    private static final long MILLIS_DAY = 24 * 60 * MILLIS_MINUTE;

    private FDateUtil()
    {
    }

    private static String format(long millis, String pattern)
    {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss"; 0 when the text is missing or does not match.
     */
    public static long yyyyMMddHHmmss2Mil(String text)
    {
        if (text == null)
        {
            return 0;
        }
        try
        {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(text.trim()).getTime();
        } catch (ParseException e)
        {
            return 0;
        }
    }

    public static String mil2HHmm(long millis)
    {
        return format(millis, "HH:mm");
    }

    public static String mil2MMddHHmmss(long millis)
    {
        return format(millis, "MM-dd HH:mm:ss");
    }

    public static String mil2yyyyMMddHHmm(long millis)
    {
        return format(millis, "yyyy-MM-dd HH:mm");
    }

    public static String getNow_HHmmss()
    {
        return format(System.currentTimeMillis(), "HH:mm:ss");
    }

    public static long getDuringSeconds(long during)
    {
        return during / MILLIS_SECOND;
    }

    public static long getDuringMinutes(long during)
    {
        return during / MILLIS_MINUTE;
    }

    public static long getDuringDay(long during)
    {
        return during / MILLIS_DAY;
    }
}
