/*
 * Divides two numeric operands as doubles and always returns a Double, so 7 / 2 gives 3.5 even for
 * two integers. A divisor whose absolute value is below Calculator.eps throws
 * DivisionByZeroException, and operands that are not both numeric yield the text "NaN".
 */
package com.lorlarex.expression.calculators.operators;

import com.lorlarex.expression.Calculator;
import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;
import com.lorlarex.expression.exceptions.DivisionByZeroException;

public final class CalculatorDivision extends CalculatorBase {
	
	public CalculatorDivision(char decimalSymbol, String digitGroupingSymbol) {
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
    	
			// The zero test uses a tolerance rather than == 0, so divisors smaller than eps are
			// rejected as well as exact zero; it has to stay ahead of the division.
			if (Math.abs(Conversion.objectToDouble(param2, this.decimalSymbol, this.digitGroupingSymbol)) < Calculator.eps) 
				throw new DivisionByZeroException();
			
			return new Double(Conversion.objectToDouble(param1, this.decimalSymbol, this.digitGroupingSymbol) / 
	    			Conversion.objectToDouble(param2, this.decimalSymbol, this.digitGroupingSymbol));
    	} else {
    		return "NaN";
    	}
    }

}
