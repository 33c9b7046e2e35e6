/*
 * Computes a periodic payment from three to five arguments: Rate, Nper, Pv, then optional Fv and
 * Type. Calculate calls the base class range check and checks the count. It validates each
 * argument with the local helpers before converting it with the instance's decimal and grouping
 * symbols. Finally it boxes the result of FinanceFunctions.pmt as a Double.
 */
package com.lorlarex.expression.calculators.financial;

import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;

public final class CalculatorPmt extends CalculatorBase {

	public CalculatorPmt(char decimalSymbol, String digitGroupingSymbol) {
		super(decimalSymbol, digitGroupingSymbol);
	}

	/**
	 * Accepts longs as well as doubles, so an integer literal is valid for Rate, Pv or Fv.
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
	 * Used for Nper and Type, which must read as whole numbers; null fails before the type test.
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
		checkToBeLong(objParams[1], "Nper");
		// Nper arrives as a long and is narrowed to int by intValue.
		int Nper = new Long(Conversion.objectToLong(objParams[1], this.decimalSymbol, this.digitGroupingSymbol)).intValue();
		checkToBeDouble(objParams[2], "Pv");
		double Pv = Conversion.objectToDouble(objParams[2], this.decimalSymbol, this.digitGroupingSymbol);
		// Omitted trailing arguments default to Fv 0.0 and Type 0, so a four-argument call sets Fv
		// only.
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
		
		return new Double(FinanceFunctions.pmt(Rate, Nper, Pv, Fv, Type));
	}

}
