/*
 * Computes a future value from three to five expression arguments. Calculate first calls the base
 * class range check on the raw arguments, then checks the count. It validates and converts each
 * argument with the shared Conversion helpers, using the instance's decimal and grouping symbols,
 * and fills defaults for omitted trailing ones. It hands the numbers to FinanceFunctions.fv and
 * boxes the result as a Double.
 */
package com.lorlarex.expression.calculators.financial;

import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;

public final class CalculatorFv extends CalculatorBase {

	public CalculatorFv(char decimalSymbol, String digitGroupingSymbol) {
		super(decimalSymbol, digitGroupingSymbol);
	}

	@Override
	public Object Calculate(Object[] objParams) {
		super.CheckForNotHavingRanges(objParams);

		// Arguments are positional: Rate, Nper, Pmt, then optional Pv and Type, so a count of 4
		// supplies Pv but not Type.
		if (objParams.length < 3 || objParams.length > 5) {
			throw new IllegalArgumentException(
					"Wrong parameter count, which should be not less than 3 and no more than 5.");
		}
		
		Conversion.checkToBeDouble(objParams[0], "Rate", this.decimalSymbol, this.digitGroupingSymbol);
		double Rate = Conversion.objectToDouble(objParams[0], this.decimalSymbol, this.digitGroupingSymbol);
		Conversion.checkToBeLong(objParams[1], "Nper", this.decimalSymbol, this.digitGroupingSymbol);
		// Nper must pass the long check, and the long result is narrowed to int by intValue.
		int Nper = new Long(Conversion.objectToLong(objParams[1], this.decimalSymbol, this.digitGroupingSymbol)).intValue();
		Conversion.checkToBeDouble(objParams[2], "Pmt", this.decimalSymbol, this.digitGroupingSymbol);
		double Pmt = Conversion.objectToDouble(objParams[2], this.decimalSymbol, this.digitGroupingSymbol);
		double Pv = 0.0;
		if (objParams.length > 3) {
			Conversion.checkToBeDouble(objParams[3], "Pv", this.decimalSymbol, this.digitGroupingSymbol);
			Pv = Conversion.objectToDouble(objParams[3], this.decimalSymbol, this.digitGroupingSymbol);
		}
		int Type = 0;
		if (objParams.length > 4) {
			Conversion.checkToBeLong(objParams[4], "Type", this.decimalSymbol, this.digitGroupingSymbol);
			Type = new Long(Conversion.objectToLong(objParams[4], this.decimalSymbol, this.digitGroupingSymbol)).intValue();
		}
		
		return new Double(FinanceFunctions.fv(Rate, Nper, Pmt, Pv, Type));
	}
}
