/* Replacement of the com.sd.lib utils library (not served by any registry), written from the app's calls. */
package com.sd.lib.utils;

import java.math.BigDecimal;

/**
 * Decimal arithmetic without binary rounding errors (0.1 * 3 gives 0.3).
 */
public class FMathUtil
{
    private FMathUtil()
    {
    }

    public static double multiply(double a, double b)
    {
        return BigDecimal.valueOf(a).multiply(BigDecimal.valueOf(b)).doubleValue();
    }

    public static double subtract(double a, double b)
    {
        return BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).doubleValue();
    }
}
