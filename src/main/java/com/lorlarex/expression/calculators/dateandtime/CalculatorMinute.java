/*
 * Returns the minute of its single non-range argument after conversion to DateTime, or -1 when it
 * does not convert.
 */
package com.lorlarex.expression.calculators.dateandtime;

import com.lorlarex.expression.DateTime;
import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;

import java.util.Calendar;

public final class CalculatorMinute extends CalculatorBase {
	public CalculatorMinute(char decimalSymbol, String digitGroupingSymbol) {
		super(decimalSymbol, digitGroupingSymbol);
	}
    @Override
    public Object Calculate(Object[] objParams) {
        super.CheckParams(objParams, 1);
        super.CheckForNotHavingRanges(objParams);

        DateTime date = Conversion.objectToDateTime(objParams[0]);
        if (null == date)
            return new Long(-1L);

        // This asks for the MINUTE field, the minute within the hour.
        return date.get(Calendar.MINUTE);
    }
}
