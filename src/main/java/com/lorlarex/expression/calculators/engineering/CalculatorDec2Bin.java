package com.lorlarex.expression.calculators.engineering;

import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;
import com.lorlarex.expression.calculators.ErrorEval;

/**
 * <p>
 * Represents the DEC2BIN function.
 * 
 */
public final class CalculatorDec2Bin extends CalculatorBase {
    /*
     * The DEC2BIN function converts a decimal number to a binary number of at
     * most 10 bits, negative numbers in two's complement. Limits for the
     * decimal number are -512 and 511.
     */
    private static final long MIN_VALUE = -512;

    /**
     * 511 and -512 are the bounds of a 10-bit two's complement number.
     */
    private static final long MAX_VALUE = 511;

    private static final int DEFAULT_PLACES_VALUE = 10;

    /**
     * Instantiates the CalculatorDec2Bin class.
     * 
     * @param dec       The decimal symbol used for converting between numbers and
     *                  text.
     * @param grp       The grouping symbol used for converting between numbers and
     *                  text.
     */
    public CalculatorDec2Bin(char dec, String grp) {
        super(dec, grp);
    }

    /**
     * A count of zero or less returns an empty string.
     */
    protected static String getZeroes(int count) {
        String result = "";

        for (int i = 0; i < count; i++)
            result += "0";

        return result;
    }

    /**
     * Performs the calculation.
     * 
     * @param objParams
     * @return the binary string or a NUM error
     */
    @Override
    public Object Calculate(Object[] objParams) {
        super.CheckForNotHavingRanges(objParams);

        if (objParams.length < 1 || objParams.length > 2) {
            throw new IllegalArgumentException(
                    "Wrong parameter count, which should be not less than 1 and no more than 2.");
        }

        Conversion.checkToBeDouble(objParams[0], "Number",
                decimalSymbol, digitGroupingSymbol);
        Double srcNumber = new Double(
                Conversion.objectToDouble(objParams[0], decimalSymbol, digitGroupingSymbol));

        int placesNumber = 0;

        if (objParams.length > 1) {
            Conversion.checkToBeLong(objParams[1], "Places",
                    decimalSymbol, digitGroupingSymbol);
            placesNumber = new Long(
                    Conversion.objectToLong(objParams[1], decimalSymbol, digitGroupingSymbol))
                            .intValue();
        }

        // The range test uses the truncated long, so 511.9 passes and is then converted as 511.
        if (srcNumber.longValue() < MIN_VALUE || srcNumber.longValue() > MAX_VALUE) {
            return (ErrorEval.NUM_ERROR);
        }

        // Negative numbers always use 10 places, whatever Places was given.
        if (srcNumber < 0) {
            placesNumber = DEFAULT_PLACES_VALUE;
        }

        // Get an integral value for the specified Double argument value.
        int intValue = srcNumber.intValue();
        // For a negative int this gives 32 bits of two's complement. The substring below keeps the
        // low 10 bits, so -1 becomes "1111111111".
        String binary = Integer.toBinaryString(intValue);

        if (placesNumber != 0) {
            if (binary.length() > DEFAULT_PLACES_VALUE) {
                binary = binary.substring(binary.length() - DEFAULT_PLACES_VALUE, binary.length());
            }

            // Negative places return the digits unpadded. Otherwise, for example, 5 with places 5
            // gives "00101", and with places 2 gives NUM because "101" needs 3 digits.
            if (placesNumber < 0 || binary.length() <= placesNumber) {
                if (placesNumber > binary.length()) {
                    binary = getZeroes(placesNumber - binary.length()) + binary;
                }

                return binary;
            } else {
                return ErrorEval.NUM_ERROR;
            }
        }

        // With places 0 the digits are returned without padding.
        return binary;
    }
}
