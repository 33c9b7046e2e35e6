/*
 * Counts the arguments that Conversion accepts as numeric, boolean or date-time, after any ranges
 * are flattened into their single values, and returns that count as a Long.
 */
package com.lorlarex.expression.calculators.statistical;

import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;

public final class CalculatorCount extends CalculatorBase {
	public CalculatorCount(char decimalSymbol, String digitGroupingSymbol) {
		super(decimalSymbol, digitGroupingSymbol);
	}

	public Object Calculate(Object[] objParams) {
		/* Objects with range and objects with no range */
		objParams = Conversion.objectArrayWithRangesToFlatObjectArray(objParams);
		if (null == objParams || objParams.length < 1) {
			// A null or empty flattened array returns the int 0, which is boxed as an Integer
			// rather than a Long.
			return 0;
		}
		long count = 0;
		/* Count all numeric, boolean and date parameters */
		for (int i = 0; i < objParams.length; i++) {
			/* Check params */
			if (Conversion.isDoubleOrLong(objParams[i], this.decimalSymbol, this.digitGroupingSymbol)
					|| Conversion.isBoolean(objParams[i]) || Conversion.isDateTime(objParams[i])) {
				count++;
			}
		}
		return new Long(count);
	}
}
