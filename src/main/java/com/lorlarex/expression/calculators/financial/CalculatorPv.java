/*
 * Computes a present value from three to five arguments: Rate, Nper, Pmt, then optional Fv and
 * Type. Calculate validates each argument with the local helpers and converts it with the
 * instance's decimal and grouping symbols. It then passes the numbers to FinanceFunctions.pv and
 * boxes the result as a Double.
 */
package com.lorlarex.expression.calculators.financial;

import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;

public final class CalculatorPv extends CalculatorBase {

	public CalculatorPv(char decimalSymbol, String digitGroupingSymbol) {
		super(decimalSymbol, digitGroupingSymbol);
	}

	/**
	 * Null fails with its own message before the numeric test.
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

		if (objParams.length < 3 || objParams.length > 5) {
			throw new IllegalArgumentException(
					"Wrong parameter count, which should be not less than 3 and no more than 5.");
		}
		
		checkToBeDouble(objParams[0], "Rate");
		double Rate = Conversion.objectToDouble(objParams[0], this.decimalSymbol, this.digitGroupingSymbol);
		// Unlike the payment calculators, Nper here only has to pass the double check and stays a
		// double, so a fractional count such as 12.5 is accepted.
		checkToBeDouble(objParams[1], "Nper");
		double Nper = Conversion.objectToDouble(objParams[1], this.decimalSymbol, this.digitGroupingSymbol);
		checkToBeDouble(objParams[2], "Pmt");
		double Pmt = Conversion.objectToDouble(objParams[2], this.decimalSymbol, this.digitGroupingSymbol);
		// Omitted Fv defaults to 0.0.
		double Fv = 0.0;
		if (objParams.length > 3) {
			checkToBeDouble(objParams[3], "Fv");
			Fv = Conversion.objectToDouble(objParams[3], this.decimalSymbol, this.digitGroupingSymbol);
		}
		// Type alone must read as a long; it defaults to 0 when only three or four arguments are
		// given.
		int Type = 0;
		if (objParams.length > 4) {
			checkToBeLong(objParams[4], "Type");
			Type = new Long(Conversion.objectToLong(objParams[4], this.decimalSymbol, this.digitGroupingSymbol)).intValue();
		}
		
		return new Double(FinanceFunctions.pv(Rate, Nper, Pmt, Fv, Type));
	}

}
