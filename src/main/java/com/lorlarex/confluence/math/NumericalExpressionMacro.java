package com.lorlarex.confluence.math;

import com.atlassian.confluence.content.render.xhtml.ConversionContext;
import com.atlassian.confluence.xhtml.api.XhtmlContent;
import com.lorlarex.confluence.server.ConfluenceServerMacroPageContentProvider;
import com.lorlarex.expression.Calculator;
import com.lorlarex.expression.DateTime;
import com.lorlarex.expression.MacroResultCache;
import com.lorlarex.expression.MathTextResolver;
import com.lorlarex.expression.NumericalExpressionMacroParams;
import com.lorlarex.expression.PageContentProvider;
import com.lorlarex.expression.exceptions.ExpressionCalculationException;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.SimpleDateFormat;
import java.util.Map;

import org.apache.poi.ss.usermodel.DateUtil;
import org.jsoup.nodes.Entities;

/**
 * The numerical expression macro: evaluates its body as a formula and gives the result as HTML text.
 */
public class NumericalExpressionMacro
{
    /**
     * Results are kept in MacroResultCache under the macro's key, so a repeated key answers from it; a
     * key met more often than the cache's stack limit is a render loop and is refused. Preview computes
     * as display does.
     */
    public static String doCalc(Map<String, String> parameters, boolean isInPreviewMode, String bodyContent,
                                ConversionContext conversionContext, PageContentProvider pageContentProvider,
                                XhtmlContent xhtmlUtils, MathTextResolver mathTextResolver,
                                NumericalExpressionMacroParams params, String pageId, boolean isTrialLicense) throws Exception
    {
        if (null == bodyContent || bodyContent.trim().isEmpty())
            throw new ExpressionCalculationException("The macro body is empty: it should hold a formula.");

        String key = ConfluenceServerMacroPageContentProvider.makeKeyFromMacroDef(
                null == parameters ? null : parameters.get("macroId"), bodyContent, parameters, pageId);
        MacroResultCache cache = MacroResultCache.macroResultCache;
        String result = cache.get(key);
        if (null == result)
        {
            cache.incStack(key);
            if (cache.isStackOverflow(key))
                throw new ExpressionCalculationException("The macro is calculated too often at once; a page may include itself.");

            Calculator calculator = new Calculator(params.decimalSymbol, params.digitGroupingSymbol, pageContentProvider);
            result = Entities.escape(format(calculator.calculate(bodyContent.trim()), params.decimalSymbol));
            cache.put(key, result);
        }

        if (isTrialLicense)
            result += " " + mathTextResolver.getText("com.lorlarex.confluence.math.numerical-expression.trial-note");
        return result;
    }

    /**
     * A Double with the decimal symbol and at most 15 significant digits, a whole one without fraction;
     * a DateTime as yyyy-MM-dd, with HH:mm:ss when it has a time of day.
     */
    protected static String format(Object value, char decimalSymbol)
    {
        if (value instanceof Double && !((Double) value).isNaN() && !((Double) value).isInfinite())
            return new BigDecimal((Double) value).round(new MathContext(15)).stripTrailingZeros().toPlainString()
                    .replace('.', decimalSymbol);
        if (value instanceof DateTime)
        {
            double days = ((DateTime) value).getValue();
            String pattern = days == Math.floor(days) ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss";
            return new SimpleDateFormat(pattern).format(DateUtil.getJavaDate(days, false, null, true));
        }
        return String.valueOf(value);
    }
}
