/*
 * Computes the square root of the sum of the squares of two numeric arguments, as a Double.
 */
package com.lorlarex.expression.calculators.mathandtrigonometry;

import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;

public final class CalculatorHypot extends CalculatorBase
{
    public CalculatorHypot(char decimalSymbol, String digitGroupingSymbol)
    {
        super(decimalSymbol, digitGroupingSymbol);
    }

    @Override
    public Object Calculate(Object[] objParams)
    {
        // Math.hypot avoids intermediate overflow. For example (3, 4) gives 5.0 even where
        // squaring very large inputs directly would overflow.
        super.CheckForNotHavingRanges(objParams);
        double[] parameters = Conversion.objectArrayToDoubleArray(objParams, decimalSymbol, digitGroupingSymbol);
        super.CheckParams(parameters, 2);
        return new Double(Math.hypot(parameters[0], parameters[1]));
    }
}
