/*
 * Tests two operands for inequality and returns a Boolean, trying exact integer, boolean, tolerant
 * numeric and text comparisons in that order, so the first test both operands pass decides. Unlike
 * the equality operator, it checks integers before booleans and has no separate branch for null or
 * empty operands.
 */
package com.lorlarex.expression.calculators.operators;

import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;

public final class CalculatorNotEqual extends CalculatorBase {
	
	public CalculatorNotEqual(char decimalSymbol, String digitGroupingSymbol) {
		super(decimalSymbol, digitGroupingSymbol);			
	}

	@Override
	public Object Calculate(Object[] objParams) {
    	super.CheckForNotHavingRanges(objParams);
		
    	Object[] parameters= Conversion.objectArrayToSpecificTypeArray(objParams, decimalSymbol, digitGroupingSymbol);
		super.CheckParams(parameters, 2);
		Object param1= parameters[0];
		Object param2= parameters[1];
    	
		if (Conversion.isLong(param1, this.decimalSymbol, this.digitGroupingSymbol) && 
				Conversion.isLong(param2, this.decimalSymbol, this.digitGroupingSymbol)) {
    		// Longs are compared exactly here, so two large integers that differ by one are
    		// unequal even when their doubles would be the same.
    		return new Boolean(Conversion.objectToLong(param1, this.decimalSymbol, this.digitGroupingSymbol) != 
    	    	Conversion.objectToLong(param2, this.decimalSymbol, this.digitGroupingSymbol)); 
    	} else if (Conversion.isBoolean(param1) && Conversion.isBoolean(param2)) {
    		// Only reached when the integer test fails for at least one operand.
    		return new Boolean(Conversion.objectToBoolean(param1, this.decimalSymbol, this.digitGroupingSymbol) != 
        	    Conversion.objectToBoolean(param2, this.decimalSymbol, this.digitGroupingSymbol));
    	} else if (Conversion.isDoubleOrLong(param1, this.decimalSymbol, this.digitGroupingSymbol) && 
    			Conversion.isDoubleOrLong(param2, this.decimalSymbol, this.digitGroupingSymbol)) {
    		// As in the equality operator, doubles within an absolute 1e-13 count as equal, so
    		// 0.1 + 0.2 and 0.3 are not unequal here.
    		return new Boolean(!(Math.abs(Conversion.objectToDouble(param1, this.decimalSymbol, this.digitGroupingSymbol) - 
            	Conversion.objectToDouble(param2, this.decimalSymbol, this.digitGroupingSymbol)) < 1e-13));
    	} else {
    		// otherwise compare as strings, null as ""
    		String str1= null == param1 ? "" : param1.toString();
    		String str2= null == param2 ? "" : param2.toString();
    		// Null and empty text both become "", so a null operand against empty text is not
    		// unequal when this branch is reached.
    		return new Boolean(str1.compareTo(str2) != 0);
    	}
    }

}
