/*
 * Tests how the numerical expression servlet uses the shared MacroResultCache and page
 * permissions. Features.ADD_TIME_TO_MACRO_DEF is switched off before each test and on again after.
 * With it off, the key helper can rebuild the key the servlet uses for an anonymous request on
 * page 1001. The tests use that key to read, seed and remove cache entries directly.
 */
package com.lorlarex.confluence.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorlarex.confluence.server.ConfluenceServerMacroPageContentProvider;
import com.lorlarex.expression.Features;
import com.lorlarex.expression.MacroResultCache;

import host.HostTestBase;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class NumericalExpressionServletTest extends HostTestBase
{
    @Before
    public void keysWithoutTime()
    {
        Features.ADD_TIME_TO_MACRO_DEF = false;
    }

    @After
    public void keysWithTime()
    {
        Features.ADD_TIME_TO_MACRO_DEF = true;
    }

    // the key of an anonymous request on page 1001, as the servlet builds it
    private static String key(String macroId, String body)
    {
        // The parameters the servlet receives for the request: page id, formula body and macro id.
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("pageId", "1001");
        parameters.put("body", body);
        parameters.put("macroId", macroId);
        return ConfluenceServerMacroPageContentProvider.makeKeyFromMacroDef(macroId, body, parameters, "1001");
    }

    @Test
    public void anotherPageIsReadForItsViewersOnly() throws Exception
    {
        // admin may read HR:Salaries and sums its B2:B3 to 9000. For bob the permission error
        // comes back HTML-escaped, and an unknown page gives a not-found error.
        assertEquals("9000", calcAs("admin", "SUM(B2:B3)", "otherConfluencePage", "HR:Salaries"));
        assertEquals("Error in macro: The user &#39;bob&#39; may not view the page &#39;Salaries&#39;.",
                calcAs("bob", "SUM(B2:B3)", "otherConfluencePage", "HR:Salaries"));
        assertEquals("Error in macro: The page &#39;HR:Wages&#39; was not found.",
                calcAs("admin", "B2", "otherConfluencePage", "HR:Wages"));
    }

    @Test
    public void resultsAreKeptUnderTheMacrosKey() throws Exception
    {
        assertEquals("6", calc("2*3", "macroId", "m1"));
        assertEquals("6", MacroResultCache.macroResultCache.get(key("m1", "2*3")));

        // A seeded entry under the macro's key is returned as is, without calculating the formula.
        MacroResultCache.macroResultCache.put(key("m2", "2*4"), "kept");
        assertEquals("kept", calc("2*4", "macroId", "m2"));
    }

    @Test
    public void aKeyPastTheStackLimitIsRefused() throws Exception
    {
        // Each round removes the cached result, so the next request calculates again under the
        // same key. After ten such rounds the eleventh is refused.
        for (int i = 0; i < 10; i++)
        {
            assertEquals("10", calc("5+5", "macroId", "m3"));
            MacroResultCache.macroResultCache.remove(key("m3", "5+5"));
        }
        assertTrue(calc("5+5", "macroId", "m3").startsWith("Error in macro: The macro is calculated too often"));
    }

    @Test
    public void anErrorDropsTheResultsCacheEntry() throws Exception
    {
        // A stale entry under the key is dropped when the blank body makes the request fail.
        MacroResultCache.macroResultCache.put(key("m4", " "), "stale");
        assertEquals("Error in macro: The macro body is empty: it should hold a formula.", calc(" ", "macroId", "m4"));
        assertFalse(MacroResultCache.macroResultCache.contains(key("m4", " ")));
    }

    @Test
    public void aTrialResultCarriesTheTrialNote() throws Exception
    {
        // With tr set to true the trial note is appended to the result; with false the bare result
        // comes back.
        assertEquals("7 (trial version)", calc("3+4", "tr", "true"));
        assertEquals("7", calc("3+4", "tr", "false"));
    }
}
