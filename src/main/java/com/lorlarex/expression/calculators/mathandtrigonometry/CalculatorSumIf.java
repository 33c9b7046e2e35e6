/*
 * Sums the cells of a range whose matching cells in a criteria range satisfy one criterion, in the
 * manner of a spreadsheet SUMIF. Calculate flattens the criteria range and the sum range. It then
 * turns the criterion into a comparer calculator and a comparison value using getValue,
 * getOperation and getCalculator. Finally it walks the cells in order, adding each selected
 * numeric or date-time cell with an addition calculator. For example, the criterion ">=5" selects
 * a greater-or-equal comparison against "5". Invalid argument shapes yield Long 0 instead of an
 * exception.
 */
package com.lorlarex.expression.calculators.mathandtrigonometry;

import com.lorlarex.expression.VariableRange;
import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.CalculatorException;
import com.lorlarex.expression.calculators.Conversion;
import com.lorlarex.expression.calculators.operators.CalculatorAddition;
import com.lorlarex.expression.calculators.operators.CalculatorEqual;
import com.lorlarex.expression.calculators.operators.CalculatorGreater;
import com.lorlarex.expression.calculators.operators.CalculatorGreaterOrEqual;
import com.lorlarex.expression.calculators.operators.CalculatorLess;
import com.lorlarex.expression.calculators.operators.CalculatorLessOrEqual;
import com.lorlarex.expression.calculators.operators.CalculatorNotEqual;

public final class CalculatorSumIf extends CalculatorBase {

    /**
     * Operation codes are produced by getOperation and turned into comparers by getCalculator;
     * NONE marks an empty criterion and is handled as equality.
     */
    public static final int NONE = 0;
    public static final int EQ = 1;
    public static final int NE = 2;
    public static final int LE = 3;
    public static final int LT = 4;
    public static final int GT = 5;
    public static final int GE = 6;

    public CalculatorSumIf(char decimalSymbol, String digitGroupingSymbol) {
        super(decimalSymbol, digitGroupingSymbol);
    }

    @Override
    public Object Calculate(Object[] objParams) throws CalculatorException {
        // Accepts either two arguments (range, criterion) or three (range, criterion, sum range);
        // any other count, or null, yields Long 0.
        if (null == objParams || objParams.length < 2 || objParams.length > 3) {
            return new Long(0);
        } else {
            Object objRange = null;
            Object objCriteria = null;
            Object objSumRange = null;
            if (2 == objParams.length) {
                objRange = objParams[0];
                objCriteria = objParams[1];
                // With two arguments, the criteria range also serves as the sum range, so cells
                // are tested and summed in place.
                objSumRange = objParams[0];
            } else {
                objRange = objParams[0];
                objCriteria = objParams[1];
                objSumRange = objParams[2];
            }

            // Both ranges must be range values and the criterion a single value; a range given as
            // the criterion, or a plain value given as either range, yields Long 0.
            if (objRange instanceof VariableRange && !(objCriteria instanceof VariableRange)
                    && objSumRange instanceof VariableRange) {
                Object[] arrRange = Conversion.objectArrayWithRangesToFlatObjectArray(new Object[]{objRange});
                Object[] arrSumRange = Conversion.objectArrayWithRangesToFlatObjectArray(new Object[]{objSumRange});

                // The loop is bounded by the criteria range length, so extra cells in a longer sum
                // range are ignored, while a shorter sum range yields Long 0.
                if (null == arrRange || null == arrSumRange || arrSumRange.length < arrRange.length) {
                    return new Long(0);
                } else {
                    Object objValue = objCriteria;
                    // getValue strips any comparison prefix, so comparing lengths shows whether a
                    // prefix was present: "<>0" becomes "0", which has length 1 against 3.
                    String strValue = null == objValue ? "" : getValue(objValue.toString());

                    CalculatorBase calcSummarizer = new CalculatorAddition(decimalSymbol, digitGroupingSymbol);

                    CalculatorBase calcComparer = null;
                    // Without a prefix, the criterion object is kept as it is (for example a
                    // number) for an equality test. With a prefix, the stripped string becomes the
                    // comparison value. A lone "=" strips to the empty string and is compared for
                    // equality against it.
                    if (null == objValue || strValue.length() == objValue.toString().length()) {
                        calcComparer = getCalculator(EQ);
                    } else {
                        int operation = getOperation(objValue.toString());
                        calcComparer = getCalculator(operation);
                        objValue = strValue;
                    }

                    Object[] calcSummarizerParams = new Object[2];
                    Object[] calcComparerParams = new Object[2];
                    // The comparison value stays fixed for the whole loop, so only slot 0 is
                    // overwritten for each cell; both parameter arrays are reused on every call.
                    calcComparerParams[1] = objValue;
                    Object objParam = null;
                    boolean bFirstTime = true;
                    Object objComparerResult = null;
                    Object objSumResult = null;

                    for (int i = 0; i < arrRange.length; i++) {
                        objParam = arrRange[i];
                        calcComparerParams[0] = objParam;

                        objComparerResult = calcComparer.Calculate(calcComparerParams);

                        // A cell is selected only when the comparer returns Boolean true; null or
                        // any other result skips it.
                        if (null != objComparerResult && objComparerResult instanceof Boolean
                                && ((Boolean) objComparerResult).booleanValue() == true) {

                            // Selected cells that are neither numeric nor date-time, such as text,
                            // are skipped without error.
                            if (Conversion.isDoubleOrLong(arrSumRange[i], decimalSymbol, digitGroupingSymbol)
                                    || Conversion.isDateTime(arrSumRange[i])) {
                                // The first selected cell is taken as it stands, not added to
                                // zero, so a single match returns that cell's own value and type;
                                // later cells are added pairwise to the running sum.
                                if (bFirstTime) {
                                    objSumResult = arrSumRange[i];
                                    bFirstTime = false;
                                } else {
                                    calcSummarizerParams[0] = objSumResult;
                                    calcSummarizerParams[1] = arrSumRange[i];
                                    objSumResult = calcSummarizer.Calculate(calcSummarizerParams);
                                }
                            }
                        }
                    }

                    // If no selected cell was summable, the sum is still null and is reported as
                    // Long 0.
                    if (null == objSumResult) {
                        objSumResult = new Long(0);
                    }
                    return objSumResult;
                }
            } else {
                return new Long(0);
            }
        }
    }

    /**
     * Builds a new comparer for an operation code; NONE, EQ and any unknown code all produce an
     * equality comparer.
     */
    public CalculatorBase getCalculator(int operation) {
        CalculatorBase calc = null;
        switch (operation) {
            case NONE:
            case EQ:
                calc = new CalculatorEqual(decimalSymbol, digitGroupingSymbol);
                break;
            case NE:
                calc = new CalculatorNotEqual(decimalSymbol, digitGroupingSymbol);
                break;
            case LE:
                calc = new CalculatorLessOrEqual(decimalSymbol, digitGroupingSymbol);
                break;
            case LT:
                calc = new CalculatorLess(decimalSymbol, digitGroupingSymbol);
                break;
            case GT:
                calc = new CalculatorGreater(decimalSymbol, digitGroupingSymbol);
                break;
            case GE:
                calc = new CalculatorGreaterOrEqual(decimalSymbol, digitGroupingSymbol);
                break;
            default:
                calc = new CalculatorEqual(decimalSymbol, digitGroupingSymbol);
                break;
        }
        return calc;
    }

    /**
     * Reads the comparison prefix of a criterion string: "<>" gives NE, "<=" gives LE, "<" gives
     * LT, ">=" gives GE, ">" gives GT, "=" gives EQ, an empty string gives NONE, and any other
     * start gives EQ. Two-character prefixes are checked before the single character, so "<=3" is
     * LE rather than LT. It must recognise the same prefixes as getValue, because Calculate relies
     * on the two agreeing.
     */
    public static int getOperation(String param) {
        int len = param.length();
        if (len < 1) {
            return NONE;
        }
        char firstChar = param.charAt(0);
        switch (firstChar) {
            case '=':
                return EQ;
            case '<':
                if (len > 1) {
                    char secondChar = param.charAt(1);
                    switch (secondChar) {
                        case '>':
                            return NE;
                        case '=':
                            return LE;
                    }
                }
                return LT;
            case '>':
                if (len > 1) {
                    char secondChar = param.charAt(1);
                    if (secondChar == '=') {
                        return GE;
                    }
                }
                return GT;
        }
        return EQ;
    }

    /**
     * Removes the prefix that getOperation recognises, or returns the string unchanged when none
     * matches: ">=10" gives "10", "<" gives "", and "abc" stays "abc"; null or empty input gives
     * the empty string.
     */
    public static String getValue(String param) {
        if (null == param) {
            return "";
        }

        int len = param.length();
        if (len < 1) {
            return "";
        }
        char firstChar = param.charAt(0);
        switch (firstChar) {
            case '=':
                return param.substring(1);
            case '<':
                if (len > 1) {
                    char secondChar = param.charAt(1);
                    switch (secondChar) {
                        case '>':
                            return param.substring(2);
                        case '=':
                            return param.substring(2);
                    }
                }
                return param.substring(1);
            case '>':
                if (len > 1) {
                    char secondChar = param.charAt(1);
                    if (secondChar == '=') {
                        return param.substring(2);
                    }
                }
                return param.substring(1);
        }
        return param;
    }
}
