/*
 * Returns the square root of one numeric argument as a Double, after converting the parameter
 * objects to doubles.
 */
package com.lorlarex.expression.calculators.mathandtrigonometry;

import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;

public final class CalculatorSqrt extends CalculatorBase {

    public CalculatorSqrt(char decimalSymbol, String digitGroupingSymbol) {
        super(decimalSymbol, digitGroupingSymbol);
    }

    @Override
    public Object Calculate(Object[] objParams) {
        super.CheckForNotHavingRanges(objParams);
        double[] parameters = Conversion.objectArrayToDoubleArray(objParams, decimalSymbol, digitGroupingSymbol);
        super.CheckParams(parameters, 1);
        // Math.sqrt does not throw on a negative argument: -4 yields NaN, and -0.0 yields -0.0.
        return new Double(Math.sqrt(parameters[0]));
    }
}
