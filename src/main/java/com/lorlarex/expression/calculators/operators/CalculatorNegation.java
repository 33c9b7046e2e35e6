/*
 * Flips the sign of one operand and keeps its type: a Long gives a Long and a Double gives a
 * Double, so 5 gives -5. Any other converted type yields the text "NaN".
 */
package com.lorlarex.expression.calculators.operators;

import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;

public final class CalculatorNegation extends CalculatorBase {
	
	public CalculatorNegation(char decimalSymbol, String digitGroupingSymbol) {
		super(decimalSymbol, digitGroupingSymbol);			
	}

	@Override
	public Object Calculate(Object[] objParams) {
    	super.CheckForNotHavingRanges(objParams);

    	Object[] parameters= Conversion.objectArrayToSpecificTypeArray(objParams, decimalSymbol, digitGroupingSymbol);
		super.CheckParams(parameters, 1);
		Object param1= parameters[0];

		// The type tests apply to the converted operand, so the result type follows what
		// objectArrayToSpecificTypeArray produced.
		if (param1 instanceof Long) {
			return new Long(((Long)param1).longValue() * -1); 
		} else if (param1 instanceof Double) {
			return new Double(((Double)param1).doubleValue() * -1);
		} else {
			return "NaN";
		}
    }

}
