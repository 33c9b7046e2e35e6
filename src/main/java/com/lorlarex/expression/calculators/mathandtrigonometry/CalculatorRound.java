/*
 * Rounds a number to a given count of decimal places, defaulting to 0.
 * Features.ROUND_FUNC_DIGIT_NUMBER_FIX chooses between a scaling implementation and a BigDecimal
 * half-up one, and both are public static helpers.
 */
package com.lorlarex.expression.calculators.mathandtrigonometry;

import com.lorlarex.expression.Features;
import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class CalculatorRound extends CalculatorBase
{
    public CalculatorRound(char decimalSymbol, String digitGroupingSymbol)
    {
        super(decimalSymbol, digitGroupingSymbol);
    }

    @Override
    public Object Calculate(Object[] objParams)
    {
        super.CheckForNotHavingRanges(objParams);
        // Only one or two arguments are accepted. The optional second argument is the number of
        // digits.
        if (null == objParams || (objParams.length != 1 && objParams.length != 2))
            throw new IllegalArgumentException("Invalid number of parameters.");
        int p = 0;
        if (2 == objParams.length)
            p = new Long(Conversion.objectToLong(objParams[1], decimalSymbol, digitGroupingSymbol)).intValue();
        double val = Conversion.objectToDouble(objParams[0], decimalSymbol, digitGroupingSymbol);
        if (Features.ROUND_FUNC_DIGIT_NUMBER_FIX)
            return new Double(round(val, p));
        else
            return new Double(roundUp(val, p));
    }

    /**
     * BigDecimal.valueOf starts from the shortest decimal string of the double. So 2.345 with p =
     * 2 gives 2.35 rather than suffering binary error.
     */
    public static double roundUp(double n, int p)
    {
        return BigDecimal.valueOf(n).setScale(p, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Rounds the magnitude half-up and then restores the sign, so halves move away from zero: -2.5
     * with precision 0 gives -3.0.
     */
    public static double round(double value, int precision)
    {
        double scale = 1;
        // A negative precision turns scale into a fraction. For precision -2 the scale is 0.01, so
        // 1234 × 0.01 = 12.34, which rounds to 12, giving 12 / 0.01 = 1200.
        if (precision > 0)
            scale = Math.pow(10, precision);
        else if (precision < 0)
            scale = 1 / Math.pow(10, -1 * precision);
        return Math.signum(value) * Math.round(Math.abs(value) * scale) / scale;
    }
}
