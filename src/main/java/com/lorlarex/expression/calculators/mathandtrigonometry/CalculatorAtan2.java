/*
 * Computes the angle of the point given by two numeric arguments as a Double.
 */
package com.lorlarex.expression.calculators.mathandtrigonometry;

import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;

public class CalculatorAtan2 extends CalculatorBase
{
    public CalculatorAtan2(char decimalSymbol, String digitGroupingSymbol)
    {
        super(decimalSymbol, digitGroupingSymbol);
    }

    @Override
    public Object Calculate(Object[] objParams)
    {
        // The first parameter is y and the second x. For example (1, 1) gives π/4, and (1, -1)
        // gives 3π/4.
        super.CheckForNotHavingRanges(objParams);
        double[] parameters = Conversion.objectArrayToDoubleArray(objParams, decimalSymbol, digitGroupingSymbol);
        super.CheckParams(parameters, 2);
        return new Double(Math.atan2(parameters[0], parameters[1]));
    }
}
