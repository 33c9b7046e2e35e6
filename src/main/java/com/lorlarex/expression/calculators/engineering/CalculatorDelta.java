package com.lorlarex.expression.calculators.engineering;

import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;

/**
 * <p>
 * Represents the DELTA function.
 * 
 */
public final class CalculatorDelta extends CalculatorBase {
    /**
     * Instantiates the CalculatorDelta class.
     * 
     * @param dec
     *              The decimal symbol used for converting between numbers and text.
     * @param grp
     *              The grouping symbol used for converting between numbers and text.
     */
    public CalculatorDelta(char dec, String grp) {
        super(dec, grp);
    }

    /**
     * Performs the calculation.
     * 
     * @param objParams
     * @return 1 if the numbers are equal, otherwise 0
     */
    @Override
    public Object Calculate(Object[] objParams) {
        super.CheckForNotHavingRanges(objParams);

        if (objParams.length < 1 || objParams.length > 2) {
            throw new IllegalArgumentException(
                    "Wrong parameter count, which should be not less than 1 and no more than 2.");
        }
        
        Conversion.checkToBeDouble(objParams[0], "Number1",
                decimalSymbol, digitGroupingSymbol);
        Double number1 = new Double(
                Conversion.objectToDouble(objParams[0], decimalSymbol, digitGroupingSymbol));
        // With only one argument, the number is compared against 0.
        Double number2 = 0.0;

        if (objParams.length > 1) {
            Conversion.checkToBeDouble(objParams[1], "Number2",
                    decimalSymbol, digitGroupingSymbol);
            number2 = new Double(
                    Conversion.objectToDouble(objParams[1], decimalSymbol, digitGroupingSymbol));
        }

        // Double.compare treats NaN as equal to itself, unlike ==; adding 0.0 turns -0.0 into 0.0,
        // which compare would tell apart.
        int result = Double.compare(number1 + 0.0, number2 + 0.0);

        // Returns 1 for equal and 0 otherwise, as a Long.
        return new Long(result == 0 ? 1 : 0);
    }
}
