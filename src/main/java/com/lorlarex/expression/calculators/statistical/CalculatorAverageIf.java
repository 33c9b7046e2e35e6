package com.lorlarex.expression.calculators.statistical;

import com.lorlarex.expression.VariableRange;
import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.CalculatorException;
import com.lorlarex.expression.calculators.Conversion;
import com.lorlarex.expression.calculators.operators.CalculatorAddition;
import com.lorlarex.expression.calculators.operators.CalculatorEqual;
import com.lorlarex.expression.calculators.operators.CalculatorGreater;
import com.lorlarex.expression.calculators.operators.CalculatorGreaterOrEqual;
import com.lorlarex.expression.calculators.operators.CalculatorLess;
import com.lorlarex.expression.calculators.operators.CalculatorLessOrEqual;
import com.lorlarex.expression.calculators.operators.CalculatorNotEqual;

/**
 * Averages the cells of the average range whose matching cell in the compared range meets the
 * criteria. With only two arguments, the compared range is averaged itself.
 */
public final class CalculatorAverageIf extends CalculatorBase {
	public CalculatorAverageIf(char decimalSymbol, String digitGroupingSymbol) {
		super(decimalSymbol, digitGroupingSymbol);
	}

	/**
	 * Operation codes produced by getOperation and used by getCalculator. NONE is produced only
	 * for empty criteria text.
	 */
	public static final int NONE = 0;
	public static final int EQ = 1;
	public static final int NE = 2;
	public static final int LE = 3;
	public static final int LT = 4;
	public static final int GT = 5;
	public static final int GE = 6;

	public Object Calculate(Object[] objParams) throws CalculatorException {
		/* Sanity check */
		if (null == objParams || objParams.length < 2 || objParams.length > 3) {
			// Only two or three arguments are accepted. Any other count returns Long 0 instead of
			// an average.
			return new Long(0);
		}
		/* Init range which must be compared */
		Object objRange = null;
		/* Init criteria */
		Object objCriteria = null;
		/* Init average range */
		Object objAvgRange = null;
		// With two arguments the same range is both tested and averaged.
		if (2 == objParams.length) {
			objRange = objParams[0];
			objCriteria = objParams[1];
			objAvgRange = objParams[0];
		} else {
			objRange = objParams[0];
			objCriteria = objParams[1];
			objAvgRange = objParams[2];
		}
		/* Check if objects are ranges */
		if (!(objRange instanceof VariableRange) || (objCriteria instanceof VariableRange)
				|| !(objAvgRange instanceof VariableRange)) {
			// The range and the average range must be VariableRange, and the criteria must not be
			// one. Otherwise Long 0 is returned.
			return new Long(0);
		}
		/* Objects and ranges as array */
		Object[] arrRange = Conversion.objectArrayWithRangesToFlatObjectArray(new Object[] { objRange });
		Object[] arrAvgRange = Conversion.objectArrayWithRangesToFlatObjectArray(new Object[] { objAvgRange });
		// The average range is read by the compared range's index, so it may be longer but not
		// shorter. Only its first arrRange.length cells are used.
		if (null == arrRange || null == arrAvgRange || arrAvgRange.length < arrRange.length) {
			return new Long(0);
		}
		/* Prepare criteria */
		Object objValue = objCriteria;
		/* Short version, like <>aaa, =aaa, >aaa, >=aaa */
		String strValue = null == objValue ? "" : getValue(objValue.toString());
		/* Calculator to sum */
		CalculatorBase calcSumCalculator = new CalculatorAddition(this.decimalSymbol, this.digitGroupingSymbol);
		/* Init calculator to compare */
		CalculatorBase calcComparer = null;
		// getValue strips a leading operator, so a change in length means one was present.
		// Example: ">=5" becomes "5" with GE. "abc" has no prefix, keeps its original object and
		// is compared with EQ.
		if (null != objValue && strValue.length() != objValue.toString().length()) {
			/* Convert short value to operation and value */
			int operation = getOperation(objValue.toString());
			/* Instance of calculator to compare */
			calcComparer = getCalculator(operation);
			/* Short version, like <>aaa, =aaa, >aaa, >=aaa */
			objValue = strValue;
		} else {
			/* By default equal it is assumed that the two values are equal */
			calcComparer = getCalculator(EQ);
		}
		/* Init default calculator params */
		Object[] calcSummarizerParams = new Object[2];
		// Both parameter arrays are reused on every iteration. Slot 1 holds the fixed criteria,
		// and slot 0 is refilled for each cell.
		Object[] calcComparerParams = new Object[2];
		calcComparerParams[1] = objValue;
		/* Init flag which tells if is first sum result */
		boolean bFirstTime = true;
		/* Sum of average */
		Object objSumResult = null;
		/* Count for average */
		long sumCount = 0;
		/* Loop through whole range */
		for (int i = 0; i < arrRange.length; i++) {
			/* Get parameter to compare */
			Object objParam = arrRange[i];
			/* Set param to calculator */
			calcComparerParams[0] = objParam;
			/* Compare */
			Object objComparerResult = calcComparer.Calculate(calcComparerParams);
			/* Sanity check */
			if (null != objComparerResult && objComparerResult instanceof Boolean
					&& ((Boolean) objComparerResult).booleanValue() == true
					&& (Conversion.isDoubleOrLong(arrAvgRange[i], this.decimalSymbol, this.digitGroupingSymbol) || Conversion
							.isDateTime(arrAvgRange[i]))) {
				// A cell is used only if the comparison returns Boolean true and the average cell
				// is numeric or a date. Text cells are skipped and do not raise the count. The
				// first used cell becomes the sum unchanged, and later cells are added to it.
				if (bFirstTime) {
					/* Result of sum is object */
					objSumResult = arrAvgRange[i];
					/* True - i.e. first time sum */
					bFirstTime = false;
					sumCount++;
				} else {
					/* Get first summary result */
					calcSummarizerParams[0] = objSumResult;
					/* Get second summary result */
					calcSummarizerParams[1] = arrAvgRange[i];
					/* Sum */
					objSumResult = calcSumCalculator.Calculate(calcSummarizerParams);
					/* Incremnter count by one */
					sumCount++;
				}
			}
		}
		/* Sanity check, if no numbers are summed, set sum to 0 */
		if (null == objSumResult || 0 == sumCount) {
			// With no used cell the count is 0, so the division gives 0.0 / 0, which is NaN.
			objSumResult = new Long(0);
		}
		/* Calculate average */
		double result = Conversion.objectToDouble(objSumResult, this.decimalSymbol, this.digitGroupingSymbol) / sumCount;
		// Example: used cells 2, 4 and 9 give 15 / 3 = 5.0.
		return new Double(result);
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
		// Strips exactly the prefixes that getOperation recognizes. Callers detect an operator
		// only through the length difference, so both methods must change together. Examples: "=5"
		// gives "5", "<>x" gives "x", "<" gives "".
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
