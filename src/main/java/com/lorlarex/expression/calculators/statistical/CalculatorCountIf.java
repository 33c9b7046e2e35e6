package com.lorlarex.expression.calculators.statistical;

import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.CalculatorException;
import com.lorlarex.expression.calculators.Conversion;
import com.lorlarex.expression.calculators.operators.CalculatorEqual;
import com.lorlarex.expression.calculators.operators.CalculatorGreater;
import com.lorlarex.expression.calculators.operators.CalculatorGreaterOrEqual;
import com.lorlarex.expression.calculators.operators.CalculatorLess;
import com.lorlarex.expression.calculators.operators.CalculatorLessOrEqual;
import com.lorlarex.expression.calculators.operators.CalculatorNotEqual;

/**
 * Counts the values that meet the criteria given as the last argument.
 */
public final class CalculatorCountIf extends CalculatorBase {
	public CalculatorCountIf(char decimalSymbol, String digitGroupingSymbol) {
		super(decimalSymbol, digitGroupingSymbol);
	}

	public static final int NONE = 0;
	public static final int EQ = 1;
	public static final int NE = 2;
	public static final int LE = 3;
	public static final int LT = 4;
	public static final int GT = 5;
	public static final int GE = 6;

	public Object Calculate(Object[] objParams) throws CalculatorException {
		/* Objects with range and objects with no range */
		objParams = Conversion.objectArrayWithRangesToFlatObjectArray(objParams);
		// Ranges are flattened before the criteria is picked, so the criteria is the last
		// flattened element. At least one value plus the criteria is needed, otherwise Integer 0
		// is returned.
		if (null == objParams || objParams.length < 2) {
			return 0;
		}
		Object objValue = objParams[objParams.length - 1];
		/* Short version, like <>aaa, =aaa, >aaa, >=aaa */
		String strValue = null == objValue ? "" : getValue(objValue.toString());
		CalculatorBase calc = null;
		// getValue strips a leading operator, so a change in length means one was present.
		// Example: ">10" becomes "10" with GT. Criteria without a prefix keep their original
		// object and use EQ.
		if (null != objValue && strValue.length() != objValue.toString().length()) {
			/* Convert short value to operation and value */
			int operation = getOperation(objValue.toString());
			/* Instance of calculator to compare */
			calc = getCalculator(operation);
			/* Short version, like <>aaa, =aaa, >aaa, >=aaa */
			objValue = strValue;
		} else {
			/* By default equal it is assumed that the two values are equal */
			calc = getCalculator(EQ);
		}
		/* Init default calculator params */
		Object[] calcParams = new Object[2];
		// Slot 1 holds the fixed criteria, and slot 0 is refilled for each value.
		calcParams[1] = objValue;
		long count = 0;
		// Stops before the last element because that element is the criteria itself.
		for (int i = 0; i < objParams.length - 1; i++) {
			/* Get parameter to compare */
			Object objParam = objParams[i];
			/* Set param to calculator */
			calcParams[0] = objParam;
			/* Compare */
			Object objResult = calc.Calculate(calcParams);
			/* Sanity check */
			if (null != objResult && objResult instanceof Boolean == true && ((Boolean) objResult).booleanValue() == true) {
				// Only Boolean true counts. Null or non-Boolean results are skipped.
				count++;
			}
		}
		return new Long(count);
	}

	/**
	 * Get calculator instance
	 *
	 * @param operation
	 *
	 * @return
	 */
	public CalculatorBase getCalculator(int operation) {
		// NONE and unknown codes fall back to equality. A new calculator is built on each call.
		CalculatorBase calc = null;
		switch (operation) {
		case NONE:
			// by default equal it is assumed that the two values are equal
		case EQ:
			calc = new CalculatorEqual(this.decimalSymbol, this.digitGroupingSymbol);
			break;
		case NE:
			calc = new CalculatorNotEqual(this.decimalSymbol, this.digitGroupingSymbol);
			break;
		case LE:
			calc = new CalculatorLessOrEqual(this.decimalSymbol, this.digitGroupingSymbol);
			break;
		case LT:
			calc = new CalculatorLess(this.decimalSymbol, this.digitGroupingSymbol);
			break;
		case GT:
			calc = new CalculatorGreater(this.decimalSymbol, this.digitGroupingSymbol);
			break;
		case GE:
			calc = new CalculatorGreaterOrEqual(this.decimalSymbol, this.digitGroupingSymbol);
			break;
		default:
			// by default equal it is assumed that the two values are equal
			calc = new CalculatorEqual(this.decimalSymbol, this.digitGroupingSymbol);
		}
		return calc;
	}

	/**
	 * Get operation
	 *
	 * @param param
	 *
	 * @return
	 */
	public static int getOperation(String param) {
		/* Length of parameter */
		int len = param.length();
		// The parameter must not be null, because length() throws on null. Empty text yields NONE.
		if (len < 1) {
			return NONE;
		}
		char firstChar = param.charAt(0);
		// Two-character operators are checked before one-character ones. ">=" gives GE, "<>" gives
		// NE, "<=" gives LE. Text without a prefix gives EQ.
		switch (firstChar) {
		case '=':
			return EQ;
		case '>':
			if (len > 1) {
				switch (param.charAt(1)) {
				case '=':
					return GE;
				}
			}
			return GT;
		case '<':
			if (len > 1) {
				switch (param.charAt(1)) {
				case '>':
					return NE;
				case '=':
					return LE;
				}
			}
			return LT;
		default:
			// by default equal it is assumed that the two values are equal
			return EQ;
		}
	}

	/**
	 * Get value
	 *
	 * @param param
	 * @return
	 */
	public static String getValue(String param) {
		// Strips exactly the prefixes that getOperation recognizes, so both methods must change
		// together. Example: ">=3" gives "3" and "=" gives "".
		if (null == param) {
			return "";
		}
		/* Length of parameter */
		int len = param.length();
		if (len < 1) {
			return "";
		}
		char firstChar = param.charAt(0);
		switch (firstChar) {
		case '=':
			return param.substring(1);
		case '>':
			if (len > 1) {
				switch (param.charAt(1)) {
				case '=':
					return param.substring(2);
				}
			}
			return param.substring(1);
		case '<':
			if (len > 1) {
				switch (param.charAt(1)) {
				case '=':
					return param.substring(2);
				case '>':
					return param.substring(2);
				}
			}
			return param.substring(1);
		default:
			return param;
		}
	}
}
