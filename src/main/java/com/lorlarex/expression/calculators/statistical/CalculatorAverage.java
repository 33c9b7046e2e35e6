package com.lorlarex.expression.calculators.statistical;

import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;

/**
 * Averages every value after ranges are flattened into one list. Each value is converted to double
 * with the decimal and digit grouping symbols from the constructor.
 */
public final class CalculatorAverage extends CalculatorBase {
	public CalculatorAverage(char decimalSymbol, String digitGroupingSymbol) {
		super(decimalSymbol, digitGroupingSymbol);
	}

	public Object Calculate(Object[] objParams) {
		/* Objects with range and objects with no range */
		objParams = Conversion.objectArrayWithRangesToFlatObjectArray(objParams);
		/* Objects stored as double */
		double[] parameters = Conversion.objectArrayToDoubleArray(objParams, this.decimalSymbol, this.digitGroupingSymbol);
		// With nothing to average this returns Integer 0, not a Double.
		if (null == parameters || parameters.length < 1) {
			return 0;
		}
		double sum = 0;
		/* Sum all parameters */
		for (int i = 0; i < parameters.length; i++) {
			sum += parameters[i];
		}
		/* Average of parameters */
		double result = sum / parameters.length;
		// Example: 1, 2 and 6 give 9 / 3 = 3.0.
		return new Double(result);
	}
}
