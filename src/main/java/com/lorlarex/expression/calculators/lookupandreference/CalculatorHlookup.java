/*
 * Implements a horizontal lookup. It scans the first row of a range argument for a cell equal to a
 * scalar lookup value, then returns the cell in the same column of a chosen 1-based row. Wrong
 * argument kinds or no match give an empty string. A malformed range or an out-of-bounds row
 * throws IllegalArgumentException.
 */
package com.lorlarex.expression.calculators.lookupandreference;

import com.lorlarex.expression.Variable;
import com.lorlarex.expression.VariableRange;
import com.lorlarex.expression.VariableValue;
import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;

public final class CalculatorHlookup extends CalculatorBase
{
    public CalculatorHlookup(char decimalSymbol, String digitGroupingSymbol)
    {
        super(decimalSymbol, digitGroupingSymbol);
    }

    @Override
    public Object Calculate(Object[] objParams)
    {
        super.CheckParams(objParams, 3);

        // Argument kinds are checked only after the count of three is enforced. A range as lookup
        // value, a non-range source or a non-integer row returns an empty string rather than
        // throwing.
        if (Conversion.isRange(objParams[0]) || !Conversion.isRange(objParams[1]) || !Conversion.isLong(objParams[2], decimalSymbol, digitGroupingSymbol))
            return new String("");

        Object lookupValue = (objParams[0] instanceof VariableValue ? ((VariableValue)objParams[0]).getValue() : objParams[0]);
        VariableRange range = (VariableRange)objParams[1];
        // The row argument is 1-based, so 2 becomes index 1. An argument of 0 becomes -1 and fails
        // the bounds check below.
        int row = new Long(Conversion.objectToLong(objParams[2], decimalSymbol, digitGroupingSymbol)).intValue() - 1;

        Object[][] variables = range.getVariables();

        if (null == variables || null == variables[0] || variables[0].length < 1)
        {
            throw new IllegalArgumentException("Wrong lookup source range parameter.");
        }

        int rows = variables.length;
        int columns = variables[0].length;

        if (row < 0 || row >= rows)
            throw new IllegalArgumentException("Wrong row parameter: '" + row + "'.");

        for (int i=0; i<columns; i++)
        {
            Object var = variables[0][i];
            // Header cells named Variable.EMPTY_VAR_NAME are skipped and can never match.
            if (var instanceof VariableValue)
                if (((VariableValue)var).getVariableName().equals(Variable.EMPTY_VAR_NAME))
                    continue;
            var = (var instanceof VariableValue ? ((VariableValue)var).getValue() : var);
            // Comparison takes the configured decimal and grouping symbols. The first matching
            // column from the left wins, even if later columns also match.
            if (Conversion.objectsAreEqual(lookupValue, var, decimalSymbol, digitGroupingSymbol))
            {
                Object result = variables[row][i];
                return (result instanceof VariableValue ? ((VariableValue)result).getValue() : result);
            }
        }

        return new String("");
    }
}
