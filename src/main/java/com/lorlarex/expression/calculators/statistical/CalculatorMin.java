/*
 * Returns the smallest value among the arguments after flattening any ranges into one list. It
 * tries three conversions in turn: long, then DateTime, then double. The first one that yields a
 * non-empty array decides both the comparison and the result type. If none does, the string "NaN"
 * is returned.
 */
package com.lorlarex.expression.calculators.statistical;

import com.lorlarex.expression.DateTime;
import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;

/** 'MIN'
 * Computes the minimum value of all numbers listed in the arguments
 * (Microsoft Excel® and OpenOffice.org Calc or Google Spreadsheets like),
 *
 */
public final class CalculatorMin extends CalculatorBase {
    public CalculatorMin(char decimalSymbol, String digitGroupingSymbol) {
        super(decimalSymbol, digitGroupingSymbol);
    }

    /**
     * @param objParams array of children calculations
     * @return result of evaluating the children calculations using MIN simple function.
     */
    public Object Calculate(Object[] objParams) {
        objParams = Conversion.objectArrayWithRangesToFlatObjectArray(objParams);
        
        // Whole numbers are tried first, so input that converts to longs keeps an integer Long
        // result.
        long lParameters[] = Conversion.objectArrayToLongArray(objParams, decimalSymbol, digitGroupingSymbol);
        if (null != lParameters && lParameters.length > 0) {
            long min = lParameters[0];
            int paramCount = lParameters.length;
            for (int i = 1; i < paramCount; i++) {
                min = Math.min(min, lParameters[i]);
            }

            return new Long(min);
        }
        
        // Dates are compared through getValue, but the DateTime object itself is returned; a later
        // entry replaces it only when its value is strictly smaller, so ties keep the earliest.
        DateTime dtParameters[] = Conversion.objectArrayToDateTimeArray(objParams, decimalSymbol, digitGroupingSymbol);
        if (null != dtParameters && dtParameters.length > 0) {
            DateTime minDateTime = dtParameters[0];
            double min = minDateTime.getValue();
            int paramCount = dtParameters.length;
            for (int i = 1; i < paramCount; i++) {
                double dVal = dtParameters[i].getValue();
                if (dVal < min) {
                    minDateTime = dtParameters[i];
                    min = dVal;
                }
            }

            return minDateTime;
        }
        
        // This is the last numeric fallback, used only when neither the long nor the DateTime
        // conversion produced values.
        double parameters[] = Conversion.objectArrayToDoubleArray(objParams, decimalSymbol, digitGroupingSymbol);
        if (null != parameters && parameters.length > 0) {
            double min = parameters[0];
            int paramCount = parameters.length;
            for (int i = 1; i < paramCount; i++) {
                min = Math.min(min, parameters[i]);
            }

            return new Double(min);
        }

        // The string "NaN" is returned, not Double.NaN, so callers receive text when nothing could
        // be converted.
        return "NaN";
    }
}
