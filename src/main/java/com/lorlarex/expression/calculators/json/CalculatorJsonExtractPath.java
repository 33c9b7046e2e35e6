package com.lorlarex.expression.calculators.json;

import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.CalculatorException;
import com.lorlarex.expression.calculators.Conversion;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Parameters:<br/><br/>
 *
 * [1] - source text (if any) in the form of a json object;<br/>
 * [2] - path string;<br/>
 * [3] - replacement text in case the original strings are null, empty or not found on the specified path, optional, the default is "NaN".<br/><br/>
 *
 * Given a json object, such as<br/>
 * {"name": {"firstName": "John", "lastName": "Doe"}, "address": {"city": "New York", "state": "NY", "country": "USA"}}<br/>
 * the extract path function can extract a value of a json object according to the specified path, e.g.<br/><br/>
 *
 * <b>"name.firstName"</b> - value of path "name.firstName";<br/><br/>
 *
 * <b>"address.city"</b> - value of path "address.city".<br/><br/>
 */
public final class CalculatorJsonExtractPath extends CalculatorBase
{
    public CalculatorJsonExtractPath(char decimalSymbol, String digitGroupingSymbol)
    {
        super(decimalSymbol, digitGroupingSymbol);
    }

    /**
     * Returns the value on the path as plain text. Missing values and empty inputs give the
     * replacement, which defaults to "NaN".
     */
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

        // Both the source and the path are tested before parsing, so empty input never reaches
        // Gson.
        if (null == objParams[0] || objParams[0].toString().isEmpty())
            return resultIfNan;
        Object objJson = objParams[0];

        if (null == objParams[1] || objParams[1].toString().isEmpty())
            return resultIfNan;
        String path = objParams[1].toString();
        
        try
        {
            JsonParser jsonParser = new JsonParser();
            JsonElement jsonParsed = jsonParser.parse(objJson.toString());
            if( null == jsonParsed )
                return resultIfNan;

            // Null here means a missing key or an out-of-range index. A member that holds JSON
            // null is returned as a JsonNull, not as null.
            JsonElement jsonElement = getJsonElement(jsonParsed, path);
            if (null == jsonElement)
                return resultIfNan;
    
            // String values lose their quotes, so "name.firstName" gives John. An object or JSON
            // null on the path makes Gson throw, and this is reported as a CalculatorException.
            return jsonElement.getAsString();
        }
        catch (Exception e)
        {
            throw new CalculatorException(e.getMessage(), this, objParams);
        }
    }
    
    /**
     * The path rules match CalculatorJsonArrayExtractPath.getJsonElement. Array indices are read
     * with this instance's decimal and grouping symbols.
     */
    public JsonElement getJsonElement(JsonElement json, String path) throws Exception
    {
        String[] parts = path.split("\\.|\\[|\\]");
        JsonElement result = json; // start from root
  
        for (String key : parts)
        {
            key = key.trim();
            if (key.isEmpty())
                continue;               
            
            if( null == result )
            {
                result = null;
                break;
            }
            // A primitive reached before the path ends stops the walk and is returned. For
            // example, "name.firstName.x" still gives John.
            if( result.isJsonObject() )
            { 
                result = ((JsonObject) result).get(key);
            }
            else if( result.isJsonArray() )
            {
                // the key should be an integer
                if (!Conversion.isLong(key, decimalSymbol, digitGroupingSymbol))
                    throw new Exception("Json array index is supposed to be specified, but '" + key + "' value is specified instead.");
                int ix = (new Long(Conversion.objectToLong(key, decimalSymbol, digitGroupingSymbol))).intValue();
                
                if (ix < 0 || ix >= ((JsonArray) result).size()) 
                {
                    result = null;
                    break; // return null if the index is out of range
                }
                result = ((JsonArray) result).get(ix);
            }
            else
                break;
          
        }
        return result;
    }
}
