/*
 * Returns the hyperbolic tangent of one numeric argument as a Double, after converting the
 * parameter objects to doubles.
 */
package com.lorlarex.expression.calculators.mathandtrigonometry;

import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;

public final class CalculatorTanh extends CalculatorBase {

    public CalculatorTanh(char decimalSymbol, String digitGroupingSymbol) {
        super(decimalSymbol, digitGroupingSymbol);
    }

    @Override
    public Object Calculate(Object[] objParams) {
        super.CheckForNotHavingRanges(objParams);
        double[] parameters = Conversion.objectArrayToDoubleArray(objParams, decimalSymbol, digitGroupingSymbol);
        super.CheckParams(parameters, 1);
        // Math.tanh stays between -1.0 and 1.0, so a large input such as 50 gives exactly 1.0.
        return new Double(Math.tanh(parameters[0]));
    }
}
