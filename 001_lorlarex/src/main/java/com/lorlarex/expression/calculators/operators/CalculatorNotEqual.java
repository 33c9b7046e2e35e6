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
    	
		// Longs are tried before booleans and doubles so that integral values compare exactly,
		// without passing through double.
		if (Conversion.isLong(param1, this.decimalSymbol, this.digitGroupingSymbol) && 
				Conversion.isLong(param2, this.decimalSymbol, this.digitGroupingSymbol)) {
    		return new Boolean(Conversion.objectToLong(param1, this.decimalSymbol, this.digitGroupingSymbol) != 
    	    	Conversion.objectToLong(param2, this.decimalSymbol, this.digitGroupingSymbol)); 
    	} else if (Conversion.isBoolean(param1) && Conversion.isBoolean(param2)) {
    		return new Boolean(Conversion.objectToBoolean(param1, this.decimalSymbol, this.digitGroupingSymbol) != 
        	    Conversion.objectToBoolean(param2, this.decimalSymbol, this.digitGroupingSymbol));
    	} else if (Conversion.isDoubleOrLong(param1, this.decimalSymbol, this.digitGroupingSymbol) && 
    			Conversion.isDoubleOrLong(param2, this.decimalSymbol, this.digitGroupingSymbol)) {
    		// Unlike the equality operator, doubles are compared with no tolerance, so 0.1 + 0.2
    		// and 0.3 count as not equal here.
    		return new Boolean(Conversion.objectToDouble(param1, this.decimalSymbol, this.digitGroupingSymbol) != 
            	Conversion.objectToDouble(param2, this.decimalSymbol, this.digitGroupingSymbol));
    	} else {
    		// otherwise compare as strings
    		String str1= param1.toString();
    		String str2= param2.toString();
    		return new Boolean(str1.compareTo(str2) != 0);
    	}
    }

}
