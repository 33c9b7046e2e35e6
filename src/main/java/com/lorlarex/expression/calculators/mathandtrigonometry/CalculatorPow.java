/*
 * Raises the first numeric argument to the power of the second and returns a Double.
 */
package com.lorlarex.expression.calculators.mathandtrigonometry;

import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;

public final class CalculatorPow extends CalculatorBase
{
    public CalculatorPow(char decimalSymbol, String digitGroupingSymbol)
    {
        super(decimalSymbol, digitGroupingSymbol);
    }

    @Override
    public Object Calculate(Object[] objParams)
    {
        // For example (2, 10) gives 1024.0. A negative base with a fractional exponent, such as
        // (-8, 0.5), gives NaN.
        super.CheckForNotHavingRanges(objParams);
        double[] parameters = Conversion.objectArrayToDoubleArray(objParams, decimalSymbol, digitGroupingSymbol);

        super.CheckParams(parameters, 2);
        return new Double(Math.pow(parameters[0], parameters[1]));
    }
}
