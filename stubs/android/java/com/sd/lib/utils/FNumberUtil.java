/* Replacement of the com.sd.lib utils library (not served by any registry), written from the app's calls. */
package com.sd.lib.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Lenient number parsing (0 for missing or unparsable text) and plain decimal formatting.
 */
public class FNumberUtil
{
    /**
     * Digits kept after the point by format(double).
     */
    private static final int FORMAT_SCALE = 8;

    private FNumberUtil()
    {
    }

    private static BigDecimal parse(String text)
    {
        if (text == null)
        {
            return null;
        }
        try
        {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException e)
        {
            return null;
        }
    }

    public static double getDouble(String text)
    {
        final BigDecimal value = parse(text);
        return value == null ? 0 : value.doubleValue();
    }

    public static int getInt(String text)
    {
        final BigDecimal value = parse(text);
        return value == null ? 0 : value.intValue();
    }

    /**
     * The value rounded half up to 8 decimals, without trailing zeros or exponent ("99.5", "0").
     */
    public static String format(double value)
    {
        if (Double.isNaN(value) || Double.isInfinite(value))
        {
            return "0";
        }
        final BigDecimal decimal = BigDecimal.valueOf(value).setScale(FORMAT_SCALE, RoundingMode.HALF_UP).stripTrailingZeros();
        if (decimal.signum() == 0)
        {
            return "0";
        }
        return decimal.toPlainString();
    }
}
