/*
 * Computes a net present value. The first argument is the rate, and every remaining argument is
 * one cash flow. Each flow is validated by the local checks and converted in order into an array,
 * which is handed with the rate to FinanceFunctions.npv.
 */
package com.lorlarex.expression.calculators.financial;

import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;

public final class CalculatorNpv extends CalculatorBase {

	public CalculatorNpv(char decimalSymbol, String digitGroupingSymbol) {
		super(decimalSymbol, digitGroupingSymbol);
	}

	/**
	 * Null is rejected with its own message before the numeric test, so a blank cash flow is
	 * reported by name.
	 */
	protected void checkToBeDouble(Object param, String paramName) {
		if (null == param) {
			throw new IllegalArgumentException("Parameter '" + paramName + "' has null value.");
		}
		if (!Conversion.isDoubleOrLong(param, this.decimalSymbol, this.digitGroupingSymbol)) {
			throw new IllegalArgumentException("Wrong type of parameter '" + paramName + "', which should be Double.");
		}
	}

	protected void checkToBeLong(Object param, String paramName) {
		if (null == param) {
			throw new IllegalArgumentException("Parameter '" + paramName + "' has null value.");
		}
		if (!Conversion.isLong(param, this.decimalSymbol, this.digitGroupingSymbol)) {
			throw new IllegalArgumentException("Wrong type of parameter '" + paramName + "', which should be Long.");
		}
	}

	@Override
	public Object Calculate(Object[] objParams) {
		super.CheckForNotHavingRanges(objParams);

		if (objParams.length < 1) {
			throw new IllegalArgumentException(
					"Wrong parameter count, which should be not less than 1.");
		}
		
		checkToBeDouble(objParams[0], "Rate");
		double Rate = Conversion.objectToDouble(objParams[0], this.decimalSymbol, this.digitGroupingSymbol);

		// Values keeps the argument order. With arguments (0.1, 5, 7), count is 2 and the flows
		// are checked under the names Value1 and Value2. A call with only a rate gives count 0 and
		// an empty array.
		int count = objParams.length - 1;
		double[] Values = new double[count];
		for (int i = 0; i < count; i++){
			int index = i + 1;
			checkToBeDouble(objParams[index], "Value" + (i + 1));
			Values[i] = Conversion.objectToDouble(objParams[index], this.decimalSymbol, this.digitGroupingSymbol);
		}
		
		return new Double(FinanceFunctions.npv(Rate, Values));
	}

}
