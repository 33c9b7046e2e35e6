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
 * Averages the cells of the first argument at the positions where every criteria holds at the same
 * index in its own range.
 */
public final class CalculatorAverageIfs extends CalculatorBase {
	public CalculatorAverageIfs(char decimalSymbol, String digitGroupingSymbol) {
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
		if (null == objParams || objParams.length < 3 || (objParams.length - 1) % 2 != 0) {
			// Arguments must be the average range followed by at least one range and criteria
			// pair, so their count is odd. For example, 3 or 5 arguments are accepted, while 4
			// returns Long 0.
			return new Long(0);
		}
		/* Init range to average */
		Object objAvgRange = null;
		/* Init ranges */
		Object[] objRanges = null;
		/* Init criteria */
		Object[] objCriterias = null;

		objAvgRange = objParams[0];
		// The average range must be a VariableRange, or Long 0 is returned.
		if (!(objAvgRange instanceof VariableRange)) {
			return new Long(0);
		}
		/* Init ranges */
		int numOfCriterias = (objParams.length - 1) / 2;
		objRanges = new Object[numOfCriterias];
		/* Init criterias */
		objCriterias = new Object[numOfCriterias];
		/* Prepare ranges and criterias */
		for (int i = 0; i < numOfCriterias; i++) {
			// Pair i sits at indexes 1 + 2i and 2 + 2i. For example, pair 1 uses arguments 3 and
			// 4.
			objRanges[i] = objParams[1 + i * 2];
			objCriterias[i] = objParams[1 + i * 2 + 1];
			/* Check if ranges specified we in fact ranges */
			if (!(objRanges[i] instanceof VariableRange) || (objCriterias[i] instanceof VariableRange)) {
				// Every range must be a VariableRange and no criteria may be one. Otherwise Long 0
				// is returned.
				return new Long(0);
			}
		}
		/* Calculator to sum */
		CalculatorBase calcSumCalculator = new CalculatorAddition(this.decimalSymbol, this.digitGroupingSymbol);
		/* Init calculator to compare */
		CalculatorBase[] calcComparers = new CalculatorBase[numOfCriterias];
		/* Objects and ranges as array */
		Object[] arrAvgRanges = Conversion.objectArrayWithRangesToFlatObjectArray(new Object[] { objAvgRange });
		/* Init */
		Object[][] arrRanges = new Object[numOfCriterias][];
		Object[] arrCriterias = new Object[numOfCriterias];
		String strValue = null;
		Object objValue = null;
		int operation = NONE;
		for (int i = 0; i < numOfCriterias; i++) {
			arrRanges[i] = Conversion.objectArrayWithRangesToFlatObjectArray(new Object[] { objRanges[i] });
			/* All ranges must be the same length */
			if (null == arrRanges[i] || arrRanges[i].length != arrAvgRanges.length) {
				// Every criteria range must flatten to exactly the length of the average range.
				// The loop below reads all ranges with the same index.
				return new Long(0);
			}
			/* Prepare criteria */
			objValue = objCriterias[i];
			/* Short version, like <>aaa, =aaa, >aaa, >=aaa */
			strValue = null == objValue ? "" : getValue(objValue.toString());
			// getValue strips a leading operator, so a change in length means one was present.
			// Example: "<>0" becomes "0" with NE. Criteria without a prefix keep their original
			// object and use EQ.
			if (null != objValue && strValue.length() != objValue.toString().length()) {
				/* Convert short value to operation and value */
				operation = getOperation(objValue.toString());
				/* Instance of calculator to compare */
				calcComparers[i] = getCalculator(operation);
				/* Short version, like <>aaa, =aaa, >aaa, >=aaa */
				arrCriterias[i] = strValue;
			} else {
				/* By default equal it is assumed that the two values are equal */
				calcComparers[i] = getCalculator(EQ);
				arrCriterias[i] = objValue;
			}
		}
		/* Init default calculator params */
		Object[] calcSummarizerParams = new Object[2];
		// Reused for every comparison. Both slots are overwritten before each call.
		Object[] calcComparerParams = new Object[2];
		/* Sum of average */
		Object objSumResult = null;
		/* Init flag which tells if is first sum result */
		boolean bFirstTime = true;
		/* Count for average */
		long sumCountResult = 0;
		/* Loop through whole range */
		for (int j = 0; j < arrAvgRanges.length; j++) {
			/* Init flag which indicates if compare was successfull */
			boolean bResult = true;
			// Criteria are ANDed and checked in order. Checking stops at the first one that fails.
			for (int i = 0; i < numOfCriterias; i++) {
				/* Set criteria to calculator */
				calcComparerParams[1] = arrCriterias[i];
				/* Get parameter to compare */
				Object objParam = arrRanges[i][j];
				/* Set param to calculator */
				calcComparerParams[0] = objParam;
				/* Compare */
				Object objComparerResult = calcComparers[i].Calculate(calcComparerParams);
				// Anything other than Boolean true, including null, counts as a failed criteria.
				if (null == objComparerResult || !(objComparerResult instanceof Boolean)
						|| !((Boolean) objComparerResult).booleanValue()) {
					bResult = false;
					break;
				}
			}
			// The average cell must also be numeric or a date. Other cells are skipped and do not
			// raise the count.
			if (bResult
					&& (Conversion.isDoubleOrLong(arrAvgRanges[j], this.decimalSymbol, this.digitGroupingSymbol) || Conversion
							.isDateTime(arrAvgRanges[j]))) {
				// The first used cell becomes the sum unchanged, and later cells are added to it.
				if (bFirstTime) {
					/* Result of sum is object */
					objSumResult = arrAvgRanges[j];
					/* True - i.e. first time sum */
					bFirstTime = false;
					sumCountResult++;
				} else {
					/* Get first summary result */
					calcSummarizerParams[0] = objSumResult;
					/* Get second summary result */
					calcSummarizerParams[1] = arrAvgRanges[j];
					/* Sum */
					objSumResult = calcSumCalculator.Calculate(calcSummarizerParams);
					/* Incremnter count by one */
					sumCountResult++;
				}
			}
		}
		/* Sanity check, if no numbers are summed, set sum to 0 */
		if (null == objSumResult || 0 == sumCountResult) {
			// With no used cell the count is 0, so the division gives 0.0 / 0, which is NaN.
			objSumResult = new Long(0);
		}
		/* Calculate average */
		double result = Conversion.objectToDouble(objSumResult, this.decimalSymbol, this.digitGroupingSymbol) / sumCountResult;
		// Example: used cells 3 and 5 give 8 / 2 = 4.0.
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
		// Strips exactly the prefixes that getOperation recognizes. Both methods must change
		// together, because callers detect an operator through the length difference.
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
