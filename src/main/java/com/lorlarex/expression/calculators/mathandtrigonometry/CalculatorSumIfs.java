/*
 * Sums the cells of one range at every position where each criteria range meets its own criterion,
 * in the manner of a spreadsheet SUMIFS. Calculate first checks the argument shape and flattens
 * all ranges. It then prepares one comparer and one comparison value per criterion with getValue,
 * getOperation and getCalculator. Finally it walks the sum range cell by cell, adding a cell with
 * an addition calculator only when every criterion passes. Invalid shapes or mismatched range
 * sizes yield Long 0 instead of an exception.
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

public final class CalculatorSumIfs extends CalculatorBase {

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

    public CalculatorSumIfs(char decimalSymbol, String digitGroupingSymbol) {
        super(decimalSymbol, digitGroupingSymbol);
    }

    @Override
    public Object Calculate(Object[] objParams) throws CalculatorException {
        // Arguments are a sum range followed by pairs of range and criterion, so the count must be
        // odd and at least three; five arguments mean two criteria, and other counts yield Long 0.
        if (null == objParams || objParams.length < 3 || (objParams.length - 1) % 2 != 0) {
            return new Long(0);
        } else {
            Object objSumRange = null;
            Object[] objRanges = null;
            Object[] objCriterias = null;

            objSumRange = objParams[0];
            if (!(objSumRange instanceof VariableRange)) {
                return new Long(0);
            }
            // Pair i sits at positions 1 + 2i and 2 + 2i: with five arguments, pair 0 is at 1 and
            // 2, and pair 1 is at 3 and 4.
            int numOfCriterias = (objParams.length - 1) / 2;
            objRanges = new Object[numOfCriterias];
            objCriterias = new Object[numOfCriterias];

            for (int i = 0; i < numOfCriterias; i++) {
                objRanges[i] = objParams[1 + (i * 2)];
                objCriterias[i] = objParams[1 + (i * 2) + 1];
                // Every criteria slot must be a range and every criterion a single value; the
                // first violation returns Long 0.
                if (!(objRanges[i] instanceof VariableRange) || objCriterias[i] instanceof VariableRange) {
                    return new Long(0);
                }
            }

            CalculatorBase calcSummarizer = new CalculatorAddition(decimalSymbol, digitGroupingSymbol);

            CalculatorBase[] calcComparers = new CalculatorBase[numOfCriterias];

            Object[] arrSumRanges = Conversion.objectArrayWithRangesToFlatObjectArray(new Object[]{objSumRange});

            Object[][] arrRanges = new Object[numOfCriterias][];
            Object[] arrCriterias = new Object[numOfCriterias];
            for (int i = 0; i < numOfCriterias; i++) {
                arrRanges[i] = Conversion.objectArrayWithRangesToFlatObjectArray(new Object[]{objRanges[i]});
                // Each flattened criteria range must have exactly as many cells as the sum range,
                // because cell j of every range is read together below.
                if (null == arrRanges[i] || arrRanges[i].length != arrSumRanges.length) {
                    return new Long(0);
                }
                Object objValue = objCriterias[i];
                String strValue = null == objValue ? "" : getValue(objValue.toString());

                // If getValue left the length unchanged, there was no operator prefix, so the
                // original object is compared for equality. Otherwise the stripped string is
                // compared using the operation taken from the prefix; for example, "<5" gives LT
                // against "5".
                if (null == objValue || strValue.length() == objValue.toString().length()) {
                    calcComparers[i] = getCalculator(EQ);
                    arrCriterias[i] = objValue;
                } else {
                    int operation = getOperation(objValue.toString());
                    calcComparers[i] = getCalculator(operation);
                    arrCriterias[i] = strValue;
                }
            }

            Object[] calcSummarizerParams = new Object[2];
            Object[] calcComparerParams = new Object[2];
            Object objParam = null;
            boolean bFirstTime = true;
            Object objComparerResult = null;
            Object objSumResult = null;

            // Criteria are combined with AND: the inner loop stops at the first comparer that does
            // not return Boolean true, so later criteria are not evaluated for that cell.
            for (int j = 0; j < arrSumRanges.length; j++) {
                boolean bResult = true;
                for (int i = 0; i < numOfCriterias; i++) {
                    // cell j of criteria range i against criteria i
                    objParam = arrRanges[i][j];
                    calcComparerParams[0] = objParam;
                    calcComparerParams[1] = arrCriterias[i];
                    objComparerResult = calcComparers[i].Calculate(calcComparerParams);

                    if (null == objComparerResult || !(objComparerResult instanceof Boolean)
                            || ((Boolean) objComparerResult).booleanValue() == false) {
                        bResult = false;
                        break;
                    }
                }
                if (bResult) {
                    // Only numeric or date-time sum cells are added. The first one is taken as it
                    // stands, so a single match returns that cell's own value and type, and later
                    // ones are added pairwise.
                    if (Conversion.isDoubleOrLong(arrSumRanges[j], decimalSymbol, digitGroupingSymbol)
                            || Conversion.isDateTime(arrSumRanges[j])) {
                        if (bFirstTime) {
                            objSumResult = arrSumRanges[j];
                            bFirstTime = false;
                        } else {
                            calcSummarizerParams[0] = objSumResult;
                            calcSummarizerParams[1] = arrSumRanges[j];
                            objSumResult = calcSummarizer.Calculate(calcSummarizerParams);
                        }
                    }
                }
            }

            // If no cell was summed, the result is still null and is reported as Long 0.
            if (null == objSumResult) {
                objSumResult = new Long(0);
            }
            return objSumResult;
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
     * Maps a criterion's leading characters to an operation code, checking two-character prefixes
     * such as "<>", "<=" and ">=" before "<" and ">". An empty string gives NONE, and an
     * unrecognised start gives EQ. It must accept the same prefixes as getValue, because Calculate
     * compares their results.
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
     * Strips the prefix recognised by getOperation: "<>7" gives "7", ">" gives "", and "abc" stays
     * "abc"; null or empty input gives the empty string.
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
