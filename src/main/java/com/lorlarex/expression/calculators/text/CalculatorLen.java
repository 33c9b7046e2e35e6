package com.lorlarex.expression.calculators.text;

import com.lorlarex.expression.VariableValue;
import com.lorlarex.expression.calculators.CalculatorBase;

/** CalculatorLen implements simple length function in Microsoft Excel® and Openoffice Calc like programs.
 *
 */
public final class CalculatorLen extends CalculatorBase {
    
    /** Creates a new instance of CalculatorLen
     */
    public CalculatorLen(char decimalSymbol, String digitGroupingSymbol) {
        super(decimalSymbol, digitGroupingSymbol);
    }

    /** Calculates length of objParams[0].toString() and returns it.
     * For null result returns 0.
     */
    public Object Calculate(Object[] objParams) {
        super.CheckParams(objParams, 1);
        
        super.CheckForNotHavingRanges(objParams);

        // A null argument has length 0.
        if (null == objParams[0]) {
            return new Long(0);
        }
        
        // A VariableValue is measured by its wrapped value, not by the wrapper's toString. A null
        // wrapped value counts as 0.
        if (objParams[0] instanceof VariableValue) {
            return new Long(null == ((VariableValue)objParams[0]).getValue() ? 0 : ((VariableValue)objParams[0]).getValue().toString().length());
        }

        return new Long(null == objParams[0] ? 0 : objParams[0].toString().length());
    }
    
}
