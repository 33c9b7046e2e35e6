/*
 * Counts the elements of a json array given as one optional parameter, either as a JsonArray
 * instance or as text parsed with Gson's JsonParser. A missing, null or empty parameter gives 0,
 * and more than one parameter throws. Text that does not parse to an array ends in a
 * CalculatorException.
 */
package com.lorlarex.expression.calculators.json;

import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.CalculatorException;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * Get the number of elements in an array.
 */
public final class CalculatorJsonArrayLength extends CalculatorBase
{
    public CalculatorJsonArrayLength(char decimalSymbol, String digitGroupingSymbol)
    {
        super(decimalSymbol, digitGroupingSymbol);
    }

    @Override
    public Object Calculate(Object[] objParams) throws CalculatorException
    {
        super.CheckForNotHavingRanges(objParams);

        if (objParams.length > 1)
            throw new IllegalArgumentException("Wrong parameter count, which should be no more than 1.");

        // Empty input counts as zero elements rather than as an error; for example "" gives 0
        // while "[1, 2]" gives 2.
        if (0 == objParams.length || null == objParams[0] || objParams[0].toString().isEmpty())
            return new Long(0);

        Object objJson = null;
        if (null != objParams[0])
            objJson = objParams[0];

        if (null == objJson)
            return 0;

        try
        {
            JsonArray jsonArray = null;
            if (!(objJson instanceof JsonArray))
            {
                JsonParser jsonParser = new JsonParser();
                JsonElement jsonParsed = jsonParser.parse(objJson.toString());
                // A parsed object or primitive such as {"a":1} leaves jsonArray null, which is
                // reported below.
                if (null != jsonParsed && jsonParsed instanceof JsonArray)
                    jsonArray = (JsonArray) jsonParsed;
            }
            else
                jsonArray = (JsonArray) objJson;

            if (null == jsonArray)
                throw new IllegalArgumentException("The parameter '" + objJson.toString() + "' is not a valid JsonArray object.");

            long lResult = jsonArray.size();
            return new Long(lResult);
        }
        catch (Exception e)
        {
            // Parse errors and the not-an-array case are both rethrown wrapped with the parameters
            // for the caller.
            throw new CalculatorException(e.getMessage(), this, objParams);
        }
    }

}
