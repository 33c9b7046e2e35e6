/*
 * Computes an internal rate of return. Calculate passes the arguments through Conversion's range
 * flattening, converts every value to double, and runs irr from a fixed starting rate of 0.1. irr
 * applies Newton's method to the sum of values[k]/(1+x)^k, recomputing that sum and its derivative
 * on each step.
 */
package com.lorlarex.expression.calculators.financial;

import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;

public final class CalculatorIrr extends CalculatorBase {

	public CalculatorIrr(char decimalSymbol, String digitGroupingSymbol) {
		super(decimalSymbol, digitGroupingSymbol);
	}

	protected void checkToBeDouble(Object param, String paramName) {
		if (null == param) {
			throw new IllegalArgumentException("Parameter '" + paramName + "' has null value.");
		}
		if (!Conversion.isDoubleOrLong(param, this.decimalSymbol, this.digitGroupingSymbol)) {
			throw new IllegalArgumentException("Wrong type of parameter '" + paramName + "', which should be Double.");
		}
	}

	@Override
	public Object Calculate(Object[] objParams) {
		objParams = Conversion.objectArrayWithRangesToFlatObjectArray(objParams);
		double[] Values = Conversion.objectArrayToDoubleArray(objParams, this.decimalSymbol, this.digitGroupingSymbol);
		double Guess = 0.1;

		return new Double(irr(Values, Guess));
	}

	/**
	 * Internal rate of return, found by Newton's method on the net present value.
	 * Returns NaN when it does not converge.
	 */
	public static double irr(double[] values, double guess) {
		int maxIterationCount = 20;
		double absoluteAccuracy = 1E-7;

		double x0 = guess;

		for (int i = 0; i < maxIterationCount; i++) {
			double fValue = 0.0;
			double fDerivative = 0.0;

			for (int k = 0; k < values.length; k++) {
				fValue += values[k] / Math.pow(1.0 + x0, k);
				fDerivative += -k * values[k] / Math.pow(1.0 + x0, k + 1);
			}

			double x1 = x0 - fValue / fDerivative;

			// Stops once two successive estimates differ by at most 1E-7. For values {-100, 110}
			// and guess 0.1, the sum is -100 + 110/1.1 = 0, so x1 equals x0 and 0.1 is returned on
			// the first pass.
			if (Math.abs(x1 - x0) <= absoluteAccuracy)
				return x1;

			x0 = x1;
		}

		return Double.NaN;
	}
}
