/*
 * Applies unary plus to one operand: a Long or Double comes back as a new value of the same type
 * and number, so -4 stays -4. Any other converted type yields the text "NaN".
 */
package com.lorlarex.expression.calculators.operators;

import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;

public final class CalculatorPositivation extends CalculatorBase {
	
	public CalculatorPositivation(char decimalSymbol, String digitGroupingSymbol) {
		super(decimalSymbol, digitGroupingSymbol);			
	}

	@Override
	public Object Calculate(Object[] objParams) {
    	super.CheckForNotHavingRanges(objParams);
    	
    	Object[] parameters= Conversion.objectArrayToSpecificTypeArray(objParams, decimalSymbol, digitGroupingSymbol);
		super.CheckParams(parameters, 1);
		Object param1= parameters[0];

		// Non-numeric operands are still rejected, so unary plus also works as a numeric type
		// check.
		if (param1 instanceof Long) {
			return new Long(((Long)param1).longValue()); 
		} else if (param1 instanceof Double) {
			return new Double(((Double)param1).doubleValue());
		} else {
			return "NaN";
		}
    }

}
