/*
 * Returns a pseudo-random Double in the half-open interval from 0 up to, but excluding, 1.
 */
package com.lorlarex.expression.calculators.mathandtrigonometry;

import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;

public final class CalculatorRandom extends CalculatorBase
{
    public CalculatorRandom(char decimalSymbol, String digitGroupingSymbol)
    {
        super(decimalSymbol, digitGroupingSymbol);
    }

    @Override
    public Object Calculate(Object[] objParams)
    {
        // The parameters are converted only so the count check can demand exactly zero arguments.
        // Their values are never used.
        double[] parameters = Conversion.objectArrayToDoubleArray(objParams, decimalSymbol, digitGroupingSymbol);

        super.CheckParams(parameters, 0);
        return new Double(Math.random());
    }
}
