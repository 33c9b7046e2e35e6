/*
 * Handles a GET request that evaluates one numerical expression macro for a page and writes either
 * the HTML result or an error text. doGet URL-decodes the request parameters through
 * decodeParamMap and builds the macro parameters from them. It then loads the page named by pageId
 * to get a conversion context, reconfigures the shared page content provider and hands everything
 * to NumericalExpressionMacro.doCalc. Any exception on that path ends in an HTML-escaped error
 * message, and when a result cache exists, the entry for the failed macro definition is removed
 * from it.
 */
package com.lorlarex.confluence.servlet;

import com.atlassian.confluence.content.render.xhtml.ConversionContext;
import com.atlassian.confluence.content.render.xhtml.DefaultConversionContext;
import com.atlassian.confluence.pages.AbstractPage;
import com.atlassian.confluence.pages.PageManager;
import com.atlassian.confluence.renderer.PageContext;
import com.atlassian.confluence.security.PermissionManager;
import com.atlassian.confluence.user.UserAccessor;
import com.atlassian.confluence.xhtml.api.XhtmlContent;
import com.atlassian.sal.api.message.I18nResolver;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.lorlarex.confluence.math.NumericalExpressionMacro;
import com.lorlarex.confluence.server.ConfluenceServerMacroPageContentProvider;
import com.lorlarex.confluence.server.ConfluenceServerMacroTextResolver;
import com.lorlarex.expression.Features;
import com.lorlarex.expression.MacroHelper;
import com.lorlarex.expression.MacroResultCache;
import com.lorlarex.expression.MathServletTextResolver;
import com.lorlarex.expression.MathTextResolver;
import com.lorlarex.expression.NumericalExpressionMacroParams;
import com.lorlarex.expression.ServletTools;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet whose collaborators arrive through the constructor; the page content provider and text
 * resolver are built once there and kept for all requests.
 */
public class NumericalExpressionServlet extends HttpServlet
{
  private final XhtmlContent xhtmlUtils;
  private final I18nResolver i18n;
  protected final PluginLicenseManager licenseManager;
  protected final UserAccessor userAccessor;
  protected final PageManager pageManager;
  protected final PermissionManager permissionManager;
  /**
   * A single provider per servlet; doGet overwrites its body, context, symbols, macro id and table
   * index on each request before the calculation reads them.
   */
  ConfluenceServerMacroPageContentProvider pageContentProvider;
  MathTextResolver mathTextResolver;

  public NumericalExpressionServlet(XhtmlContent xhtmlUtils,
                                    I18nResolver i18nResolver,
                                    PluginLicenseManager licenseMgr,
                                    UserAccessor userAccessor,
                                    PageManager pageManager,
                                    PermissionManager permissionManager)
  {
    super();

    this.xhtmlUtils = xhtmlUtils;
    i18n = i18nResolver;
    licenseManager = licenseMgr;
    this.userAccessor = userAccessor;
    this.pageManager = pageManager;
    this.permissionManager = permissionManager;

    // The provider reads page content through the page manager, permission manager and XHTML
    // utilities given to this servlet.
    pageContentProvider = new ConfluenceServerMacroPageContentProvider(
            this.pageManager,
            this.permissionManager,
            this.xhtmlUtils);

    mathTextResolver = new ConfluenceServerMacroTextResolver(i18n);
  }

  /**
   * Returns a new map with each value URL-decoded; entries with a null or empty name are dropped,
   * null or empty values become "", and a null input yields an empty map.
   */
  protected Map<String,String> decodeParamMap(Map<String,String> paramMap)
  {
    Map<String,String> resultParamMap = new HashMap<String, String>();

    if( null == paramMap )
      return resultParamMap;

    for( Map.Entry<String, String> entry : paramMap.entrySet() )
    {
      String paramName = entry.getKey();

      if( null == paramName || paramName.isEmpty() )
        continue;

      String encodedParamValue = entry.getValue();

      if( null == encodedParamValue || encodedParamValue.isEmpty() )
      {
        resultParamMap.put(paramName, "");
        continue;
      }

      // The one-argument URLDecoder.decode uses the platform default charset and turns '+' into a
      // space, so "a+b%3D1" becomes "a b=1"; a malformed percent sequence throws
      // IllegalArgumentException, which doGet reports through its catch block.
      String decodedParamValue = URLDecoder.decode( encodedParamValue );

      if( null != decodedParamValue && !decodedParamValue.isEmpty() )
        resultParamMap.put(paramName, decodedParamValue);
      else
        resultParamMap.put(paramName, "");
    }

    return resultParamMap;
  }

  @Override
  public void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException
  {
    MacroHelper.Log( "Math doGet: Started" );

    // These start as empty values outside the try so the catch block can still build the cache key
    // when the failure comes before they are read.
    String macroId = "";
    Map<String, String> parameters = null;
    String bodyContent = "";
    String strPageId = "";

    try
    {
      MacroHelper.Log( "Math doGet: Reading param map" );
      MacroHelper.Log( "Math doGet: Uri:" + req.getRequestURI() );

      Map<String,String> encodedParamMap = MacroHelper.getParamMap( req.getParameterMap() );
      Map<String,String> paramMap = decodeParamMap( encodedParamMap );
      parameters = paramMap;
      MacroHelper.Log( "Math doGet: parameters: " + ServletTools.mapToStr( paramMap ) );

      NumericalExpressionMacroParams param = new NumericalExpressionMacroParams( paramMap );
      MacroHelper.Log( "Math doGet: param: " + param.toString() );

      MathTextResolver mathTextResolver = new MathServletTextResolver();

      MacroHelper.Log( "Math doGet: Verifying request" );

      bodyContent = paramMap.get( "body" );
      String tr = paramMap.get( "tr" );
      strPageId = paramMap.get( "pageId" );
      macroId = paramMap.get( "macroId" );
      String curTblIdx = paramMap.get( "curTblIdx");
      // The preview flag is read from the parameter named "preiew"; only "true" in any letter case
      // sets it.
      String strPreviewMode = paramMap.get( "preiew" );

      // Stays -1 when curTblIdx is absent, empty or not an integer: "2" gives 2, but "x" leaves
      // -1.
      int currentTableIndexOneBased = -1;

      try
      {
        if( null != curTblIdx && curTblIdx.length() > 0 )
          currentTableIndexOneBased = Integer.parseInt( curTblIdx );
      }
      catch( Exception integerParseException ){;}

      MacroHelper.Log( "Math doGet: All checks passed");

      resp.setContentType("text/html");

      // A missing or non-numeric pageId throws NumberFormatException here, after the content type
      // is set, and ends in the error response.
      long pageId = Long.parseLong( strPageId );

      boolean isTrialLicense = null != tr && tr.equalsIgnoreCase( "true" );

      boolean isInPreviewMode = false;

      if( null != strPreviewMode && strPreviewMode.equalsIgnoreCase( "true" ) )
        isInPreviewMode = true;

      // The page's context is wrapped in a conversion context that both the provider and doCalc
      // use to render the body.
      AbstractPage page = pageManager.getAbstractPage( pageId );
      PageContext pageContext =  page.toPageContext();
      ConversionContext conversionContext = new DefaultConversionContext( pageContext );
      // Must run before doCalc, since the provider reads these values during the calculation.
      pageContentProvider.setChangableParams( bodyContent, conversionContext, param.otherConfluencePage,
              param.decimalSymbol, param.digitGroupingSymbol, param.backwardCompatibilityMode,
              mathTextResolver, strPageId);
      pageContentProvider.setMacroId(macroId);
      pageContentProvider.setCurrentTableIndexOneBased( currentTableIndexOneBased );

      String result = NumericalExpressionMacro.doCalc( parameters, isInPreviewMode, bodyContent, conversionContext,
              pageContentProvider,
              xhtmlUtils, mathTextResolver, param, strPageId, isTrialLicense );

      MacroHelper.Log("Math doGet result: " + result );

      ServletTools.setOk(resp,  result );

    }
    catch( Exception exception )
    {
      MacroHelper.Log( "Math doGet exception: Class: '" + exception.getClass() + "', Message: '" + exception.getMessage() + "'");

      // The message loses every occurrence of MacroHelper.UNIQUE_BRACES and is HTML-escaped before
      // output; a null message becomes "".
      String errMsg = null == exception.getMessage() ? "" : escapeHtml( exception.getMessage().replace( MacroHelper.UNIQUE_BRACES, "" ) );

      ServletTools.setError( resp, errMsg );

      if( Features.BREAK_RENDER_LOOP_2 && null != MacroResultCache.macroResultCache )
      {
        // The key is built from the same macro id, body, parameters and page id, so it addresses
        // the cached result of exactly this macro definition.
        String strKey = ConfluenceServerMacroPageContentProvider.makeKeyFromMacroDef( macroId, bodyContent, parameters, strPageId );
        MacroResultCache.macroResultCache.remove( strKey );
      }

      MacroHelper.Log( "Math doGet: Returning after some error" );
    }
  }

  /**
   * Replaces the five HTML-sensitive characters with entities, e.g. "a<b & 'c'" becomes "a&lt;b
   * &amp; &#39;c&#39;".
   */
  private static String escapeHtml( String text )
  {
    StringBuilder sb = new StringBuilder( text.length() );

    for( int i = 0; i < text.length(); i++ )
    {
      char c = text.charAt( i );

      switch( c )
      {
        case '&': sb.append( "&amp;" ); break;
        case '<': sb.append( "&lt;" ); break;
        case '>': sb.append( "&gt;" ); break;
        case '"': sb.append( "&quot;" ); break;
        case '\'': sb.append( "&#39;" ); break;
        default: sb.append( c );
      }
    }

    return sb.toString();
  }
}
