/*
 * Rounds one numeric argument toward negative infinity and returns it as a Double.
 */
package com.lorlarex.expression.calculators.mathandtrigonometry;

import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;

public final class CalculatorFloor extends CalculatorBase
{
    public CalculatorFloor(char decimalSymbol, String digitGroupingSymbol)
    {
        super(decimalSymbol, digitGroupingSymbol);
    }

    @Override
    public Object Calculate(Object[] objParams)
    {
        // Negative values move away from zero: -1.5 gives -2.0 and 1.8 gives 1.0.
        super.CheckForNotHavingRanges(objParams);
        double[] parameters = Conversion.objectArrayToDoubleArray(objParams, decimalSymbol, digitGroupingSymbol);

        super.CheckParams(parameters, 1);
        return new Double(Math.floor(parameters[0]));
    }
}
