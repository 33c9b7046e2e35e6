package com.lorlarex.expression.calculators.statistical;

import com.lorlarex.expression.DateTime;
import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;

/** 'MAX'
 * computes the maximum value of all numbers listed in the arguments
 * (Microsoft Excel® and OpenOffice.org Calc or Google Spreadsheets like),
 *
 */
public final class CalculatorMax extends CalculatorBase {

    /** Creates a new instance of CalculatorMax */
    public CalculatorMax(char decimalSymbol, String digitGroupingSymbol) {
        super(decimalSymbol, digitGroupingSymbol);
    }

    /**
     * @param objParams array of children calculations
     * @return result of the evaluation of the children calculations using MAX simple function.
     */
    public Object Calculate(Object[] objParams) {
        // Ranges are flattened first, so their cells count as individual arguments.
        objParams = Conversion.objectArrayWithRangesToFlatObjectArray(objParams);

        // Tries long, then DateTime, then double. The first conversion that yields a non-empty
        // array decides the result type.
        long lParameters[] = Conversion.objectArrayToLongArray(objParams, decimalSymbol, digitGroupingSymbol);
        if (null != lParameters && lParameters.length > 0) {
            long max = lParameters[0];
            int paramCount = lParameters.length;
            for (int i = 1; i < paramCount; i++) {
                max = Math.max(max, lParameters[i]);
            }

            return new Long(max);
        }

        DateTime dtParameters[] = Conversion.objectArrayToDateTimeArray(objParams, decimalSymbol, digitGroupingSymbol);
        if (null != dtParameters && dtParameters.length > 0) {
            // Returns the DateTime object itself, ranked by getValue. On ties the earliest
            // argument is kept.
            DateTime maxDateTime = dtParameters[0];
            double max = maxDateTime.getValue();
            int paramCount = dtParameters.length;
            for (int i = 1; i < paramCount; i++) {
                double dVal = dtParameters[i].getValue();
                if (dVal > max) {
                    maxDateTime = dtParameters[i];
                    max = dVal;
                }
            }

            return maxDateTime;
        }

        double dblParameters[] = Conversion.objectArrayToDoubleArray(objParams, decimalSymbol, digitGroupingSymbol);
        if (null != dblParameters && dblParameters.length > 0) {
            double max = dblParameters[0];
            int paramCount = dblParameters.length;
            for (int i = 1; i < paramCount; i++) {
                max = Math.max(max, dblParameters[i]);
            }

            return new Double(max);
        }

        // When no conversion yields values, the result is the String "NaN", not a Double.
        return "NaN";
    }
}
