package com.lorlarex.expression.calculators.text;

import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;

/** CalculatorValue implements simple value function in Microsoft Excel® like calculators (Google Docs, Star Office).
 * It returns the numeric value on the text specified by the information inside parentheses.
 *
 */
public final class CalculatorValue extends CalculatorBase {
    
    /** Creates a new instance of CalculatorValue */
    public CalculatorValue(char decimalSymbol, String digitGroupingSymbol) {
        super(decimalSymbol, digitGroupingSymbol);
    }

    public Object Calculate(Object[] objParams) {
        super.CheckParamsForMaximumNumberOfParams(objParams, 1);
        
        super.CheckForNotHavingRanges(objParams);
        
        // With no argument the result is 0.0 as a Double.
        if (0 == objParams.length) {
            return new Double(0);
        }
        
        // The text is parsed with this instance's decimal and digit-grouping symbols.
        return Conversion.objectToDouble(objParams[0], decimalSymbol, digitGroupingSymbol);
    }
    
}
