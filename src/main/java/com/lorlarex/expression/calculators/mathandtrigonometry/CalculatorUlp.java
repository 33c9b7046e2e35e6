/*
 * Returns the unit in the last place of one numeric argument as a Double, the positive gap to the
 * next double larger in magnitude; 1.0 gives 2^-52, about 2.22e-16.
 */
package com.lorlarex.expression.calculators.mathandtrigonometry;

import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;

public final class CalculatorUlp extends CalculatorBase {
	
	public CalculatorUlp(char decimalSymbol, String digitGroupingSymbol) {
		super(decimalSymbol, digitGroupingSymbol);			
	}

	@Override
	public Object Calculate(Object[] objParams) {
		super.CheckForNotHavingRanges(objParams);
		
		double[] parameters= Conversion.objectArrayToDoubleArray(objParams, decimalSymbol, digitGroupingSymbol);
		super.CheckParams(parameters, 1);
		return new Double(Math.ulp(parameters[0]));
	}

}
