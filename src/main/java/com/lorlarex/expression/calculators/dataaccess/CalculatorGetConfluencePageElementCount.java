/*
 * Counts the elements that match a selector in a page's HTML, which is fetched through a settable
 * page content provider. Calculate checks the feature flag and that there are two non-range
 * parameters, then passes the page name and query to the static helper. The helper cleans the HTML
 * with jsoup's relaxed safelist, parses it as a body fragment and selects. The provider must be
 * set before Calculate runs, or -1 comes back.
 */
package com.lorlarex.expression.calculators.dataaccess;

import com.lorlarex.expression.Features;
import com.lorlarex.expression.PageContentProvider;
import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.exceptions.ExpressionCalculationException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.safety.Safelist;
import org.jsoup.select.Elements;

public class CalculatorGetConfluencePageElementCount extends CalculatorBase {
    private PageContentProvider pageContentProvider = null;

    public CalculatorGetConfluencePageElementCount(char decimalSymbol, String digitGroupingSymbol) {
		super(decimalSymbol, digitGroupingSymbol);
	}
    public PageContentProvider getPageContentProvider() { return pageContentProvider; }
    public void setPageContentProvider(PageContentProvider pageContentProvider) { this.pageContentProvider = pageContentProvider; }

    @Override
    public Object Calculate(Object[] objParams) {
        // With the feature off, an empty string is returned instead of a number.
        if (!Features.FIRST_DATA_ACCESS_FUNCTIONS_SUPPORT)
            return "";

        super.CheckParams(objParams, 2);
        super.CheckForNotHavingRanges(objParams);

        String page = objParams[0].toString();
        String selectQuery = objParams[1].toString();

        return getConfluencePageElementCount(page, selectQuery
                , pageContentProvider, this.decimalSymbol, this.digitGroupingSymbol);
    }

    static Long getConfluencePageElementCount(String page, String selectQuery
            , PageContentProvider pageContentProvider, char decimalSymbol, String digitGroupingSymbol) throws IllegalArgumentException {
        if (null == pageContentProvider)
            return new Long(-1L);

        try {
            String unsafe = pageContentProvider.getPage(page);
            // Cleaning happens before selecting, so elements that the relaxed safelist removes are
            // never counted.
            String safe = Jsoup.clean(unsafe, Safelist.relaxed());

            if (null == selectQuery || selectQuery.length() <= 0)
                return new Long(0L);

            Document doc = Jsoup.parseBodyFragment(safe);
            Elements elements = doc.select(selectQuery);
            // Matches whose combined text is empty count as zero, so a selector that only finds
            // img elements gives 0.
            if (null == elements || null == elements.text() || elements.text().length() <= 0)
                return new Long(0L);

            int size = elements.size();
            return new Long(size);
        }
        catch (ExpressionCalculationException e) {
            throw new IllegalArgumentException("parameters");
        }
    }
}
