/*
 * Returns a Boolean for whether the first operand is less than the second, comparing both as
 * doubles when Conversion accepts each as a double or long. Otherwise it returns the text "NaN",
 * not a Boolean.
 */
package com.lorlarex.expression.calculators.operators;

import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;

public final class CalculatorLess extends CalculatorBase {
	
	public CalculatorLess(char decimalSymbol, String digitGroupingSymbol) {
		super(decimalSymbol, digitGroupingSymbol);			
	}

	@Override
	public Object Calculate(Object[] objParams) {
    	super.CheckForNotHavingRanges(objParams);
		
		Object[] parameters= Conversion.objectArrayToSpecificTypeArray(objParams, decimalSymbol, digitGroupingSymbol);
		super.CheckParams(parameters, 2);
		Object param1= parameters[0];
		Object param2= parameters[1];
    	
		if (Conversion.isDoubleOrLong(param1, this.decimalSymbol, this.digitGroupingSymbol) && 
				Conversion.isDoubleOrLong(param2, this.decimalSymbol, this.digitGroupingSymbol)) {
    	    // Both sides become doubles with no tolerance; a double NaN on either side makes the
    	    // comparison false.
    	    return new Boolean(Conversion.objectToDouble(param1, this.decimalSymbol, this.digitGroupingSymbol) < 
    	    	Conversion.objectToDouble(param2, this.decimalSymbol, this.digitGroupingSymbol));
		} else {
			return "NaN";
		}
    }

}
