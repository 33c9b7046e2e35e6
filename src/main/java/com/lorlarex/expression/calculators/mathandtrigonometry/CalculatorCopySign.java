/*
 * Returns the first numeric argument with the sign of the second, as a Double.
 */
package com.lorlarex.expression.calculators.mathandtrigonometry;

import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;

public class CalculatorCopySign extends CalculatorBase
{
    public CalculatorCopySign(char decimalSymbol, String digitGroupingSymbol)
    {
        super(decimalSymbol, digitGroupingSymbol);
    }

    @Override
    public Object Calculate(Object[] objParams)
    {
        // The sign of zero counts: (3, -0.0) gives -3.0. The ranges check runs before the two
        // parameters are converted.
        super.CheckForNotHavingRanges(objParams);
        double[] parameters = Conversion.objectArrayToDoubleArray(objParams, decimalSymbol, digitGroupingSymbol);
        super.CheckParams(parameters, 2);
        return new Double(Math.copySign(parameters[0], parameters[1]));
    }
}
