/*
 * Turns a map of parameter texts into typed number settings, keeping each field's default wherever
 * a value is absent.
 */
package com.lorlarex.expression;

import java.util.Map;

/**
 * The macro's number and source settings, read from the request parameters of the same names.
 */
public class NumericalExpressionMacroParams {
    public String otherConfluencePage = null;
    public char decimalSymbol = '.';
    public String digitGroupingSymbol = ",";
    public boolean backwardCompatibilityMode = false;

    public NumericalExpressionMacroParams(Map<String, String> parameters) {
        otherConfluencePage = parameters.get("otherConfluencePage");
        String strDecimalSymbol = parameters.get("decimalSymbol");
        // Only the first character counts, so ",." gives ','; null or empty text keeps '.'.
        if (null != strDecimalSymbol && strDecimalSymbol.length() > 0)
            decimalSymbol = strDecimalSymbol.charAt(0);
        // A present key replaces "," even when its value is null or empty, and Conversion then
        // removes no grouping symbol.
        if (parameters.containsKey("digitGroupingSymbol"))
            digitGroupingSymbol = parameters.get("digitGroupingSymbol");
        // An absent value or any text other than "true" in some case gives false.
        backwardCompatibilityMode = Boolean.parseBoolean(parameters.get("backwardCompatibilityMode"));
    }
}
