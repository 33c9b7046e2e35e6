package com.lorlarex.expression.calculators.logical;

import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;

/**
 * Compares the first parameter with the values of the following value/result pairs and returns the result of the first matching pair.
 * The parameters are:
 * [1] - expression to compare;
 * [2] - value A;
 * [3] - result A;
 * [4] - value B;
 * [5] - result B;
 * [6], ... - more pairs of values and results;
 * [last] - optional default result if the expression evaluates to none of the values; without it, 0.0 is returned.<br/>
 *
 * For example, the parameters (x, A, 1, B, 2, C, 3, 0) give<br/>
 * 1 if x equals A,<br/>
 * 2 if x equals B,<br/>
 * 3 if x equals C,<br/>
 * 0 otherwise.
 */
public final class CalculatorSwitch extends CalculatorBase
{
    public CalculatorSwitch(char decimalSymbol, String digitGroupingSymbol)
    {
        super(decimalSymbol, digitGroupingSymbol);
    }

    @Override
    public Object Calculate(Object[] objParams)
    {
        // Fewer than three parameters returns an Integer 0, while the no-match case below returns
        // a Double 0.0.
        if( null == objParams || objParams.length < 3 )
            return 0;

        // expand parameters if there are any ranges
        // each expression range returns a new flat object array with extra parameters
        objParams = Conversion.objectArrayWithRangesToFlatObjectArray(objParams);

        Object objExpression = objParams[0];
        
        int len = objParams.length;

        // compare
        for (int currentIndex = 1; (currentIndex + 1) < len; currentIndex += 2)
        {
            Object objVal = objParams[currentIndex + 0];
            Object objRes = objParams[currentIndex + 1];

            if (Conversion.objectsAreEqual(objExpression, objVal, decimalSymbol, digitGroupingSymbol))
                return objRes;

            // With an even count, the last parameter is the default and is taken only after the
            // final pair fails to match. For (x, A, 1, B, 2, 0), len is 6, and at index 3 the
            // check 5 == 5 selects 0.
            if (currentIndex + 2 == len - 1)
            {
                // default option
                return objParams[currentIndex + 2];
            }
        }
        
        // This is reached only when the count is odd, so there is no default, and nothing matched.
        return new Double(0.0);
    }
}
