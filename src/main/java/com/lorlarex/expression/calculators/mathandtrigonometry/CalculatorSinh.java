/*
 * Returns the hyperbolic sine of one numeric argument as a Double, after converting the parameter
 * objects to doubles.
 */
package com.lorlarex.expression.calculators.mathandtrigonometry;

import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;

public final class CalculatorSinh extends CalculatorBase {

    public CalculatorSinh(char decimalSymbol, String digitGroupingSymbol) {
        super(decimalSymbol, digitGroupingSymbol);
    }

    @Override
    public Object Calculate(Object[] objParams) {
        super.CheckForNotHavingRanges(objParams);
        double[] parameters = Conversion.objectArrayToDoubleArray(objParams, decimalSymbol, digitGroupingSymbol);
        super.CheckParams(parameters, 1);
        // Math.sinh grows exponentially, so inputs beyond about 710 in magnitude give positive or
        // negative infinity.
        return new Double(Math.sinh(parameters[0]));
    }
}
