package com.lorlarex.expression.calculators.mathandtrigonometry;

import com.lorlarex.expression.DateTime;
import com.lorlarex.expression.Features;
import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;

/**
 * Sums its arguments. Depending on the feature flag, text is either skipped or everything is
 * forced to double.
 */
public final class CalculatorSum extends CalculatorBase {

    public CalculatorSum(char decimalSymbol, String digitGroupingSymbol) {
        super(decimalSymbol, digitGroupingSymbol);
    }

    @Override
    public Object Calculate(Object[] objParams) {
        // Ranges are flattened first so that each cell counts as its own argument, in both
        // branches below.
        objParams = Conversion.objectArrayWithRangesToFlatObjectArray(objParams);
        if (Features.IGNORE_TEXT_IN_SUM_FUNCTION) {
            // Values that the checks below class as neither number nor date-time fall into no
            // branch, which is how text is left out of the sum.
            objParams = Conversion.objectArrayToSpecificTypeArray(objParams, decimalSymbol, digitGroupingSymbol);
            if (null != objParams && 0 != objParams.length) {
                int paramCount = objParams.length;
                boolean hasLong = false;
                boolean hasDouble = false;
                boolean hasDateTime = false;
                // isLong is tested before isDoubleOrLong, so a whole number marks hasLong and only
                // fractional values mark hasDouble.
                for (int i = 0; i < paramCount; i++) {
                    if (Conversion.isLong(objParams[i], decimalSymbol, digitGroupingSymbol)) {
                        hasLong = true;
                    } else if (Conversion.isDoubleOrLong(objParams[i], decimalSymbol, digitGroupingSymbol)) {
                        hasDouble = true;
                    } else if (Conversion.isDateTime(objParams[i])) {
                        hasDateTime = true;
                    }
                }
                // A single date-time makes the result a DateTime. Numbers are then turned into
                // DateTime values and added to it.
                if (hasDateTime) {
                    DateTime res = null;
                    boolean bFirstTime = true;
                    for (int i = 0; i < paramCount; i++) {
                        if (Conversion.isDateTime(objParams[i]) ||
                                Conversion.isDoubleOrLong(objParams[i], decimalSymbol, digitGroupingSymbol)) {
                            // The first qualifying value seeds res, so no zero DateTime is needed
                            // as a starting point.
                            if (bFirstTime) {
                                if (Conversion.isLong(objParams[i], decimalSymbol, digitGroupingSymbol)) {
                                    long lDateTime = Conversion.objectToLong(objParams[i], decimalSymbol, digitGroupingSymbol);
                                    res = new DateTime(lDateTime);
                                } else if (Conversion.isDoubleOrLong(objParams[i], decimalSymbol, digitGroupingSymbol)) {
                                    double dDateTime = Conversion.objectToDouble(objParams[i], decimalSymbol, digitGroupingSymbol);
                                    res = new DateTime(dDateTime);
                                } else {
                                    res = Conversion.objectToDateTime(objParams[i]);
                                }
                                bFirstTime = false;
                            } else {
                                DateTime date2 = null;
                                if (Conversion.isLong(objParams[i], decimalSymbol, digitGroupingSymbol)) {
                                    long lDateTime = Conversion.objectToLong(objParams[i], decimalSymbol, digitGroupingSymbol);
                                    date2 = new DateTime(lDateTime);
                                } else if (Conversion.isDoubleOrLong(objParams[i], decimalSymbol, digitGroupingSymbol)) {
                                    double dDateTime = Conversion.objectToDouble(objParams[i], decimalSymbol, digitGroupingSymbol);
                                    date2 = new DateTime(dDateTime);
                                } else {
                                    date2 = Conversion.objectToDateTime(objParams[i]);
                                }
                                // A null on either side skips this addition and keeps the running
                                // total.
                                if (null != res && null != date2) {
                                    res = DateTime.sum(res, date2);
                                }
                            }
                        }
                    }
                    return res;
                } else if (hasLong && !hasDouble) {
                    long res = 0;
                    for (int i = 0; i < paramCount; i++) {
                        if (Conversion.isLong(objParams[i], decimalSymbol, digitGroupingSymbol)) {
                            res += Conversion.objectToLong(objParams[i], decimalSymbol, digitGroupingSymbol);
                        }
                    }
                    return new Long(res);
                } else if (hasDouble) {
                    double res = 0;
                    for (int i = 0; i < paramCount; i++) {
                        if (Conversion.isDoubleOrLong(objParams[i], decimalSymbol, digitGroupingSymbol)) {
                            res += Conversion.objectToDouble(objParams[i], decimalSymbol, digitGroupingSymbol);
                        }
                    }
                    return new Double(res);
                } else {
                    // Reached when nothing numeric or date-like remained, for example only text.
                    return new Double(0);
                }
            } else {
                // A null or empty list gives 0.0 as a Double, while the all-long branch returns a
                // Long.
                return new Double(0);
            }
        } else {
            // With the feature off, the result is always a Double, even when every input is a
            // whole number.
            double[] parameters = Conversion.objectArrayToDoubleArray(objParams, decimalSymbol, digitGroupingSymbol);
            double res = 0;
            int paramCount = parameters.length;
            for (int i = 0; i < paramCount; i++) {
                res += parameters[i];
            }
            return new Double(res);
        }
    }
}
