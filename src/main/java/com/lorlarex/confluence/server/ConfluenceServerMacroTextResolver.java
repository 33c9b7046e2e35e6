/*
 * Supplies localized message text to the expression code by looking each key up in the SAL
 * I18nResolver.
 */
package com.lorlarex.confluence.server;

import com.atlassian.sal.api.message.I18nResolver;
import com.lorlarex.expression.MathTextResolver;

public class ConfluenceServerMacroTextResolver implements MathTextResolver
{
	private I18nResolver i18n;

	public ConfluenceServerMacroTextResolver(final I18nResolver i18n)
	{
		this.i18n = i18n;
	}
	
	@Override
	public String getText(final String id)
	{
		// Any exception from the lookup, including one from a null resolver, yields an empty
		// string instead of propagating.
		try
		{
			return i18n.getText(id);
		}
		catch (Exception e)
		{
			return "";
		}
	}
}
