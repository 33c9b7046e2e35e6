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
 * 0 - source text in the form of a Json array or object;<br/>
 * 1 - path string, e.g. "name.firstName" or "v[0]";<br/>
 * 2 - replacement text for elements that are null or not found on the specified path, optional, the default is "NaN".<br/><br/>
 *
 * Given a json array, such as<br/>
 * [ {"n": "some text", "v": 100}, {"n": "some other text", "v": 200} ]<br/>
 * the path is extracted from each element and the values are returned as a new json array, e.g. path "n" gives<br/>
 * [ "some text", "some other text" ]<br/>
 * and path "body" gives<br/>
 * [ "NaN", "NaN" ]<br/><br/>
 *
 * For a source that is not an array, the value on the path is returned wrapped in a json array,
 * or as is if it already is an array.
 */
public final class CalculatorJsonArrayExtractPath extends CalculatorBase
{
    public CalculatorJsonArrayExtractPath(char decimalSymbol, String digitGroupingSymbol)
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

        // A null or empty source gives empty array text, not the replacement value, which is used
        // only for individual entries.
        if (null == objParams[0] || objParams[0].toString().isEmpty())
            return "[]";
        Object objJson = objParams[0];

        if (null == objParams[1] || objParams[1].toString().isEmpty())
            return "[]";
        String path = objParams[1].toString();
        
        try
        {
            JsonParser jsonParser = new JsonParser();
            // The source is always parsed from its string form. Malformed JSON makes Gson throw,
            // and this is reported as a CalculatorException below.
            JsonElement jsonParsed = jsonParser.parse(objJson.toString());
            if( null == jsonParsed )
                return "[]";

            JsonArray jsonArray = getJsonArray( jsonParsed, path, decimalSymbol, digitGroupingSymbol ); 
            if (null == jsonArray)
                return "[]";

            // The output is assembled by hand as "[ " + entries joined by ", " + " ]". For
            // example, path "n" gives [ "some text", "some other text" ].
            String result = "[ ";
            boolean isFirst = true;
            for( JsonElement elem : jsonArray )
            {
                if (!isFirst)
                    result += ", ";
                else
                    isFirst = false;
                
                // Found elements keep their JSON form, so strings stay quoted and numbers do not.
                // Null or JSON null entries become the replacement in quotes.
                result += null != elem && !elem.isJsonNull() ? elem.toString() : "\"" + resultIfNan + "\"";
            }
            result += " ]";                
                
            return result;                
        }
        catch (Exception e)
        {
            throw new CalculatorException(e.getMessage(), this, objParams);
        }
    }
    
    /**
     * An array source yields one entry per element, so the output has as many entries as the
     * source. An element without the path adds a null entry.
     */
    public static JsonArray getJsonArray( JsonElement json, String path, char decimalSymbol, String digitGroupingSymbol ) throws Exception
    { 
        JsonArray result = new JsonArray();
        if( json instanceof JsonArray )
        {
            for( JsonElement elem : (JsonArray) json )
            {
                JsonElement elemOnPath = getJsonElement(elem, path, decimalSymbol, digitGroupingSymbol);
                result.add( elemOnPath );
            }
        }
        else
        {
            // An array found on the path is returned as it is. Any other value, including null for
            // a missing path, is wrapped as a single entry.
            JsonElement elemOnPath = getJsonElement(json, path, decimalSymbol, digitGroupingSymbol);
            if (elemOnPath instanceof JsonArray)
                result = (JsonArray) elemOnPath;
            else
                result.add( elemOnPath );
        }

        return result;
    }        
    
    /**
     * The path is split on '.', '[' and ']', so "v[0]" becomes "v" and "0". Empty pieces such as
     * the one after "]" are skipped. A missing key or an out-of-range index returns null. Reaching
     * a primitive before the path ends stops the walk and returns that primitive.
     */
    public static JsonElement getJsonElement(JsonElement json, String path, char decimalSymbol, String digitGroupingSymbol ) throws Exception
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
            if( result.isJsonObject() )
            { 
                // JsonObject.get returns null for an absent member. The next key then ends the
                // walk through the null check above.
                result = ((JsonObject) result).get(key);
            }
            else if( result.isJsonArray() )
            {
                // the key should be an integer
                if (!Conversion.isLong(key, decimalSymbol, digitGroupingSymbol))
                    throw new Exception("Json array index is supposed to be specified, but '" + key + "' value is specified instead.");
                int ix = (new Long(Conversion.objectToLong(key, decimalSymbol, digitGroupingSymbol))).intValue();
                
                // An index outside 0..size-1 gives null rather than an exception.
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
