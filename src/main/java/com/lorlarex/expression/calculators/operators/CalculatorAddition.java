/*
 * Adds two operands after Conversion has turned them into specific types, and picks the result
 * type from those types. Two Longs give a Long, and any mix of Long and Double gives a Double.
 * When the feature flag is on, a date-time plus a number gives a DateTime. Anything else yields
 * the text "NaN" rather than a number.
 */
package com.lorlarex.expression.calculators.operators;

import com.lorlarex.expression.DateTime;
import com.lorlarex.expression.Features;
import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;

public class CalculatorAddition extends CalculatorBase {
	
	public CalculatorAddition(char decimalSymbol, String digitGroupingSymbol) {
		super(decimalSymbol, digitGroupingSymbol);			
	}

	@Override
	public Object Calculate(Object[] objParams) {
		super.CheckForNotHavingRanges(objParams);
		
		Object[] parameters= Conversion.objectArrayToSpecificTypeArray(objParams, decimalSymbol, digitGroupingSymbol);
		super.CheckParams(parameters, 2);
		Object param1= parameters[0];
		Object param2= parameters[1];

		// Exact long addition keeps integers integral, so 2 + 3 gives Long 5, while 2 + 0.5 gives
		// Double 2.5; long arithmetic wraps on overflow.
		if ((param1 instanceof Long) && (param2 instanceof Long)) {
			return new Long(((Long)param1).longValue() + ((Long)param2).longValue());
		} else if (((param1 instanceof Long) && (param2 instanceof Double)) ||
				((param1 instanceof Double) && (param2 instanceof Long)) ||
				((param1 instanceof Double) && (param2 instanceof Double))) {
			return new Double(Conversion.objectToDouble(param1, this.decimalSymbol, this.digitGroupingSymbol) + 
					Conversion.objectToDouble(param2, this.decimalSymbol, this.digitGroupingSymbol));
		} else if (Features.DATETIME_SUPPORT_IN_PLUS_AND_MINUS_OPERATORS && 
					((param2 instanceof Long) || (param2 instanceof Double)) && Conversion.isDateTime(param1)) {
			// Only a date-time on the left is handled, so a number plus a date-time reaches the
			// NaN branch.
			return DateTime.sum((DateTime)param1, param2 instanceof Long ? ((Long)param2).longValue() : ((Double)param2).doubleValue());
		} else 
			return "NaN";
	}
}
