package com.lorlarex.expression.calculators.statistical;

import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;

public final class CalculatorCountA extends CalculatorBase {
	public CalculatorCountA(char decimalSymbol, String digitGroupingSymbol) {
		super(decimalSymbol, digitGroupingSymbol);
	}

	public Object Calculate(Object[] objParams) {
		/* Objects with range and objects with no range */
		objParams = Conversion.objectArrayWithRangesToFlatObjectArray(objParams);
		if (null == objParams || objParams.length < 1) {
			// With no values this returns Integer 0, not a Long.
			return 0;
		}
		long count = 0;
		/* Count all parameters only if parameter is not empty string */
		for (int i = 0; i < objParams.length; i++) {
			/* Check params */
			if (null == objParams[i] || objParams[i].toString().length() <= 0) {
				// Only null values and values whose text is empty are skipped. Everything else
				// counts, including false and 0.
				continue;
			}
			count++;
		}
		return new Long(count);
	}
}
