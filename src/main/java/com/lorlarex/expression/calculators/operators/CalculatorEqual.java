/*
 * Tests two operands for equality and returns a Boolean, trying comparisons in a fixed order so
 * that the first test both operands pass decides. The order is null or empty pairs, booleans,
 * integers, date-times, numbers with a tolerance, and finally plain text.
 */
package com.lorlarex.expression.calculators.operators;

import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;

public final class CalculatorEqual extends CalculatorBase {
	
	public CalculatorEqual(char decimalSymbol, String digitGroupingSymbol) {
		super(decimalSymbol, digitGroupingSymbol);			
	}

	@Override
	public Object Calculate(Object[] objParams) {
		super.CheckForNotHavingRanges(objParams);
		
		Object[] parameters= Conversion.objectArrayToSpecificTypeArray(objParams, decimalSymbol, digitGroupingSymbol);
		super.CheckParams(parameters, 2);
		Object param1= parameters[0];
		Object param2= parameters[1];
     	
    	// Null and empty text are checked first, so null equals "" here. If only one side is
    	// empty, it falls through to the later branches, where null is compared as "".
    	if (((null == param1) || (param1.toString().length() < 1)) && ((null == param2) || (param2.toString().length() < 1))) {
    	    // both null or empty => true
    		return new Boolean(true); 
    	} else if (Conversion.isBoolean(param1) && Conversion.isBoolean(param2)) {
    		// Booleans are checked before any numeric test, so when both operands pass isBoolean
    		// they are compared as booleans, whatever later tests would say.
    		boolean val1= Conversion.objectToBoolean(param1, this.decimalSymbol, this.digitGroupingSymbol);
    		boolean val2= Conversion.objectToBoolean(param2, this.decimalSymbol, this.digitGroupingSymbol);
    		return new Boolean(val1 == val2);  
		} else if (Conversion.isLong(param1, this.decimalSymbol, this.digitGroupingSymbol) && 
				Conversion.isLong(param2, this.decimalSymbol, this.digitGroupingSymbol)) {
			// Integers are compared exactly before the tolerant double branch, so 9007199254740993
			// and 9007199254740992, which map to the same double, stay unequal.
			long val1= Conversion.objectToLong(param1, this.decimalSymbol, this.digitGroupingSymbol);
    		long val2= Conversion.objectToLong(param2, this.decimalSymbol, this.digitGroupingSymbol);
			return new Boolean(val1 == val2);
		} else if (Conversion.isDateTime(param1) && Conversion.isDateTime(param2)) {
			// Date-times are compared by their numeric value with exact equality and no tolerance.
			double val1= Conversion.objectToDateTime(param1).getValue();
    		double val2= Conversion.objectToDateTime(param2).getValue();
			return new Boolean(val1 == val2);
		} else if (Conversion.isDoubleOrLong(param1, this.decimalSymbol, this.digitGroupingSymbol) && 
				Conversion.isDoubleOrLong(param2, this.decimalSymbol, this.digitGroupingSymbol)) {
    		double val1= Conversion.objectToDouble(param1, this.decimalSymbol, this.digitGroupingSymbol);
    		double val2= Conversion.objectToDouble(param2, this.decimalSymbol, this.digitGroupingSymbol);
			// The tolerance is absolute: 0.1 + 0.2 and 0.3 differ by about 5.6e-17 and count as
			// equal, as would any two values closer than 1e-13.
			return new Boolean(Math.abs(val1 - val2) < 1e-13);
		} else {
			// otherwise compare as strings
    		String str1= null == param1 ? "" : param1.toString();
    		String str2= null == param2 ? "" : param2.toString();
			return new Boolean(str1.compareTo(str2) == 0);
		}
    	
    }

}
