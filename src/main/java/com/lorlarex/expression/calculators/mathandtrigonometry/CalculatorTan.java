/*
 * Returns the tangent of one numeric argument as a Double, after converting the parameter objects
 * to doubles.
 */
package com.lorlarex.expression.calculators.mathandtrigonometry;

import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;

public final class CalculatorTan extends CalculatorBase {

    public CalculatorTan(char decimalSymbol, String digitGroupingSymbol) {
        super(decimalSymbol, digitGroupingSymbol);
    }

    @Override
    public Object Calculate(Object[] objParams) {
        super.CheckForNotHavingRanges(objParams);
        double[] parameters = Conversion.objectArrayToDoubleArray(objParams, decimalSymbol, digitGroupingSymbol);
        super.CheckParams(parameters, 1);
        // The argument is in radians; near odd multiples of pi/2 the result grows very large in
        // magnitude rather than failing.
        return new Double(Math.tan(parameters[0]));
    }
}
