/*
 * Computes the arc tangent of one numeric argument as a Double.
 */
package com.lorlarex.expression.calculators.mathandtrigonometry;

import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;

public class CalculatorAtan extends CalculatorBase
{
    public CalculatorAtan(char decimalSymbol, String digitGroupingSymbol)
    {
        super(decimalSymbol, digitGroupingSymbol);
    }

    @Override
    public Object Calculate(Object[] objParams)
    {
        // The result lies in -π/2 to π/2 radians. The ranges check runs before the parameters are
        // converted to doubles.
        super.CheckForNotHavingRanges(objParams);
        double[] parameters = Conversion.objectArrayToDoubleArray(objParams, decimalSymbol, digitGroupingSymbol);
        super.CheckParams(parameters, 1);
        return new Double(Math.atan(parameters[0]));
    }
}
