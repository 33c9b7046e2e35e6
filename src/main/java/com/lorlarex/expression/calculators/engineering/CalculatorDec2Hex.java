package com.lorlarex.expression.calculators.engineering;

import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;
import com.lorlarex.expression.calculators.ErrorEval;

import java.util.Locale;

/**
 * <p>
 * Represents the DEC2HEX function.
 * 
 */
public final class CalculatorDec2Hex extends CalculatorBase {
    /**
     * Instantiates the CalculatorDec2Hex class.
     * 
     * @param dec
     *              The decimal symbol used for converting between numbers and text.
     * @param grp
     *              The grouping symbol used for converting between numbers and text.
     */
    public CalculatorDec2Hex(char dec, String grp) {
        super(dec, grp);
    }

    /*
     * The DEC2HEX function converts a decimal number to a hexadecimal number
     * of at most 40 bits. Limits for the decimal number are -549755813888
     * and 549755813887.
     */
    private static final long MIN_VALUE = Long.parseLong("-549755813888");

    /**
     * A 40-bit signed range fits in exactly 10 hexadecimal digits.
     */
    private static final long MAX_VALUE = Long.parseLong("549755813887");

    private static final int DEFAULT_PLACES_VALUE = 10;

    /**
     * Performs the calculation.
     * 
     * @param objParams
     * @return the hexadecimal string or a NUM error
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

        if (srcNumber.longValue() < MIN_VALUE || srcNumber.longValue() > MAX_VALUE) {
            return (ErrorEval.NUM_ERROR);
        }

        // Negative numbers always use 10 places, the 40 bits of their two's complement.
        if (srcNumber < 0) {
            placesNumber = DEFAULT_PLACES_VALUE;
        }

        // Get an integral value for the specified Double argument value - even if signed.
        String hex;
        if (placesNumber != 0) {
            // The format string is only built for non-zero places, since "%00X" is not a valid
            // format. The low 40 bits are kept, so -1 gives "FFFFFFFFFF".
            hex = String.format(Locale.ROOT, "%0" + placesNumber + "X", srcNumber.longValue() & 0xFFFFFFFFFFL);
            // More digits than Places is a NUM error, as in DEC2BIN.
            if (hex.length() > placesNumber)
                return ErrorEval.NUM_ERROR;
        } else {
            // Long.toHexString produces lowercase digits, which are upper-cased at the end.
            hex = Long.toHexString(srcNumber.longValue());
        }

        return hex.toUpperCase(Locale.ROOT);
    }
}
