/*
 * Static helpers for the macro servlets: an outgoing HTTP call that maps status codes to
 * exceptions, query string and URL building, Gson lookups in JSON text, response writers with
 * common headers, preview detection from the output_type parameter, and decoding of HTML entities
 * in macro parameter markup. The response writers all run setCommonResponseParams before writing
 * and send status 200, so error texts differ from results only by their prefix. checkForParam
 * relies on decodeText, createUriWithoutJwt on makeParamString and URLEncode, and
 * extractValueFromJsonString on extractValueFromJsonElement.
 */
package com.lorlarex.expression;

import com.lorlarex.expression.calculators.json.CalculatorJsonArrayExtractPath;
import com.lorlarex.expression.exceptions.NoDataException;
import com.lorlarex.expression.exceptions.NotAuthorizedException;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jsoup.nodes.Element;

/**
 * Holds only static methods and no fields.
 */
public class ServletTools
{
  /**
   * Sends the request, optionally with data as a UTF-8 JSON body, and returns the response body
   * with its line breaks removed, since readLine drops them. Status 401 raises
   * NotAuthorizedException and any status other than 200 raises IOException, both carrying the
   * body text; with PROCESS_400_CODE_AS_NO_DATA_EXCEPTION on, status 400 raises NoDataException
   * before the body is read.
   */
  public static String sendRequest(String method, String url, String data, String authToken) throws IOException, NotAuthorizedException // Here 'data' contains POST data
  {
    DataOutputStream wr = null;
    int responseCode = 200;
    BufferedReader in = null;

    try
    {
      URL obj = new URL(url);
      HttpURLConnection con = (HttpURLConnection) obj.openConnection();

      con.setRequestMethod( method );

      //add request header
      if (Features.CLOUD_RUN_UNDER_USER_ACCOUNT)
        if( null != authToken && ! authToken.isEmpty() )
        {
        con.setRequestProperty( "Authorization", "Bearer " + authToken);
        con.setRequestProperty("Accept", "application/json");
        }

        // Runs whatever the CLOUD_RUN_UNDER_USER_ACCOUNT flag is, because only the token block
        // above forms the body of that if.
        if( null != data && data.length() > 0 ) // With POST
        {
          con.setDoOutput( true );

          // Content-Length counts encoded bytes, not characters, so "é" counts as 2.
          byte[] bytes = data.getBytes("UTF-8");
          con.setRequestProperty( "Content-Length", Integer.toString( bytes.length ) );
          con.setRequestProperty( "Content-Type", "application/json" );
          con.setRequestProperty( "charset", "utf-8");

          if (Features.CLOUD_RUN_UNDER_USER_ACCOUNT)
            con.setRequestProperty("Accept-Charset", "utf-8");

          con.setUseCaches( false );

          wr = new DataOutputStream( con.getOutputStream() );
          wr.write( bytes );
        }

        // getResponseCode sends the request and waits for the status, so the body must already be
        // written at this point.
        responseCode = con.getResponseCode();

        if( Features.PROCESS_400_CODE_AS_NO_DATA_EXCEPTION && 400 == responseCode )
          throw new NoDataException( "No data returned with 400 error code" );

        // from 400 on the answer's text is in the error stream, which is null for an answer without text
        InputStream responseStream = responseCode >= 400 ? con.getErrorStream() : con.getInputStream();
        // An empty stream stands in for a missing one so the read loop below yields "" instead of
        // failing.
        if( null == responseStream )
          responseStream = InputStream.nullInputStream();

        if (Features.SPECIFY_UTF8_FOR_READER)
          in = new BufferedReader(new InputStreamReader(responseStream, "UTF-8") );
        else
          in = new BufferedReader(new InputStreamReader(responseStream) );

        StringBuffer response = new StringBuffer();
        String inputLine;

        while ((inputLine = in.readLine()) != null)
          response.append(inputLine);

        if( 401 == responseCode )
        {
          throw new NotAuthorizedException("Current user is not authorized to access the specified resource. " + response.toString() );
        }
        else
        if( 200 != responseCode )
        {
          throw new IOException( "Error response code " + responseCode + " received with the following error text: " + response.toString() );
        }

      return response.toString();
    }
    catch( com.lorlarex.expression.exceptions.NotAuthorizedException notAuthorizedException )
    {
      throw notAuthorizedException;
    }
    catch( IOException ioException )
    {
      throw ioException;
    }
    finally
    {
      // Closing here covers both the normal return and every exception path.
      if( null != wr )
        wr.close();
      if( null != in )
      {
        in.close();
        in = null;
      }
    }
  }

  /**
   * Joins entries as "key=value," with a trailing comma, e.g. {a=1} gives "a=1,"; an empty map
   * gives "".
   */
  static public String mapToStr( Map<String,String> strMap )
  {
    String result = "";

    for( Map.Entry<String,String> e: strMap.entrySet() )
    {
      result += e.getKey()+ "=" + e.getValue() + ",";
    }

    return result;
  }

  /**
   * Builds a query string in the map's key iteration order: the values of one key are URL-encoded
   * and joined by commas, keys by "&", e.g. a=["1 2","3"] then b=["x"] gives "a=1+2,3&b=x"; an
   * empty map gives "".
   */
  protected static String makeParamString(Map<String, String[]> params)
  {
    if( params.size() < 1 )
      return "";

    List<String> sortedKeys = new ArrayList( params.keySet() );
    String result = "";
    int count = sortedKeys.size();

    for( int i=0; i< count; i++ )
    {
      String key = sortedKeys.get( i );
      result += key + "=";

      String[] values = params.get( key );
      int valCount = values.length;

      for( int j=0; j<valCount; j++ )
      {
        result += URLEncode( values[j] );

        if( j < valCount-1 )
          result += ",";
      }

      if( i < count-1 )
        result += "&";
    }

    return result;
  }

  /**
   * Form-encodes in UTF-8, e.g. "a b&c" becomes "a+b%26c"; the input comes back unchanged only if
   * the charset name is rejected.
   */
  public static String URLEncode( String str )
  {
    try
    {
      return URLEncoder.encode( str, StandardCharsets.UTF_8.toString() );
    }
    catch( UnsupportedEncodingException unsupportedEncodingException )
    {;}

    return str;
  }

  /**
   * Returns "" for a missing key or null value, otherwise the value's toString.
   */
  public static String getStringValue( Map strMap, String key )
  {
    Object mapVal = strMap.get( key );

    if( null == mapVal )
      return "";

    return mapVal.toString();
  }

  public static String extractValueFromJsonString( String jsonString, String varName ) throws ParseException, JsonParseException
  {
    JsonParser jsonParser  = new JsonParser();
    JsonElement objElem = jsonParser.parse( jsonString );

    return extractValueFromJsonElement( objElem, varName );
  }

  /**
   * Returns "" in every case unless REPLACE_MINIDEV_WITH_GSON is on; a root that is neither object
   * nor array also gives "".
   */
  public static String extractValueFromJsonElement( JsonElement objRoot, String varName ) throws ParseException, JsonParseException
  {
    if( Features.REPLACE_MINIDEV_WITH_GSON )
    {
      if (objRoot.isJsonObject())
      {
        JsonObject rootObj = objRoot.getAsJsonObject();
        JsonElement objResult = rootObj.get( varName );

        // An absent key gives "", not an exception.
        if( null == objResult )
          return "";

        String result = "";

        if( Features.CLOUD_FIX_GETASSTRING )
        {
          // The value's JSON text is used with one pair of enclosing quotes removed: string "abc"
          // gives abc, number 5 gives 5, and an object gives its JSON text; escapes inside a
          // string stay as written.
          result = objResult.toString();

          if( result.length() > 1 && result.charAt( 0 ) == '\"' && result.charAt( result.length() - 1 ) == '\"' )
            result = result.substring( 1, result.length() - 1 );
        }
        else
          result = objResult.getAsString();

        return result;
      }
      else if (objRoot.isJsonArray())
      {
        // For an array root, the first object element that has varName decides: an object value
        // comes back as JSON text and a primitive as its string, while null or array values are
        // passed over and the search continues.
        JsonArray rootArray = objRoot.getAsJsonArray();
        int count = rootArray.size();

        for( int i=0; i< count; i++ )
        {
          JsonElement objItem = rootArray.get( i );

          if( null == objItem || !objItem.isJsonObject() )
            continue;

          JsonObject rootObj = objItem.getAsJsonObject();

          if( ! rootObj.has( varName ) )
            continue;

          JsonElement objResult = rootObj.get( varName );

          if( null != objResult && objResult.isJsonObject() )
          {
            return objResult.getAsJsonObject().toString();
          }
          else
          if( null != objResult && objResult.isJsonPrimitive() )
          {
            return objResult.getAsString();
          }
        }
      }
    }
    return "";
  }

  /**
   * Like extractValueFromJsonString but returns the Gson element itself, or null when the key is
   * missing, the root is neither object nor array, or no array element holds the key; in an array
   * the first object having the key wins, even if its value is JSON null.
   */
  public static JsonElement extractValueFromJsonStringAsJsonElement( String jsonString, String varName ) throws ParseException, JsonParseException
  {
    JsonParser jsonParser  = new JsonParser();
    JsonElement objRoot = jsonParser.parse( jsonString );

    if( objRoot.isJsonObject() )
    {
      JsonObject rootObj = objRoot.getAsJsonObject();
      return rootObj.get( varName );
     }
    else if (objRoot.isJsonArray())
    {
      JsonArray rootArray = objRoot.getAsJsonArray();
      int count = rootArray.size();

      for( int i=0; i< count; i++ )
      {
        JsonElement objItem = rootArray.get( i );

        if( null == objItem || !objItem.isJsonObject() )
          continue;

        JsonObject rootObj = objItem.getAsJsonObject();

        if( ! rootObj.has( varName ) )
          continue;

        return rootObj.get( varName );
      }
    }

    return null;
  }


  public static Object[] extractJsonObjectArrayFromJsonString( String jsonString ) throws ParseException, JsonParseException
  {
    return extractJsonObjectArrayFromJsonString( jsonString, "" );
  }

  /**
   * Empty or null text gives an empty array, an object root a one-element array, an array root its
   * elements, and any other root null. A non-empty rootPath first moves to a nested array through
   * CalculatorJsonArrayExtractPath with '.' as separator, and its failures are rethrown as
   * JsonParseException.
   */
  public static Object[] extractJsonObjectArrayFromJsonString( String jsonString, String rootPath ) throws ParseException, JsonParseException
  {
    if( null == jsonString || 0 == jsonString.length() )
    {
      return new Object[ 0 ];
    }

    JsonParser jsonParser  = new JsonParser();
    JsonElement objRoot = jsonParser.parse( jsonString );

    if( null != rootPath && rootPath.length() > 0 )
    {
      try
      {
        objRoot = CalculatorJsonArrayExtractPath.getJsonArray(objRoot, rootPath, '.', "");
      }
      catch( Exception exception )
      {
        throw new JsonParseException( exception.getMessage(), exception );
      }
    }

    if( objRoot.isJsonObject() )
    {
      Object[] objResult = new Object[ 1 ];
      objResult[0] = objRoot;
      return objResult;
    }
    else
    if( objRoot.isJsonArray() )
    {
      JsonArray rootArray = objRoot.getAsJsonArray();
      int count = rootArray.size();

      Object[] objResult = new Object[ count ];

      for( int i=0; i< count; i++ )
      {
        JsonElement objItem = rootArray.get( i );

        // Keeps the result length equal to the array size by putting an empty object where an
        // element is null.
        if( null != objItem )
          objResult[i] = objItem;
        else
          objResult[i] = new JsonObject();
      }

      return objResult;
    }

    return null;
  }

  /**
   * Case-insensitive membership test; a null or blank field is never a member.
   */
  protected static boolean isOneOf( String field, String[] fields)
  {
    if( null == field || field.trim().isEmpty() )
      return false;

    for( String fieldName: fields )
    {
      if( 0 == field.compareToIgnoreCase( fieldName ) )
        return true;
    }

    return false;
  }

  /**
   * Finds the object whose key holds a string equal to value, ignoring case. A root object must
   * match itself; an array yields its first matching object element, skipping elements whose key
   * is missing, non-primitive or empty. Every miss throws an Exception naming key and value, and
   * so does a root that is neither object nor array.
   */
  public static JsonObject extractJsonObjectFromJsonString( String jsonString, String key, String value ) throws ParseException, JsonParseException, Exception
  {
    JsonParser jsonParser = new JsonParser();
    JsonElement objRoot = jsonParser.parse(jsonString);

    if (objRoot.isJsonObject())
    {
      JsonObject rootObj = objRoot.getAsJsonObject();

      JsonElement objKey = rootObj.get( key );

      if( null == objKey || objKey.toString().isEmpty() )
        throw new Exception("Unable to find the descriptor for the field with " + key + " '" + value + "'." );

      String stringValue = objKey.getAsString();

      if( null != stringValue && stringValue.equalsIgnoreCase( value) )
      {
        return rootObj;
      }

      throw new Exception("Cannot to find the descriptor for the field with " + key + " '" + value + "'." );
    }
    else
    if (objRoot.isJsonArray())
    {
      JsonArray jsonArray = objRoot.getAsJsonArray();

      if( null == jsonArray || jsonArray.size() < 1 )
        throw new Exception("Unable to find the descriptor for the field " + key + " '" + value + "': the descriptions array is empty." );

      for ( JsonElement jsonElem : jsonArray )
      {
        if( null == jsonElem || ! jsonElem.isJsonObject() )
          continue;

        JsonObject jsonObj = jsonElem.getAsJsonObject();

        JsonElement objKey = jsonObj.get( key );

        if( null == objKey || ! objKey.isJsonPrimitive() || objKey.getAsString().isEmpty() )
          continue;

        String stringValue = objKey.getAsString();

        if( null != stringValue && stringValue.equalsIgnoreCase( value) )
        {
          return jsonObj;
        }
      }

      throw new Exception("Unable to find the descriptor for the field with " + key + " '" + value + "': the descriptor with such parameter was not found." );
     }

    throw new Exception("Unsupported JSON object type: '" + objRoot.getClass() + "'" );
  }

  /**
   * Sets UTF-8, a Strict-Transport-Security header of 31536000 seconds (365 days) and no caching;
   * the writers call this before getWriter, because the servlet API ignores a character encoding
   * set after the writer is obtained.
   */
  protected static void setCommonResponseParams( HttpServletResponse resp )
  {
    if( null == resp )
      return;

    resp.setCharacterEncoding( "UTF-8");

    resp.setHeader( "Strict-Transport-Security", "max-age=31536000; includeSubDomains");
    resp.setHeader( "Cache-Control", "no-cache, no-store");
  }

  /**
   * Writes "Error: " plus the message with status 200; any failure while writing is swallowed.
   */
  public static void setError( HttpServletResponse resp, int httpErrorCode, String errMsg )
  {
    try
    {
      setCommonResponseParams( resp );
      resp.setStatus( HttpURLConnection.HTTP_OK );

      resp.getWriter().print( "Error: " + errMsg );
    }
    catch( Exception e ){;}
  }

  /**
   * Same as the other overload but with the prefix "Error in macro: "; this is the form the
   * servlet's doGet uses.
   */
  public static void setError( HttpServletResponse resp, String errMsg )
  {
    try
    {
      setCommonResponseParams( resp );
      resp.setStatus( HttpURLConnection.HTTP_OK );
      resp.getWriter().print( "Error in macro: " + errMsg );
    }
    catch( Exception e ){;}
  }

  /**
   * Writes the text as the body with status 200 and the common headers; write failures are
   * ignored.
   */
  public static void setOk( HttpServletResponse resp, String text )
  {
    try
    {
      setCommonResponseParams( resp );
      resp.setStatus( HttpURLConnection.HTTP_OK );
      resp.getWriter().print( text );
    }
    catch( Exception e ){;}
  }

  /**
   * Answers with previewModeText when output_type equals "preview" in any letter case, otherwise
   * with displayModeText; an exception while reading parameters yields an error response carrying
   * its message.
   */
  public static void prepareResponseForUnshowableMacro(HttpServletRequest req, HttpServletResponse resp,
                                                       String previewModeText, String displayModeText)
  {
    Map<String, String> parameters = null;

    try
    {
      parameters = MacroHelper.getParamMap( req.getParameterMap() );

      boolean previewMode = false;

      if( null != parameters
              && parameters.containsKey( "output_type" )
              && null != parameters.get( "output_type" )
              && 0 == parameters.get( "output_type" ).compareToIgnoreCase( "preview" ) )
        previewMode = true;

      if( previewMode )
        setOk( resp,  previewModeText );
      else
        setOk( resp,  displayModeText );

    }
    catch( Exception exception )
    {
      String errMsg = exception.getMessage();

      setError( resp, errMsg );
    }
  }

  /**
   * Same output_type test as above, returning false on a missing parameter or any exception.
   */
  public static boolean isInPreviewMode( HttpServletRequest req )
  {
    Map<String, String> parameters = null;

    try
    {
      parameters = MacroHelper.getParamMap( req.getParameterMap() );

      boolean previewMode = false;

      if( null != parameters
              && parameters.containsKey( "output_type" )
              && null != parameters.get( "output_type" )
              && 0 ==parameters.get( "output_type" ).compareToIgnoreCase( "preview" ) )
        previewMode = true;

      return previewMode;
    }
    catch( Exception exception )
    {
      return false;
    }
  }

  /**
   * Concatenates base URL, context path and API path and appends "?" plus the query string only
   * when there are parameters, e.g. "B", "/c", "/rest" with {q=["a b"]} gives "B/c/rest?q=a+b".
   */
  public static String createUriWithoutJwt( String method,
                                   String baseUrl,
                                   String contextPath,
                                   String apiPath,
                                   Map<String, String[]> params,
                                   String sub,
                                   String context ) throws UnsupportedEncodingException,
                                                           NoSuchAlgorithmException
  {
    String strParams = makeParamString( params );
    return baseUrl + contextPath + apiPath + (strParams.length() == 0 ? "" : "?" + strParams);
  }

  /**
   * Reads the whole request body as text with line breaks removed, because readLine drops them;
   * stream and reader are both closed afterwards, and errors while closing are ignored.
   */
  public static String readDataFromRequest( HttpServletRequest request ) throws IOException
  {
    InputStream is = null;
    BufferedReader in = null;

    try
    {

      is = request.getInputStream();

      if (Features.SPECIFY_UTF8_FOR_READER)
        in = new BufferedReader(new InputStreamReader(is, "utf-8"));
      else
        in = new BufferedReader(new InputStreamReader(is));

      StringBuffer response = new StringBuffer();
      String inputLine;

      while ((inputLine = in.readLine()) != null)
        response.append(inputLine);

      return response.toString();

    }
    catch( IOException ex )
    {
      throw ex;
    }
    finally
    {
      if( null != is )
      {
        try
        {
          is.close();
        }
        catch( IOException e ){;}

        is = null;
      }
      if( null != in )
      {
        try
        {
          in.close();
        }
        catch( IOException e ){;}

        in = null;
      }
    }
  }

  /**
   * Decodes the entities &apos;, &amp;, &quot;, &lt; and &gt; in one left-to-right pass, so
   * "a&amp;lt;b" gives "a&lt;b", not "a<b"; null becomes "".
   */
  public static String decodeText( String value )
  {
    value = null == value ? "" : value;
    int len = value.length();
    int index = 0;
    int found = -1;
    String resValue = "";

    while( index < len )
    {
      found = value.indexOf( "&apos;", index );

      // Each test matches only when the entity starts exactly at index; when none does, the single
      // character is copied.
      if( index == found )
      {
        resValue += "'";
        index += "&apos;".length();
        continue;
      }

      found = value.indexOf( "&amp;", index );

      if( index == found )
      {
        resValue += "&";
        index += "&amp;".length();
        continue;
      }

      found = value.indexOf( "&quot;", index );

      if( index == found )
      {
        resValue += "\"";
        index += "&quot;".length();
        continue;
      }

      found = value.indexOf( "&lt;", index );

      if( index == found )
      {
        resValue += "<";
        index += "&lt;".length();
        continue;
      }

      found = value.indexOf( "&gt;", index );

      if( index == found )
      {
        resValue += ">";
        index += "&gt;".length();
        continue;
      }

      resValue += value.charAt( index );
      index++;
    }

    // After decoding, one leading line break, a line break right after a leading quote, and one
    // trailing line break are removed, e.g. "\n5\n" gives "5" and "\"\nx" gives "\"x".
    if( 0 == resValue.indexOf( "\n" ) )
      resValue = resValue.substring( 1 );

    if( 0 == resValue.indexOf( "\"\n" ) )
      resValue = "\"" + resValue.substring( 2 );

    if( ! resValue.isEmpty() && resValue.length()-1 == resValue.lastIndexOf( "\n" ) )
      resValue = resValue.substring( 0, resValue.length() - 1 );

    return resValue;
  }

  /**
   * Copies a parameter element's content into macroParams when its ac:name equals paramName
   * ignoring case, or equals paramName wrapped in a backslash and quote on each side; empty
   * content leaves any existing entry untouched.
   */
  public static void checkForParam( Element elem, String paramName, HashMap<String,String> macroParams )
  {
    if( null == elem || ! elem.hasAttr( "ac:name" ) )
      return;

    String name = elem.attr( "ac:name" );

    if( ! name.equalsIgnoreCase( paramName ) && ! name.equalsIgnoreCase( "\\\"" + paramName + "\\\"" ) )
      return;

    // With READ_PARAMS_WITH_HTML_CORRECTLY on, the inner HTML is taken and its entities decoded by
    // decodeText, keeping markup that text() would strip.
    if( Features.READ_PARAMS_WITH_HTML_CORRECTLY )
    {
      String value = null == elem ? "" : elem.html();

      value = ServletTools.decodeText( value );

      if( null != value && ! value.isEmpty() )
        macroParams.put( paramName, value );
    }
    else
    {
      String value = elem.text();

      if( null != value && ! value.isEmpty() )
        macroParams.put( paramName, value );
    }
  }
}
