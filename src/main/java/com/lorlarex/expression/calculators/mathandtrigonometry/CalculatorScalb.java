/*
 * Multiplies the first of two numeric arguments by two raised to the second and returns the result
 * as a Double.
 */
package com.lorlarex.expression.calculators.mathandtrigonometry;

import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;

public final class CalculatorScalb extends CalculatorBase {

    public CalculatorScalb(char decimalSymbol, String digitGroupingSymbol) {
        super(decimalSymbol, digitGroupingSymbol);
    }

    @Override
    public Object Calculate(Object[] objParams) {
        super.CheckForNotHavingRanges(objParams);
        double[] parameters = Conversion.objectArrayToDoubleArray(objParams, decimalSymbol, digitGroupingSymbol);
        super.CheckParams(parameters, 2);
        // The exponent is rounded to the nearest whole number first, so arguments 3 and 1.6 give
        // scalb(3, 2) = 12.0.
        return new Double(Math.scalb(parameters[0], (int) Math.round(parameters[1])));
    }
}
