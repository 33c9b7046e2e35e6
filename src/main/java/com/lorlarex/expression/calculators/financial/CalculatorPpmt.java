/*
 * Computes the principal part of one payment from four to six arguments: Rate, Per, Nper, Pv, then
 * optional Fv and Type. Per, Nper and Type must read as longs and are narrowed to int, while Rate,
 * Pv and Fv may be any number. Each argument is validated by the local helpers and converted with
 * the instance's decimal and grouping symbols before FinanceFunctions.ppmt is called.
 */
package com.lorlarex.expression.calculators.financial;

import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;

public final class CalculatorPpmt extends CalculatorBase {

	public CalculatorPpmt(char decimalSymbol, String digitGroupingSymbol) {
		super(decimalSymbol, digitGroupingSymbol);
	}

	/**
	 * Null is rejected with its own message before the numeric test.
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

		// The bounds are one higher than in the payment calculator because Per comes before Nper,
		// which shifts Fv to index 4 and Type to index 5.
		if (objParams.length < 4 || objParams.length > 6) {
			throw new IllegalArgumentException(
					"Wrong parameter count, which should be not less than 4 and no more than 6.");
		}
		
		checkToBeDouble(objParams[0], "Rate");
		double Rate = Conversion.objectToDouble(objParams[0], this.decimalSymbol, this.digitGroupingSymbol);
		checkToBeLong(objParams[1], "Per");
		int Per = new Long(Conversion.objectToLong(objParams[1], this.decimalSymbol, this.digitGroupingSymbol)).intValue();
		checkToBeLong(objParams[2], "Nper");
		int Nper = new Long(Conversion.objectToLong(objParams[2], this.decimalSymbol, this.digitGroupingSymbol)).intValue();
		checkToBeDouble(objParams[3], "Pv");
		double Pv = Conversion.objectToDouble(objParams[3], this.decimalSymbol, this.digitGroupingSymbol);
		// With exactly four arguments the call becomes ppmt(Rate, Per, Nper, Pv, 0.0, 0).
		double Fv = 0.0;
		if (objParams.length > 4) {
			checkToBeDouble(objParams[4], "Fv");
			Fv = Conversion.objectToDouble(objParams[4], this.decimalSymbol, this.digitGroupingSymbol);
		}
		int Type = 0;
		if (objParams.length > 5) {
			checkToBeLong(objParams[5], "Type");
			Type = new Long(Conversion.objectToLong(objParams[5], this.decimalSymbol, this.digitGroupingSymbol)).intValue();
		}
		
		return new Double(FinanceFunctions.ppmt(Rate, Per, Nper, Pv, Fv, Type));
	}

}
