package com.lorlarex.expression.calculators.logical;

import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;

/**
 * Logical XOR: xor( true/false, ... ).
 */
public final class CalculatorXor extends CalculatorBase
{
    public CalculatorXor(char decimalSymbol, String digitGroupingSymbol)
    {
        super(decimalSymbol, digitGroupingSymbol);
    }

    @Override
    public Object Calculate(Object[] objParams)
    {
        // No parameters gives false rather than an error.
        if( null == objParams || objParams.length < 1 )
            return new Boolean(false);

        // expand parameters if there are any ranges
        // each expression range returns a new flat object array with extra parameters
        objParams = Conversion.objectArrayWithRangesToFlatObjectArray(objParams);
        
        boolean result = Conversion.objectToBoolean(objParams[0], decimalSymbol, digitGroupingSymbol);

        for (int i = 1; i < objParams.length; i++)
        {
            boolean bParam = Conversion.objectToBoolean(objParams[i], decimalSymbol, digitGroupingSymbol);
            // Chained xor is true when an odd number of arguments are true. For example, (true,
            // true, true) gives true.
            result = result ^ bParam;
        }

        return new Boolean(result);
    }

}
