/*
 * Subtracts the second operand from the first and picks the result type from the operands: two
 * integers give a Long and other numeric pairs give a Double. A feature flag decides whether
 * numbers are recognised by Conversion's tests or only by their boxed type. When no numeric branch
 * returns, a date-time minus a number gives a DateTime if that feature is on, and anything else
 * yields the text "NaN".
 */
package com.lorlarex.expression.calculators.operators;

import com.lorlarex.expression.DateTime;
import com.lorlarex.expression.Features;
import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;

public final class CalculatorSubtraction extends CalculatorBase {
	
	public CalculatorSubtraction(char decimalSymbol, String digitGroupingSymbol) {
		super(decimalSymbol, digitGroupingSymbol);			
	}

	@Override
	public Object Calculate(Object[] objParams) {
    	super.CheckForNotHavingRanges(objParams);
		
    	Object[] parameters= Conversion.objectArrayToSpecificTypeArray(objParams, decimalSymbol, digitGroupingSymbol);
		super.CheckParams(parameters, 2);
		Object param1= parameters[0];
		Object param2= parameters[1];
		
		// With the flag set, isLong and isDoubleOrLong decide, and they are given the decimal and
		// grouping symbols. Without the flag, only values already boxed as Long or Double qualify.
		if (Features.NUMERIC_FRIENDLY_SUBSTRACTION_FUNC) {
			if (Conversion.isLong(param1, this.decimalSymbol, this.digitGroupingSymbol) && 
					Conversion.isLong(param2, this.decimalSymbol, this.digitGroupingSymbol)) {
				// Exact long subtraction, so 7 - 2 gives Long 5; it wraps on overflow.
				return new Long(Conversion.objectToLong(param1, this.decimalSymbol, this.digitGroupingSymbol) - 
					Conversion.objectToLong(param2, this.decimalSymbol, this.digitGroupingSymbol));
			} else if (Conversion.isDoubleOrLong(param1, this.decimalSymbol, this.digitGroupingSymbol) && 
					Conversion.isDoubleOrLong(param2, this.decimalSymbol, this.digitGroupingSymbol)) {
				return new Double(Conversion.objectToDouble(param1, this.decimalSymbol, this.digitGroupingSymbol) - 
					Conversion.objectToDouble(param2, this.decimalSymbol, this.digitGroupingSymbol));
			}
		} else {
			if ((param1 instanceof Long) && (param2 instanceof Long)) {
				return new Long(((Long)param1).longValue() - ((Long)param2).longValue());
			} else if (((param1 instanceof Long) && (param2 instanceof Double)) ||
					((param1 instanceof Double) && (param2 instanceof Long)) ||
					((param1 instanceof Double) && (param2 instanceof Double))) {
				return new Double(Conversion.objectToDouble(param1, this.decimalSymbol, this.digitGroupingSymbol) - 
					Conversion.objectToDouble(param2, this.decimalSymbol, this.digitGroupingSymbol));
			}
		}
		// Reached when neither numeric branch returned, and only a date-time on the left is
		// accepted.
		if (Features.DATETIME_SUPPORT_IN_PLUS_AND_MINUS_OPERATORS && 
				((param2 instanceof Long) || (param2 instanceof Double)) && Conversion.isDateTime(param1)) {
			return DateTime.minus((DateTime)param1, 
					param2 instanceof Long ? ((Long)param2).longValue() : ((Double)param2).doubleValue());
		} else {
			return "NaN";
		}
	}

}
