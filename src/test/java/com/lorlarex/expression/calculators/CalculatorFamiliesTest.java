/*
 * Runs sample formulas of each function family through the calc helper and compares them with
 * spreadsheet values. eq compares the exact answer text and passes the formula as the assertion
 * message, so a failure names its formula. near parses the answer as a double and allows a
 * difference of 1e-9. Extra string arguments are request parameters given as name and value pairs,
 * such as curTblIdx and decimalSymbol.
 */
package com.lorlarex.expression.calculators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.TimeZone;

import org.junit.Test;

import host.HostTestBase;

/**
 * The calculator families through the servlet on page 1001 (table 1: Item|Amount|Date, Plums has no
 * Amount; table 2: Item|Price with a decimal comma), checked against spreadsheet values.
 */
public class CalculatorFamiliesTest extends HostTestBase
{
    private static void eq(String expected, String formula, String... params) throws IOException
    {
        assertEquals(formula, expected, calc(formula, params));
    }

    private static void near(double expected, String formula) throws IOException
    {
        assertEquals(formula, expected, Double.parseDouble(calc(formula)), 1e-9);
    }

    @Test
    public void mathAndTrigonometry() throws Exception
    {
        eq("4", "SQRT(16)");
        eq("2.35", "ROUND(2.345, 2)");
        eq("12.5", "SUM(B2:B4)");
    }

    @Test
    public void statisticalCriteria() throws Exception
    {
        // Amounts are B2 = 10, B3 = 2.5 and an empty B4, so only B2 reaches 10 and both numbers
        // reach 2.
        eq("1", "COUNTIF(B2:B4,'>=10')");
        eq("2", "COUNTIF(A2:A4,'<>Pears')");
        eq("12.5", "SUMIF(B2:B4,'>=2')");
        // Apples and Pears pass the criterion, giving (10 + 2.5) / 2 = 6.25.
        eq("6.25", "AVERAGEIF(A2:A4,'<>Plums',B2:B4)");
        eq("1", "COUNTIFS(A2:A4,'<>Pears',B2:B4,'>=10')");
        // B2:B3 is shorter than A2:A4, and the count comes out 0.
        eq("0", "COUNTIFS(A2:A4,'<>Pears',B2:B3,'>=10')");
        eq("2.5", "SUMIFS(B2:B4,A2:A4,'<>Apples')");
        // Apples and Plums pass, but Plums has no amount, so only 10 is averaged.
        eq("10", "AVERAGEIFS(B2:B4,A2:A4,'<>Pears')");
    }

    @Test
    public void logical() throws Exception
    {
        // SWITCH pairs values with results, and a lone last argument is the default when nothing
        // matches.
        eq("b", "SWITCH(2,1,'a',2,'b','c')");
        eq("c", "SWITCH(9,1,'a',2,'b','c')");
        eq("true", "AND(1>0,2>1)");
        eq("false", "OR(1>2,0>1)");
        eq("true", "NOT(1>2)");
    }

    @Test
    public void text() throws Exception
    {
        eq("5", "LEN('Hello')");
        eq("3", "FIND('l','Hello')");
        eq("3.5", "VALUE('2.5')+1");
    }

    @Test
    public void financial() throws Exception
    {
        // Paying 100 per period gives a positive future value: 100 × (1.05^10 − 1) / 0.05 ≈
        // 1257.79.
        near(1257.78925355488, "FV(0.05,10,-100,0,0)");
        near(-88.8487886783417, "PMT(0.01,12,1000)");
        near(772.173492918482, "PV(0.05,10,-100)");
        near(10.5886444594233, "NPER(0.01,-100,1000)");
        near(481.592787377911, "NPV(0.1,100,200,300)");
        near(-78.8487886783417, "PPMT(0.01,1,12,1000)");
        // IRR is the rate r where -100 + 30/(1+r) + 40/(1+r)^2 + 50/(1+r)^3 equals zero.
        near(0.0889633946933500, "IRR(-100,30,40,50)");
    }

    @Test
    public void dateAndTime() throws Exception
    {
        eq("2020-01-03", "DATEVALUE('2020-01-03')");
        eq("2020", "YEAR(C2)");
        eq("1", "MONTH(C3)");
        eq("1", "DAY(C4)");
        // WEEKDAY counts Sunday as 1. C2 is 3 January 2020, a Friday, so the answer is 6.
        eq("6", "WEEKDAY(C2)");
        // DAYS takes the end first. C4 is 29 days after C2, which also makes its DAY 1.
        eq("29", "DAYS(C4,C2)");
    }

    @Test
    public void engineering() throws Exception
    {
        eq("1010", "DEC2BIN(10)");
        eq("FF", "DEC2HEX(255)");
        eq("255", "HEX2DEC('FF')");
        // Ten hex digits are read as a 40-bit two's complement number, so FFFFFFFFFF is -1.
        eq("-1", "HEX2DEC('FFFFFFFFFF')");
        eq("15", "OCT2DEC('17')");
        eq("1", "DELTA(3,3)");
        eq("0", "DELTA(3,4)");
    }

    @Test
    public void json() throws Exception
    {
        // Paths are dotted with zero-based indices, so a.b[1] picks 6 from [5,6]. Single quotes
        // inside the JSON text are accepted.
        eq("6", "JSONEXTRACTPATH(\"{'a':{'b':[5,6]}}\",'a.b[1]')");
        eq("100", "JSONARRAYGET('[1,2,100]',2)");
        eq("3", "JSONARRAYLENGTH('[1,2,100]')");
        // The extracted array is printed as formatted JSON, hence the spaces around the items.
        eq("[ \"x\", \"y\" ]", "JSONARRAYEXTRACTPATH(\"[{'n':'x'},{'n':'y'}]\",'n')");
    }

    @Test
    public void hlookupFindsTheColumnByItsHeader() throws Exception
    {
        // Row 3 of A1:C3 under the header Amount holds 2.5. An unknown header gives an empty
        // answer.
        eq("2.5", "HLOOKUP('Amount',A1:C3,3)");
        eq("", "HLOOKUP('Price',A1:C3,2)");
    }

    @Test
    public void in() throws Exception
    {
        eq("true", "IN('Pears',A2:A4)");
        eq("false", "IN(7,A2:A4)");
    }

    @Test
    public void getConfluencePageElementCountCountsOnAPagesContent() throws Exception
    {
        // An empty page name counts on the request's own page; the named page is read as alice.
        eq("13", "GETCONFLUENCEPAGEELEMENTCOUNT('','td')");
        assertEquals("2", calcAs("alice", "GETCONFLUENCEPAGEELEMENTCOUNT('DEMO:Sales','table')"));
    }

    @Test
    public void aDatePlusOrMinusANumberIsADate() throws Exception
    {
        // Adding or subtracting a number moves a date by that many days: C2 + 2 and C3 - 3 both
        // stay dates.
        eq("2020-01-05", "C2+2");
        eq("2020-01-03", "C3-3");
    }

    @Test
    public void decimalCommaWithDigitGrouping() throws Exception
    {
        // In table 2 with a space as grouping symbol, B2 and B3 plus 0,25 give 1235,25.
        eq("1235,25", "SUM(B2:B3;0,25)", "curTblIdx", "2", "decimalSymbol", ",", "digitGroupingSymbol", " ");
        // With '.' as grouping symbol, the text "1.234,56" reads as 1234.56, which rounds to one
        // place as 1234,6.
        eq("1234,6", "ROUND('1.234,56';1)", "decimalSymbol", ",", "digitGroupingSymbol", ".");
    }

    @Test
    public void maxOverLongAndDouble() throws Exception
    {
        // When the whole number 3 is the maximum it prints without a decimal point; when 2.5 wins
        // it keeps its fraction.
        eq("3", "MAX(3, 2.5)");
        eq("2.5", "MAX(1, 2.5)");
    }

    @Test
    public void blankCellsKeepSumIfPairsAligned() throws Exception
    {
        // The blank amount of Plums adds nothing, while Pears still pairs with its own 2.5, so the
        // blank is not dropped from the range.
        eq("0", "SUMIF(A2:A4,'Plums',B2:B4)");
        eq("2.5", "SUMIF(A2:A4,'Pears',B2:B4)");
    }

    @Test
    public void wrongArgumentCountIsAnError() throws Exception
    {
        String answer = calc("SQRT(1,2)");
        assertTrue(answer, answer.startsWith("Error in macro: Wrong parameter count"));
    }

    @Test
    public void divisionByZeroIsAnError() throws Exception
    {
        // The DivisionByZeroException message reaches the user behind the usual prefix.
        eq("Error in macro: Division by zero.", "1/0");
    }

    @Test
    public void rateStartsFromASpreadsheetGuessAndTakesAZeroGuess() throws Exception
    {
        // 48 payments of 200 against 8000 come to about 0.77% per period. With an explicit guess
        // of 0, ten payments of 100 exactly repay 1000, so the rate is 0.
        near(0.0077014724882, "RATE(48,-200,8000)");
        eq("0", "RATE(10,-100,1000,0,0,0)");
    }

    @Test
    public void dateDifCountsAStepLandingOnTheEnd() throws Exception
    {
        eq("1", "DATEDIF('2020-01-01','2021-01-01','Y')");
        eq("12", "DATEDIF('2020-01-01','2021-01-01','M')");
        // YM counts the months left after whole years: 15 January to 15 March is 2.
        eq("2", "DATEDIF('2020-01-15','2021-03-15','YM')");
        // 31 January to 30 March is one whole month, because the second month would end only on 31
        // March.
        eq("1", "DATEDIF('2020-01-31','2020-03-30','M')");
    }

    @Test
    public void netWorkdaysIsNegativeWhenStartIsAfterEnd() throws Exception
    {
        // 13 to 17 January 2020 runs Monday to Friday. Reversing start and end counts the same
        // five weekdays with a minus sign.
        eq("-5", "NETWORKDAYS('2020-01-17','2020-01-13')");
        eq("5", "NETWORKDAYS('2020-01-13','2020-01-17')");
    }

    @Test
    public void dec2HexOfNegativesIsFortyBitTwosComplement() throws Exception
    {
        eq("8000000000", "DEC2HEX(-549755813888)");
        eq("FFFFFFFFFF", "DEC2HEX(-1)");
    }

    /** Without the zone offsets the answers would be 6, 23 and 120. */
    @Test
    public void differencesIgnoreADaylightSavingChange() throws Exception
    {
        TimeZone zone = TimeZone.getDefault();
        try
        {
            // The default time zone is shared by the whole JVM, so finally restores the previous
            // one for other tests.
            TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
            eq("7", "DAYS('2021-04-01','2021-03-25')");
            eq("24", "HOURS('2021-03-29 00:00','2021-03-28 00:00')");
            eq("180", "MINUTES('2021-03-28 04:00','2021-03-28 01:00')");
        }
        finally
        {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void dateValueReadsATwelveHourTime() throws Exception
    {
        // A time followed by a comma and PM is read on the 12-hour clock, so 10:00 becomes 22:00.
        eq("2021-05-03 22:00:00", "DATEVALUE('2021-05-03 10:00:00,PM')");
    }
}
