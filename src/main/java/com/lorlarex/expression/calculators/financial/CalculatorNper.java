/*
 * Computes a number of periods from three to five arguments: Rate, Pmt, Pv, then optional Fv and
 * Type. The local helpers check each argument, rejecting null first and then anything Conversion
 * cannot read as the required type. The argument is then converted with the instance's decimal and
 * grouping symbols and passed to FinanceFunctions.nper, whose result is boxed as a Double.
 */
package com.lorlarex.expression.calculators.financial;

import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;

public final class CalculatorNper extends CalculatorBase {

	public CalculatorNper(char decimalSymbol, String digitGroupingSymbol) {
		super(decimalSymbol, digitGroupingSymbol);
	}

	/**
	 * Accepts any argument Conversion reads as a double or a long. A null fails with its own
	 * message before the type test.
	 */
	protected void checkToBeDouble(Object param, String paramName) {
		if (null == param) {
			throw new IllegalArgumentException("Parameter '" + paramName + "' has null value.");
		}
		if (!Conversion.isDoubleOrLong(param, this.decimalSymbol, this.digitGroupingSymbol)) {
			throw new IllegalArgumentException("Wrong type of parameter '" + paramName + "', which should be Double.");
		}
	}

	/**
	 * Only arguments Conversion reads as a long pass; here it guards Type.
	 */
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
		checkToBeDouble(objParams[1], "Pmt");
		double Pmt = Conversion.objectToDouble(objParams[1], this.decimalSymbol, this.digitGroupingSymbol);
		checkToBeDouble(objParams[2], "Pv");
		double Pv = Conversion.objectToDouble(objParams[2], this.decimalSymbol, this.digitGroupingSymbol);
		// Omitted Fv defaults to 0.0 and omitted Type to 0, so a three-argument call passes (Rate,
		// Pmt, Pv, 0.0, 0).
		double Fv = 0.0;
		if (objParams.length > 3) {
			checkToBeDouble(objParams[3], "Fv");
			Fv = Conversion.objectToDouble(objParams[3], this.decimalSymbol, this.digitGroupingSymbol);
		}
		int Type = 0;
		if (objParams.length > 4) {
			checkToBeLong(objParams[4], "Type");
			Type = new Long(Conversion.objectToLong(objParams[4], this.decimalSymbol, this.digitGroupingSymbol)).intValue();
		}
		
		return new Double(FinanceFunctions.nper(Rate, Pmt, Pv, Fv, Type));
	}

}
