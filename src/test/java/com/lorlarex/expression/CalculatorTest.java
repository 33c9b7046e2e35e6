/*
 * Checks the formula engine end to end through the calc helper. It covers operator precedence,
 * equality, string literals, references to cells and ranges of the page's source table, the
 * decimal comma and error messages. Expected answers are the servlet's output, so texts and error
 * messages appear HTML-escaped.
 */
package com.lorlarex.expression;

import static org.junit.Assert.assertEquals;

import com.lorlarex.expression.calculators.operators.CalculatorEqual;
import com.lorlarex.expression.calculators.operators.CalculatorNotEqual;

import host.HostTestBase;

import org.junit.Test;

/**
 * The formula engine, through the servlet as the host calls it.
 */
public class CalculatorTest extends HostTestBase
{
    @Test
    public void operatorsFollowSpreadsheetPrecedence() throws Exception
    {
        // Unary minus binds tighter than ^, as in spreadsheets, so (-2)^2 = 4. Subtraction groups
        // from the left, so 10-6-3 = (10-6)-3 = 1.
        assertEquals("4", calc("-2^2"));
        assertEquals("14", calc("2+3*4"));
        assertEquals("20", calc("(2 + 3) * 4"));
        assertEquals("0.5", calc("2^-1"));
        assertEquals("1", calc("10-6-3"));
        assertEquals("true", calc("1+1 >= 2"));
        assertEquals("false", calc("2*3 <> 6"));
    }

    @Test
    public void equalAndNotEqualAgree() throws Exception
    {
        // In binary doubles 0.1+0.2 is 0.30000000000000004, so this "true" shows the comparison is
        // not exact double equality.
        assertEquals("true", calc("0.1+0.2 = 0.3"));
        assertEquals("false", calc("0.1+0.2 <> 0.3"));
        // an empty value against text
        assertEquals(Boolean.FALSE, new CalculatorEqual('.', ",").Calculate(new Object[]{null, "a"}));
        // CalculatorNotEqual gives the opposite answer for the same null and text pair.
        assertEquals(Boolean.TRUE, new CalculatorNotEqual('.', ",").Calculate(new Object[]{null, "a"}));
    }

    @Test
    public void stringsTakeDoubledQuotes() throws Exception
    {
        // A doubled quote inside a string stands for one quote, for both quote kinds.
        assertEquals("a\"b", calc("\"a\"\"b\""));
        assertEquals("it's &amp; &lt;b&gt;", calc("'it''s & <b>'"));
        assertEquals("true", calc("\"ab\" = 'ab'"));
    }

    @Test
    public void nestedCallsTakeCellsAndRangesOfTheSourceTable() throws Exception
    {
        assertEquals("Item", calc("a1"));
        assertEquals("12.5", calc("SUM(B2:B4)"));
        // Function names ignore case. B2 and B3 hold 10 and 2.5, their sum 12.5 has the root
        // 3.5355, and that rounds to 3.54.
        assertEquals("3.54", calc("ROUND(SQRT(sum(B2, B3)), 2)"));
        // Of 10, 2.5 and the blank B4, two values meet the criterion ">=2.5".
        assertEquals("2", calc("COUNTIF(B2:B4, \">=2.5\")"));
        // curTblIdx 2 selects the second table on the page, and B3 is written with the comma as
        // decimal symbol.
        assertEquals("0,5", calc("B3", "curTblIdx", "2", "decimalSymbol", ","));
    }

    @Test
    public void aCommaDecimalSymbolSeparatesArgumentsBySemicolons() throws Exception
    {
        // With a comma as decimal symbol the arguments are separated by ';', so 1,5 + 2,25 = 3,75.
        assertEquals("3,75", calc("SUM(1,5; 2,25)", "decimalSymbol", ","));
        assertEquals("3.75", calc("SUM(1.5, 2.25)"));
    }

    @Test
    public void errorsSayWhatAndWhere() throws Exception
    {
        // Positions count from 1 and point at the start of the offending token: NOSUCH starts at 3
        // in "1+NOSUCH(2)".
        assertEquals("Error in macro: Unknown function &#39;NOSUCH&#39; at position 3 of &#39;1+NOSUCH(2)&#39;.",
                calc("1+NOSUCH(2)"));
        // An error at the end of the text points one past the last character, here 7 for a formula
        // of six characters.
        assertEquals("Error in macro: Missing &#39;)&#39; at position 7 of &#39;(1+2*3&#39;.", calc("(1+2*3"));
        assertEquals("Error in macro: Missing operand at position 3 of &#39;1+&#39;.", calc("1+"));
        assertEquals("Error in macro: Unexpected &#39;)&#39; at position 4 of &#39;1+2)&#39;.", calc("1+2)"));
        assertEquals("Error in macro: Unterminated string at position 3 of &#39;1+&quot;ab&#39;.", calc("1+\"ab"));
        assertEquals("Error in macro: The cell &#39;D2&#39; is outside the source table at position 1 of &#39;D2&#39;.",
                calc("D2"));
        assertEquals("Error in macro: Unknown name &#39;TOTAL&#39; at position 1 of &#39;TOTAL&#39;.", calc("TOTAL"));
    }
}
