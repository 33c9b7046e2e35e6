/*
 * Returns a Boolean for whether the first operand is less than or equal to the second, comparing
 * both as doubles when Conversion accepts each as a double or long. Otherwise it returns the text
 * "NaN".
 */
package com.lorlarex.expression.calculators.operators;

import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;

public final class CalculatorLessOrEqual extends CalculatorBase {
	
	public CalculatorLessOrEqual(char decimalSymbol, String digitGroupingSymbol) {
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
    	    // No tolerance applies here, so 0.1 + 0.2 <= 0.3 is false because the sum is
    	    // 0.30000000000000004, even though the equality operator calls them equal.
    	    return new Boolean(Conversion.objectToDouble(param1, this.decimalSymbol, this.digitGroupingSymbol) <= 
    	    	Conversion.objectToDouble(param2, this.decimalSymbol, this.digitGroupingSymbol));
		} else {
			return "NaN";
		}
    }

}
