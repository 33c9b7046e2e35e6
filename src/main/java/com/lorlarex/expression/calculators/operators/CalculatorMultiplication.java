/*
 * Multiplies two operands that Conversion accepts as doubles or longs and always returns a Double,
 * so 2 * 3 gives 6.0 rather than a Long. Operands that are not both numeric yield the text "NaN".
 */
package com.lorlarex.expression.calculators.operators;

import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;

public final class CalculatorMultiplication extends CalculatorBase {
	
	public CalculatorMultiplication(char decimalSymbol, String digitGroupingSymbol) {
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
    	    // Products of large longs are computed in double precision, so results beyond 2^53
    	    // lose low digits rather than wrapping.
    	    return new Double(Conversion.objectToDouble(param1, this.decimalSymbol, this.digitGroupingSymbol) * 
    	    	Conversion.objectToDouble(param2, this.decimalSymbol, this.digitGroupingSymbol));
		} else {
			return "NaN";
		}
    }

}
