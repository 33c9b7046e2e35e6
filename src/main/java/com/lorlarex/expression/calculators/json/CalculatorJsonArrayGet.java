package com.lorlarex.expression.calculators.json;

import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.CalculatorException;
import com.lorlarex.expression.calculators.Conversion;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * Gets a value of an element of a json array. Parameters:<br/><br/>
 * source - source string containing a json array;<br/>
 * index - index of element to get;<br/>
 * not_a_number_replacement - text to return to replace the missing value, default to "NaN".<br/>
 * For example, with source [ 1, 2, 100 ] and index 1 the result is 2.
 */
public final class CalculatorJsonArrayGet extends CalculatorBase
{
    public CalculatorJsonArrayGet(char decimalSymbol, String digitGroupingSymbol)
    {
        super(decimalSymbol, digitGroupingSymbol);
    }

    @Override
    public Object Calculate(Object[] objParams) throws CalculatorException
    {
        super.CheckForNotHavingRanges(objParams);

        if (objParams.length < 2 || objParams.length > 3)
            throw new IllegalArgumentException("Wrong parameter count, which should be 2 or 3.");

        String resultIfNan = "NaN";

        // if ended up here, it means that there are 2 or 3 parameters
        // now we know that there is more than one argument

        // get result if not a number
        if (objParams.length > 2 && null != objParams[2])
            resultIfNan = objParams[2].toString();

        if (null == objParams[0] || objParams[0].toString().isEmpty())
            return resultIfNan;
        Object objJson = objParams[0];

        // A null or non-integer index returns the replacement instead of raising an error.
        if (null == objParams[1] || !Conversion.isLong(objParams[1], this.decimalSymbol, this.digitGroupingSymbol))
            return resultIfNan;

        Long index = Conversion.objectToLong(objParams[1], decimalSymbol, digitGroupingSymbol);
        
        try
        {
            JsonArray jsonArray = null;
            // A ready JsonArray is used directly. Anything else is parsed from its text, and text
            // that parses to an object or a primitive returns the replacement.
            if( !(objJson instanceof JsonArray) )
            {
                JsonParser jsonParser = new JsonParser();
                JsonElement jsonParsed = jsonParser.parse(objJson.toString());
                if( null != jsonParsed && jsonParsed instanceof JsonArray )
                    jsonArray = (JsonArray) jsonParsed;
            }
            else
                jsonArray = (JsonArray) objJson;

            if (null == jsonArray)
                return resultIfNan;

            // The range is checked on the long value before it is narrowed to int. For example,
            // index 3 on [ 1, 2, 100 ] returns the replacement.
            if (0 > index || jsonArray.size() <= index)
                return resultIfNan;

            JsonElement jsonElement = jsonArray.get(index.intValue());
            if (null == jsonElement) 
                return resultIfNan;
            
            // Primitives come back without quotes. For objects and JSON null, Gson throws, and
            // this ends in a CalculatorException.
            return jsonElement.getAsString();
        }
        catch (Exception e)
        {
            throw new CalculatorException(e.getMessage(), this, objParams);
        }
    }

}
