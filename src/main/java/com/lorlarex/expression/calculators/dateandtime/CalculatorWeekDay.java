package com.lorlarex.expression.calculators.dateandtime;

import com.lorlarex.expression.DateTime;
import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;

import java.util.Calendar;

/**
 * <p>
 * Represents the WEEKDAY function. Returns weekday by given date.
 * 
 */
public final class CalculatorWeekDay extends CalculatorBase {
    /**
     * Instantiates the CalculatorWeekDay class.
     * 
     * @param dec
     *              The decimal symbol used for converting between numbers and text.
     * @param grp
     *              The grouping symbol used for converting between numbers and text.
     */
    public CalculatorWeekDay(char dec, String grp) {
        super(dec, grp);
    }

    @Override
    public Object Calculate(Object[] objParams) {
        super.CheckForNotHavingRanges(objParams);

        if (objParams == null)
            throw new IllegalArgumentException("parameters");

        if ((objParams.length != 1 && objParams.length != 2))
            throw new IllegalArgumentException(
                    "Wrong parameter count, which should be be equal to 1 or 2.");

        // The optional second argument must be a whole number from 0 to 17.
        if (objParams.length == 2 && !Conversion.isLong(objParams[1], decimalSymbol, digitGroupingSymbol))
            throw new IllegalArgumentException(
                    "Wrong parameter type. It should be integer value.");

        // Values that pass this check but are not 1, 2, 3 or 11 to 17 (for example 0 or 4 to 10)
        // reach the final else branch and return -1.
        if (objParams.length == 2 && (Conversion.objectToLong(objParams[1], decimalSymbol, digitGroupingSymbol) < 0 || Conversion.objectToLong(objParams[1], decimalSymbol, digitGroupingSymbol) > 17))
            throw new IllegalArgumentException("Wrong parameter value.");

		DateTime date = Conversion.objectToDateTime(objParams[0]);
		
		if (null == date) {
			return new Long(-1);
		}
		
		// Calendar numbers the days Sunday = 1 through Saturday = 7.
		long weekday = date.get(Calendar.DAY_OF_WEEK);
		long result;
		long returnOption = 1;

		if (objParams.length == 2) {
			returnOption = Conversion.objectToLong(objParams[1], decimalSymbol, digitGroupingSymbol);

			if (returnOption == 2) {
			    //if the return value should be a number between 1 and 7
			    //Monday = 1, Tuesday = 2 ... Sunday = 7 
			    returnOption = 11;
			}
		}		

		if (returnOption == 1) {
		    result = weekday;
		}
		else if (returnOption == 3) {
		    // Option 3 gives Monday = 0 through Sunday = 6. For example, Sunday gives (1+5)%7 = 6
		    // and Monday gives 7%7 = 0.
		    result = (weekday + 6 - 1) % 7;
		} else	if (returnOption >= 11 && returnOption <= 17) {
	        // returnOption - 10 picks the first day of the week, from Monday (11) through Sunday
	        // (17). For example, option 12 on a Tuesday gives (3+6-2)%7+1 = 1.
	        result = ((weekday + 6- (returnOption - 10)) % 7) + 1;
		} else {
			// This path returns an Integer, unlike the Long returned on success.
			return -1;
		}
		
		return new Long(result);
    }
}
