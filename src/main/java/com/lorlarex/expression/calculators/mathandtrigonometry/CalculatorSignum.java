/*
 * Returns the sign of one numeric argument as a Double, after converting the parameter objects to
 * doubles.
 */
package com.lorlarex.expression.calculators.mathandtrigonometry;

import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;

public final class CalculatorSignum extends CalculatorBase {

    public CalculatorSignum(char decimalSymbol, String digitGroupingSymbol) {
        super(decimalSymbol, digitGroupingSymbol);
    }

    @Override
    public Object Calculate(Object[] objParams) {
        super.CheckForNotHavingRanges(objParams);
        double[] parameters = Conversion.objectArrayToDoubleArray(objParams, decimalSymbol, digitGroupingSymbol);
        super.CheckParams(parameters, 1);
        // Math.signum yields -1.0, 0.0 or 1.0, except that a zero keeps its own sign and NaN stays
        // NaN.
        return new Double(Math.signum(parameters[0]));
    }
}
