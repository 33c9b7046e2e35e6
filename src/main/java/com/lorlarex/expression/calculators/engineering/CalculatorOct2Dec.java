package com.lorlarex.expression.calculators.engineering;

import com.lorlarex.expression.calculators.CalculatorBase;

/**
 * <p>
 * Represents the OCT2DEC function.
 * 
 */
public final class CalculatorOct2Dec extends CalculatorBase {

    static final int MAX_NUMBER_OF_PLACES = 10;
    static final int OCTAL_BASE = 8;

    /**
     * Instantiates the CalculatorOct2Dec class.
     * 
     * @param dec
     *              The decimal symbol used for converting between numbers and text.
     * @param grp
     *              The grouping symbol used for converting between numbers and text.
     */
    public CalculatorOct2Dec(char dec, String grp) {
        super(dec, grp);
    }

    /**
     * Performs the calculation.
     * 
     * @param objParams
     * @return the decimal value
     */
    @Override
    public Object Calculate(Object[] objParams) {
        super.CheckParams(objParams, 1);
        super.CheckForNotHavingRanges(objParams);

        // A null argument yields 0 instead of an error.
        if ((null != objParams[0]) && (null != objParams[0].toString())) {
            String src = objParams[0].toString();

            // Conversion uses base 8 with a limit of 10 places, and the result is truncated to a
            // long.
            Double result = new Double(NumberUtils.convertToDecimal(src, OCTAL_BASE, MAX_NUMBER_OF_PLACES));
            return result.longValue();
        }
        else {
            // This path returns an Integer, while a converted value is returned as a Long.
            return 0;
        }
    }
}
