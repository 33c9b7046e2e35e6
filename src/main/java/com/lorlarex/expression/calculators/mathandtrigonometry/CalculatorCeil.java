/*
 * Rounds one numeric argument toward positive infinity and returns it as a Double.
 */
package com.lorlarex.expression.calculators.mathandtrigonometry;

import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;

public final class CalculatorCeil extends CalculatorBase
{
    public CalculatorCeil(char decimalSymbol, String digitGroupingSymbol)
    {
        super(decimalSymbol, digitGroupingSymbol);
    }

    @Override
    public Object Calculate(Object[] objParams)
    {
        // Negative values move toward zero: -1.5 gives -1.0 and 1.2 gives 2.0. The ranges check
        // comes before conversion.
        super.CheckForNotHavingRanges(objParams);
        double[] parameters = Conversion.objectArrayToDoubleArray(objParams, decimalSymbol, digitGroupingSymbol);

        super.CheckParams(parameters, 1);
        return new Double(Math.ceil(parameters[0]));
    }
}
