/*
 * Tests whether the first value appears among the values after it. The arguments are flattened,
 * converted with the decimal and grouping symbols, and then the first value is compared with each
 * later one using the equality calculator. The result is true on the first match and false
 * otherwise, including when fewer than two values remain.
 */
package com.lorlarex.expression.calculators.arrays;

import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;
import com.lorlarex.expression.calculators.operators.CalculatorEqual;

public final class CalculatorIn extends CalculatorBase {
	public CalculatorIn(char decimalSymbol, String digitGroupingSymbol) {
		super(decimalSymbol, digitGroupingSymbol);
	}
    @Override
    public Object Calculate(Object[] objParams) {
        if (null == objParams)
            return new Boolean(false);

        // Flattening runs before the length check, so the check counts the values after
        // flattening, not the raw arguments.
        objParams = Conversion.objectArrayWithRangesToFlatObjectArray(objParams);
        if (null == objParams || objParams.length < 2)
            return new Boolean(false);

        Object[] parameters = Conversion.objectArrayToSpecificTypeArray(objParams
                , this.decimalSymbol, this.digitGroupingSymbol);
        if (null == parameters || parameters.length < 2)
            return new Boolean(false);

        int count = parameters.length;
        Object comparedValue = parameters[0];
        // One equality calculator is reused for every pair, built with the same symbols so both
        // sides convert alike.
        CalculatorEqual calculatorEqual = new CalculatorEqual(decimalSymbol, digitGroupingSymbol);
        for (int i=1; i<count; i++)
        {
            Object valueToCompareTo = parameters[i];
            Object[] params = {comparedValue, valueToCompareTo};

            Object compareResult = calculatorEqual.Calculate(params);
            // A null or non-Boolean result counts as no match, so the loop moves on to the next
            // candidate.
            if (null != compareResult
                    && compareResult instanceof Boolean
                    && (Boolean)compareResult)
                return new Boolean(true);
        }

        return new Boolean(false);
    }
}
