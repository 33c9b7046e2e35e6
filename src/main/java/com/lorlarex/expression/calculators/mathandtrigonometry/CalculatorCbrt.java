/*
 * Returns the cube root of one numeric argument as a Double.
 */
package com.lorlarex.expression.calculators.mathandtrigonometry;

import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;

public class CalculatorCbrt extends CalculatorBase
{
    public CalculatorCbrt(char decimalSymbol, String digitGroupingSymbol)
    {
        super(decimalSymbol, digitGroupingSymbol);
    }

    @Override
    public Object Calculate(Object[] objParams)
    {
        // Negative input is allowed: -8 gives -2.0. The ranges check runs before the parameters
        // are converted to doubles.
        super.CheckForNotHavingRanges(objParams);
        double[] parameters = Conversion.objectArrayToDoubleArray(objParams, decimalSymbol, digitGroupingSymbol);
        super.CheckParams(parameters, 1);
        return new Double(Math.cbrt(parameters[0]));
    }
}
