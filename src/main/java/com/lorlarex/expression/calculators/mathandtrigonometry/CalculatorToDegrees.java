/*
 * Converts one numeric argument from radians to degrees and returns it as a Double, after
 * converting the parameter objects to doubles.
 */
package com.lorlarex.expression.calculators.mathandtrigonometry;

import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;

public final class CalculatorToDegrees extends CalculatorBase {

    public CalculatorToDegrees(char decimalSymbol, String digitGroupingSymbol) {
        super(decimalSymbol, digitGroupingSymbol);
    }

    @Override
    public Object Calculate(Object[] objParams) {
        super.CheckForNotHavingRanges(objParams);
        double[] parameters = Conversion.objectArrayToDoubleArray(objParams, decimalSymbol, digitGroupingSymbol);
        super.CheckParams(parameters, 1);
        // Math.toDegrees multiplies by 180/pi, so 3.141592653589793 gives 180.0.
        return new Double(Math.toDegrees(parameters[0]));
    }
}
