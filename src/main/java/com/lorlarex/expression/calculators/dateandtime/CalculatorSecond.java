package com.lorlarex.expression.calculators.dateandtime;

import com.lorlarex.expression.DateTime;
import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;

import java.util.Calendar;

/**
 * <p>
 * Represents the Second function. Returns seconds by given date or date/time.
 * 
 */
public final class CalculatorSecond extends CalculatorBase {
    /**
     * Instantiates the CalculatorSecond class.
     * 
     * @param dec
     *              The decimal symbol used for converting between numbers and text.
     * @param grp
     *              The grouping symbol used for converting between numbers and text.
     */
    public CalculatorSecond(char dec, String grp) {
        super(dec, grp);
    }

    @Override
    public Object Calculate(Object[] objParams) {
        // Expects exactly one argument, and ranges are rejected before conversion.
        super.CheckParams(objParams, 1);
        super.CheckForNotHavingRanges(objParams);
        DateTime date = Conversion.objectToDateTime(objParams[0]);

        // A value that cannot be converted gives -1 instead of an exception.
        if (null == date) {
            return new Long(-1);
        }

        // The second is returned as an Integer, while the failure path returns a Long.
        return date.get(Calendar.SECOND);
    }
}
