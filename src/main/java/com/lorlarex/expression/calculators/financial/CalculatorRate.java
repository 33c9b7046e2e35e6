/*
 * Computes the interest rate per period from three to six arguments: Nper, Pmt, Pv, then optional
 * Fv, Type and Guess, all read as doubles. calculateRate looks for the rate r at which the balance
 * pv*(1+r)^nper + pmt*(1/r + type)*((1+r)^nper - 1) + fv reaches zero. It uses a secant search
 * seeded with rate 0 and the guess.
 */
package com.lorlarex.expression.calculators.financial;

import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;

public final class CalculatorRate extends CalculatorBase {

	public CalculatorRate(char decimalSymbol, String digitGroupingSymbol) {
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

		if (objParams.length < 3 || objParams.length > 6) {
			throw new IllegalArgumentException(
					"Wrong parameter count, which should be not less than 3 and no more than 6.");
		}
		
		checkToBeDouble(objParams[0], "Nper");
		double Nper = Conversion.objectToDouble(objParams[0], this.decimalSymbol, this.digitGroupingSymbol);
		checkToBeDouble(objParams[1], "Pmt");
		double Pmt = Conversion.objectToDouble(objParams[1], this.decimalSymbol, this.digitGroupingSymbol);
		checkToBeDouble(objParams[2], "Pv");
		double Pv = Conversion.objectToDouble(objParams[2], this.decimalSymbol, this.digitGroupingSymbol);
		double Fv = 0.0;
		if (objParams.length > 3) {
			checkToBeDouble(objParams[3], "Fv");
			Fv = Conversion.objectToDouble(objParams[3], this.decimalSymbol, this.digitGroupingSymbol);
		}
		// Type is read as a double here, so any numeric value passes and enters the formula
		// unchanged.
		double Type = 0.0;
		if (objParams.length > 4) {
			checkToBeDouble(objParams[4], "Type");
			Type = Conversion.objectToDouble(objParams[4], this.decimalSymbol, this.digitGroupingSymbol);
		}
		// The default starting rate is 0.1, as in spreadsheets.
		double Guess = 0.1;
		if (objParams.length > 5) {
			checkToBeDouble(objParams[5], "Guess");
			Guess = Conversion.objectToDouble(objParams[5], this.decimalSymbol, this.digitGroupingSymbol);
		}
		
		return new Double(calculateRate(Nper, Pmt, Pv, Fv, Type, Guess));
	}
	
	/**
	 * Interest rate per period, starting from the given guess.
	 */
	private double calculateRate(double nper, double pmt, double pv, double fv, double type, double guess) {
		int FINANCIAL_MAX_ITERATIONS = 20;
		double FINANCIAL_PRECISION = 1.0e-07;

		double x1 = 0.0;
		double f = 0.0;
		double i = 0.0;
		double rate = guess;
		double y;
		// Near zero, 1/rate grows without bound while f - 1 shrinks toward 0. In that range the
		// balance is taken from the linear form pv*(1 + nper*rate) + pmt*(1 + rate*type)*nper + fv
		// instead.
		if (Math.abs(rate) < FINANCIAL_PRECISION) {
			y = pv * (1.0 + nper * rate) + pmt * (1.0 + rate * type) * nper + fv;
		} else {
			f = Math.exp(nper * Math.log(1 + rate));
			y = pv * f + pmt * (1.0 / rate + type) * (f - 1) + fv;
		}
		// y0 is the balance at rate 0, matching the linear form. Together with y1 at the guess, it
		// forms the first secant pair (x0 = 0, x1 = guess).
		double y0 = pv + pmt * nper + fv;
		double y1 = y;

		// find root by secant method
		double x0 = 0.0;
		i = 0.0;
		x1 = rate;
		// Loops until two successive balances differ by at most 1e-7 or 20 steps are done, then
		// returns the latest rate. With nper 1, pmt 0, pv -100, fv 110 and guess 0.1, y1 is -110 +
		// 110 = 0 and y0 is 10. The first step then gives (0*0 - 10*0.1)/(0 - 10) = 0.1, both
		// balances become 0, and 0.1 is returned.
		while ((Math.abs(y0 - y1) > FINANCIAL_PRECISION) && (i < FINANCIAL_MAX_ITERATIONS)) {
			rate = (y1 * x0 - y0 * x1) / (y1 - y0);
			x0 = x1;
			x1 = rate;

			if (Math.abs(rate) < FINANCIAL_PRECISION) {
				y = pv * (1.0 + nper * rate) + pmt * (1.0 + rate * type) * nper + fv;
			} else {
				f = Math.exp(nper * Math.log(1 + rate));
				y = pv * f + pmt * (1 / rate + type) * (f - 1) + fv;
			}

			y0 = y1;
			y1 = y;
			++i;
		}
		return rate;
	}
}
