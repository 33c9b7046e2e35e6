package com.lorlarex.expression.calculators.text;

import com.lorlarex.expression.Features;
import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;

/** This calculator implements FIND simple function.
 * It returns the character-position of an expression within another, in Microsoft Excel® like.
 *
 */
public final class CalculatorFind extends CalculatorBase {
    public CalculatorFind(char decimalSymbol, String digitGroupingSymbol) {
        super(decimalSymbol, digitGroupingSymbol);
    }

    /**
     * @param objParams array of children calculations
     * @return 1-based position of the occurence of the specified find_text
     * inside within_text, searching from the optional 1-based start position (1 if missing),
     * 0 if no occurence was found, or -1 for an invalid number of arguments.
     */
    public Object Calculate(Object[] objParams) {
        super.CheckForNotHavingRanges(objParams);

        // Any other argument count returns -1, which is boxed as an Integer while the other
        // results are Long.
        if (null != objParams && (2 == objParams.length || 3 == objParams.length)) {
            String find_text = objParams[0].toString();
            String within_text = objParams[1].toString();
            // Holds the 1-based start position, which is 1 when the third argument is omitted.
            int start_num = 1;
            if (3 == objParams.length) {
                start_num = new Long(Conversion.objectToLong(objParams[2], decimalSymbol, digitGroupingSymbol)).intValue();
            }

            int zeroBasedResult = -1;
            // With the flag off the roles are swapped, and within_text is searched for inside
            // find_text.
            if (Features.FIND_FUNCTION_FIX) {
                // Subtracting 1 gives String.indexOf its 0-based index. Finding "b" in "abc" from
                // 1 gives indexOf 1 and result 2, and a miss gives -1 + 1 = 0.
                zeroBasedResult = within_text.indexOf(find_text, start_num - 1);
            } else {
                zeroBasedResult = find_text.indexOf(within_text, start_num - 1);
            }
            return new Long(zeroBasedResult + 1);
        }

        return -1;
    }
}
