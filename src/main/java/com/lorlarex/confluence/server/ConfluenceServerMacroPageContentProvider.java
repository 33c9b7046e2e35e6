/*
 * Gives the formula engine a page's view HTML and the cells of one table as a grid of strings. An
 * instance holds per-render state that setChangableParams and setCurrentTableIndexOneBased supply.
 * getSourceTable calls getPage, parses the returned HTML with Jsoup and copies the text of each
 * row's cells. makeKeyFromMacroDef is static and builds the result-cache key that
 * NumericalExpressionMacro uses.
 */
package com.lorlarex.confluence.server;

import com.atlassian.confluence.content.render.xhtml.ConversionContext;
import com.atlassian.confluence.pages.AbstractPage;
import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.pages.PageManager;
import com.atlassian.confluence.security.PermissionManager;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.atlassian.confluence.xhtml.api.XhtmlContent;
import com.atlassian.user.User;
import com.lorlarex.expression.Features;
import com.lorlarex.expression.MathTextResolver;
import com.lorlarex.expression.PageContentProvider;
import com.lorlarex.expression.exceptions.ExpressionCalculationException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.select.Elements;

/**
 * Reads pages for the formula engine: the macro's own page, or another page that the signed-in user
 * may view, rendered to its view. The source table is table curTblIdx (the first without one) of the
 * other page when otherConfluencePage is set, else of the macro's own page.
 */
public class ConfluenceServerMacroPageContentProvider implements PageContentProvider
{
	private PageManager pageManager;
	private PermissionManager permissionManager;
	private XhtmlContent xhtmlContent;
	private ConversionContext conversionContext;
	private String otherConfluencePage;
	private MathTextResolver mathTextResolver;
	private String pageId;
	private String macroId;
	private int currentTableIndexOneBased = -1;

	public ConfluenceServerMacroPageContentProvider(PageManager pageManager, PermissionManager permissionManager, XhtmlContent xhtmlContent)
	{
		this.pageManager = pageManager;
		this.permissionManager = permissionManager;
		this.xhtmlContent = xhtmlContent;
	}

	/**
	 * Must run before getPage: a null pageId makes Long.parseLong throw for the own page, and a
	 * null mathTextResolver cannot build the not-authorised message.
	 */
	public void setChangableParams(String bodyContent, ConversionContext conversionContext, String otherConfluencePage,
			char decimalSymbol, String digitGroupingSymbol, boolean backwardCompatibilityMode,
			MathTextResolver mathTextResolver, String pageId)
	{
		this.conversionContext = conversionContext;
		this.otherConfluencePage = otherConfluencePage;
		this.mathTextResolver = mathTextResolver;
		this.pageId = pageId;
	}

	public void setMacroId(String macroId)
	{
		this.macroId = macroId;
	}

	// -1: no current table, the first one is read
	public void setCurrentTableIndexOneBased(int currentTableIndexOneBased)
	{
		this.currentTableIndexOneBased = currentTableIndexOneBased;
	}

	/**
	 * The key of a macro's result in MacroResultCache. It holds the signed-in user's name, as another
	 * page's data may be shown to its viewers only, and with ADD_TIME_TO_MACRO_DEF the time to the second.
	 */
	public static String makeKeyFromMacroDef(String macroId, String bodyContent, Map<String, String> parameters, String pageId)
	{
		final User user = AuthenticatedUserThreadLocal.getUser();
		// A null user adds nothing and a null macroId adds the text "null"; parameters adds its
		// map text. Example: user "ann", macroId "m1", body "1+2", parameters {} and pageId "42"
		// give "annm11+2{}42".
		String key = (null == user ? "" : user.getName()) + macroId + bodyContent + parameters + pageId;
		// With the time added, the key changes every second, so a cached result is reused only
		// within that second.
		if (Features.ADD_TIME_TO_MACRO_DEF)
			key += new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		return key;
	}

	@Override
	public String getPage(final String page) throws ExpressionCalculationException
	{
		final boolean ownPage = null == page || page.isEmpty();
		// Another page is written "SPACE:Title" and split at the first colon, so "DEV:Q1:Plan" has
		// space "DEV" and title "Q1:Plan"; text with no colon, or one starting with a colon,
		// leaves content null and ends in the not-found error.
		final int colon = ownPage ? -1 : page.indexOf(':');
		AbstractPage content = null;
		if (ownPage)
			content = pageManager.getAbstractPage(Long.parseLong(pageId));
		else if (colon > 0)
		{
			final Page otherPage = pageManager.getPage(page.substring(0, colon), page.substring(colon + 1));
			final User user = AuthenticatedUserThreadLocal.getUser();
			// Permission is checked only for a page that exists, and a denial names the user,
			// empty when anonymous, and the page title.
			if (null != otherPage && !ConfluenceServerAttachmentProvider.isUserAuthorizedToReadThePage(permissionManager, user, otherPage))
				throw new ExpressionCalculationException(String.format(
						mathTextResolver.getText("com.lorlarex.confluence.math.numerical-expression.error.UserNotAuthorised"),
						null == user ? "" : user.getName(), otherPage.getTitle()));
			content = otherPage;
		}
		if (null == content)
			throw new ExpressionCalculationException("The page '" + (ownPage ? pageId : page) + "' was not found.");
		return xhtmlContent.convertStorageToView(content.getBodyAsString(), conversionContext);
	}

	@Override
	public String[][] getSourceTable() throws ExpressionCalculationException
	{
		// The default -1, and also 0, select the first table. Jsoup lists tables in document
		// order, nested ones included, and a table's rows include those of any table nested inside
		// it.
		final int tableIndex = currentTableIndexOneBased < 1 ? 1 : currentTableIndexOneBased;
		final Elements tables = Jsoup.parse(getPage(otherConfluencePage)).select("table");
		if (tables.size() < tableIndex)
			throw new ExpressionCalculationException("The source page has no table " + tableIndex + ".");
		final Elements rows = tables.get(tableIndex - 1).select("tr");
		final String[][] cells = new String[rows.size()][];
		for (int i = 0; i < cells.length; i++)
		{
			// Header and data cells both take a column, and colspan is not expanded, so rows may
			// differ in length.
			final Elements rowCells = rows.get(i).select("td, th");
			cells[i] = new String[rowCells.size()];
			for (int j = 0; j < cells[i].length; j++)
				cells[i][j] = rowCells.get(j).text().trim();
		}
		return cells;
	}
}
