/*
 * Computes e to the power of one numeric argument minus one, as a Double.
 */
package com.lorlarex.expression.calculators.mathandtrigonometry;

import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;

public final class CalculatorExpm1 extends CalculatorBase
{
    public CalculatorExpm1(char decimalSymbol, String digitGroupingSymbol)
    {
        super(decimalSymbol, digitGroupingSymbol);
    }

    @Override
    public Object Calculate(Object[] objParams)
    {
        // Math.expm1 stays accurate near zero, where computing exp(x) - 1 would lose digits. For
        // example 1e-10 gives about 1e-10.
        super.CheckForNotHavingRanges(objParams);
        double[] parameters = Conversion.objectArrayToDoubleArray(objParams, decimalSymbol, digitGroupingSymbol);
        super.CheckParams(parameters, 1);
        return new Double(Math.expm1(parameters[0]));
    }
}
