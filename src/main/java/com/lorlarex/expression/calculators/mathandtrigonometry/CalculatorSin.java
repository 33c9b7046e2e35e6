/*
 * Returns the sine of one numeric argument as a Double, after converting the parameter objects to
 * doubles.
 */
package com.lorlarex.expression.calculators.mathandtrigonometry;

import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;

public final class CalculatorSin extends CalculatorBase {

    public CalculatorSin(char decimalSymbol, String digitGroupingSymbol) {
        super(decimalSymbol, digitGroupingSymbol);
    }

    @Override
    public Object Calculate(Object[] objParams) {
        super.CheckForNotHavingRanges(objParams);
        double[] parameters = Conversion.objectArrayToDoubleArray(objParams, decimalSymbol, digitGroupingSymbol);
        super.CheckParams(parameters, 1);
        // Math.sin reads the argument as radians, so an argument of 90 means 90 radians, not a
        // right angle.
        return new Double(Math.sin(parameters[0]));
    }
}
