/*
 * Counts the positions at which every range meets its paired criterion, like a COUNTIFS
 * spreadsheet function. Calculate takes its arguments as range and criterion pairs and flattens
 * each range through Conversion. It turns each criterion into a comparison calculator plus an
 * operand, using getOperation for the comparison, getCalculator to build it and getValue for the
 * operand. It then walks the ranges index by index and counts each index at which every comparer
 * returns Boolean true. Malformed argument lists give a Long 0 rather than an exception.
 */
package com.lorlarex.expression.calculators.statistical;

import com.lorlarex.expression.VariableRange;
import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.CalculatorException;
import com.lorlarex.expression.calculators.Conversion;

/** Calculator for *Ifs type functions
 */
public final class CalculatorCountIfs extends CalculatorBase {
    
    /**
     * Operation codes that getOperation returns and getCalculator maps to comparers; NONE comes
     * from empty criterion text and builds the same comparer as EQ.
     */
    public final static int NONE    = 0;
    public final static int EQ      = 1;
    public final static int NE      = 2;
    public final static int LE      = 3;
    public final static int LT      = 4;
    public final static int GT      = 5;
    public final static int GE      = 6;

    
    /** Creates a new instance of CalculatorCountIfs */
    public CalculatorCountIfs(char decimalSymbol, String digitGroupingSymbol) {
        super(decimalSymbol, digitGroupingSymbol);
    }

    public Object Calculate(Object[] objParams) throws CalculatorException {
        
        // Arguments must come in whole range and criterion pairs, so null, fewer than two, or an
        // odd count gives 0.
        if ((null == objParams) || (objParams.length < 2) || (objParams.length % 2 != 0)) {
            return new Long(0);
        }
        
        Object[] objRanges = null;
        Object[] objCriterias = null;
        
        // Pairs are interleaved: for 4 arguments, ranges sit at indexes 0 and 2 and criteria at 1
        // and 3.
        int numOfCriterias = objParams.length / 2;
        
        objRanges = new Object[numOfCriterias];
        objCriterias = new Object[numOfCriterias];
        
        for (int i = 0; i < numOfCriterias; i++) {
            objRanges[i] = objParams[i * 2];
            objCriterias[i] = objParams[i * 2 + 1];
            
            // A range slot holding a plain value, or a criterion slot holding a range, rejects the
            // whole call with 0.
            if ( ! (objRanges[i] instanceof VariableRange)) {
                return new Long(0);
            }
            
            if (objCriterias[i] instanceof VariableRange) {
                return new Long(0);
            }
            
        }
        
        CalculatorBase[] calcComparers = new CalculatorBase[numOfCriterias];
        Object[][] arrRanges = new Object[numOfCriterias][];
        Object[] arrCriterias = new Object[numOfCriterias];
        
        for (int i = 0; i < numOfCriterias; i++) {
            // Each range is wrapped in a one-element array so the flattening yields only that
            // range's own cells.
            arrRanges[i] = Conversion.objectArrayWithRangesToFlatObjectArray(new Object[]{objRanges[i]});
            // When i is 0 this compares the first range with itself, so only a null first range
            // fails; the null test runs first, so arrRanges[0].length is never read on null.
            if(null == arrRanges[i] || arrRanges[i].length < arrRanges[0].length) {
                return new Long(0);
            }
            
            Object objValue = objCriterias[i];
            // A criterion carries an operator prefix only if getValue shortened its text. For
            // ">=10", getValue gives "10" (2 chars against 4), getOperation gives GE and the
            // operand is the string "10". For "abc", nothing is stripped, so EQ compares against
            // the original object with its type kept. A null criterion takes the else branch and
            // compares with null.
            String strValue = null == objValue ? "" : getValue(objValue.toString());
            if (null != objValue && strValue.length() != objValue.toString().length()) {
                int operation = getOperation(objValue.toString());
                calcComparers[i] = getCalculator(operation);
                arrCriterias[i] = strValue;
            }
            else {
                calcComparers[i] = getCalculator(EQ);
                arrCriterias[i] = objValue;
            }
        }
        
        
            
        
        // One parameter array is shared by every comparer call; both slots are overwritten before
        // each call.
        Object[] calcComparerParams = new Object[2];
        
        long resCount = 0;
        // Only the first range's length drives the loop. Every other range has at least as many
        // elements, since a shorter one gave 0 above.
        int rangeElemCount = (null == arrRanges[0] ? 0 : arrRanges[0].length);
        for(int j = 0; j < rangeElemCount; j++) {
            boolean bResult = true;
            
            for (int i = 0; i < numOfCriterias; i++) {
                
                calcComparerParams[1] = arrCriterias[i];
                
                // Cell j of range i; this is in bounds because every range is at least as long as
                // the first.
                Object objParam = arrRanges[i][j];
                calcComparerParams[0] = objParam;
                
                Object objComparerResult = calcComparers[i].Calculate(calcComparerParams);
                
                // A null or non-Boolean result counts as a failed criterion, and break skips the
                // remaining criteria for this index.
                if (null == objComparerResult || ! (objComparerResult instanceof Boolean) || ! ((Boolean)objComparerResult).booleanValue()) {
                    bResult = false;
                    break;
                }
            }
            
            if (bResult) {
                resCount++;
            }
            
        }
        
        // The long count is autoboxed to a Long.
        return resCount;
    }
    
    /**
     * Each call builds a new comparer that uses this instance's decimal and digit-grouping
     * symbols; unknown codes fall back to equality.
     */
    public CalculatorBase getCalculator(int operation) {
        CalculatorBase calc = null;
        
        switch (operation) {
            case NONE:
            case EQ :
                calc = new com.lorlarex.expression.calculators.operators.CalculatorEqual(decimalSymbol, digitGroupingSymbol);
                break;
            case NE :
                calc = new com.lorlarex.expression.calculators.operators.CalculatorNotEqual(decimalSymbol, digitGroupingSymbol);
                break;
            case LE :
                calc = new com.lorlarex.expression.calculators.operators.CalculatorLessOrEqual(decimalSymbol, digitGroupingSymbol);
                break;
            case LT :
                calc = new com.lorlarex.expression.calculators.operators.CalculatorLess(decimalSymbol, digitGroupingSymbol);
                break;
            case GT :
                calc = new com.lorlarex.expression.calculators.operators.CalculatorGreater(decimalSymbol, digitGroupingSymbol);
                break;
            case GE :
                calc = new com.lorlarex.expression.calculators.operators.CalculatorGreaterOrEqual(decimalSymbol, digitGroupingSymbol);
                break;
            default :
                calc = new com.lorlarex.expression.calculators.operators.CalculatorEqual(decimalSymbol, digitGroupingSymbol);
                break;
        }
        
        return calc;
    }
    
    /**
     * Only the first two characters are read: "<>" gives NE, ">=" GE, "<=" LE, a lone '<' or '>'
     * LT or GT, and anything else EQ, so "=>5" gives EQ. The caller must pass non-null text.
     */
    public static int getOperation(String param) {
        int len = param.length();
        
        if (len < 1) return NONE;
        
        char firstChar = param.charAt(0);
        
        switch (firstChar) {
            case '>' :
                if (len > 1) {
                    switch (param.charAt(1)) {
                        case '=' : return GE;
                    }
                }
                return GT;
            case '<' :
                if (len > 1) {
                    switch (param.charAt(1)) {
                        case '>' : return NE;
                        case '=' : return LE;
                    }
                }
                return LT;
            case '=' :
                return EQ;
            default :
                return EQ;
        }
    }
    
    /**
     * Strips exactly the prefix that getOperation recognises, so the two stay in step. For
     * example, "<>x" gives "x", "<5" gives "5", ">=" gives "" and "=7" gives "7"; null or empty
     * input gives "".
     */
    public static String getValue(String param) {
        if (null == param) return "";
        
        int len = param.length();
        
        if (len < 1) return "";
        
        char firstChar = param.charAt(0);
        
        switch (firstChar) {
            case '>' :
                if (len > 1) {
                    switch (param.charAt(1)) {
                        case '=' : return param.substring(2);
                    }
                }
                return param.substring(1);
            case '<' :
                if (len > 1) {
                    switch (param.charAt(1)) {
                        case '>' : return param.substring(2);
                        case '=' : return param.substring(2);
                    }
                }
                return param.substring(1);
            case '=' :
                return param.substring(1);
            default :
                return param;
        }
    }
}
