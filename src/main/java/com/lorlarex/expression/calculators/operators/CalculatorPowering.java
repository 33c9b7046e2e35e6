/*
 * Raises the first operand to the power of the second with Math.pow when Conversion accepts both
 * as doubles or longs. It returns a Double even for integers, so 2 and 10 give 1024.0. Other
 * operands yield the text "NaN".
 */
package com.lorlarex.expression.calculators.operators;

import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;

public final class CalculatorPowering extends CalculatorBase {
	
	public CalculatorPowering(char decimalSymbol, String digitGroupingSymbol) {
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
    	    // Math.pow does not throw: it gives a double NaN for a negative base with a fractional
    	    // exponent, such as -8 to the power 1/3, and infinity on overflow.
    	    return new Double(Math.pow(Conversion.objectToDouble(param1, this.decimalSymbol, this.digitGroupingSymbol),
    	    	Conversion.objectToDouble(param2, this.decimalSymbol, this.digitGroupingSymbol)));
		} else {
			return "NaN";
		}
    }

}
