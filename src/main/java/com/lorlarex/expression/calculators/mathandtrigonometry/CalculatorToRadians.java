/*
 * Converts one numeric argument from degrees to radians and returns it boxed as a Double, so 180
 * gives about 3.14159 and 90 about 1.5708.
 */
package com.lorlarex.expression.calculators.mathandtrigonometry;

import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;

public final class CalculatorToRadians extends CalculatorBase {
	
	public CalculatorToRadians(char decimalSymbol, String digitGroupingSymbol) {
		super(decimalSymbol, digitGroupingSymbol);			
	}

	@Override
	public Object Calculate(Object[] objParams) {
		super.CheckForNotHavingRanges(objParams);
		
		double[] parameters= Conversion.objectArrayToDoubleArray(objParams, decimalSymbol, digitGroupingSymbol);
		super.CheckParams(parameters, 1);
		// Only the first converted value is used; the count of 1 is passed to CheckParams before
		// it is read.
		return new Double(Math.toRadians(parameters[0]));
	}

}
