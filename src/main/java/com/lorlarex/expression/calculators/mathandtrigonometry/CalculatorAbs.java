/*
 * Returns the absolute value of a single numeric argument as a Double.
 */
package com.lorlarex.expression.calculators.mathandtrigonometry;

import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;

public final class CalculatorAbs extends CalculatorBase
{
    public CalculatorAbs(char decimalSymbol, String digitGroupingSymbol)
    {
        super(decimalSymbol, digitGroupingSymbol);
    }

    @Override
    public Object Calculate(Object[] objParams)
    {
        // Unlike its sibling calculators, this one converts every parameter to double before the
        // count and range checks run.
        double[] parameters = Conversion.objectArrayToDoubleArray(objParams, decimalSymbol, digitGroupingSymbol);

        super.CheckParams(parameters, 1);
        super.CheckForNotHavingRanges(objParams);

        return new Double(Math.abs(parameters[0]));
    }
}
