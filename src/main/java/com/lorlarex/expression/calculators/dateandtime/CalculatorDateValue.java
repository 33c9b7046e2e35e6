/*
 * Turns text into a spreadsheet date serial wrapped in DateTime, and tests whether a value can be
 * read as a date. Both paths first strip leading and trailing characters that are neither letters
 * nor digits. They then try a long list of formats in order and take the first that parses: fixed
 * patterns, then the JDK's date-time, date-only and time-only styles, each for the given locale,
 * the US and German. Feature flags decide whether failures and empty input give -1, the current
 * date or an exception, and whether DateTime and Double values are accepted directly.
 */
package com.lorlarex.expression.calculators.dateandtime;

import com.lorlarex.expression.DateTime;
import com.lorlarex.expression.Features;
import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.poi.ss.formula.eval.ErrorEval;
import org.apache.poi.ss.formula.eval.EvaluationException;
import org.apache.poi.ss.usermodel.DateUtil;

public final class CalculatorDateValue extends CalculatorBase {
    /**
     * This is the shortest text isDateTime will try to parse when the length-check flag is on.
     * Shorter text is rejected before any format runs.
     */
    static int MIN_DATE_TIME_LEN = 5;

	public CalculatorDateValue(char decimalSymbol, String digitGroupingSymbol) {
		super(decimalSymbol, digitGroupingSymbol);
	}

	@Override
    public Object Calculate(Object[] objParams) {
        super.CheckParams(objParams, 1);

        Locale locale = Locale.US;

        Object objParam = Conversion.sanitizeFromVariableValue(objParams[0]);
        // Null or blank input gives the current date as a serial, unless the flag asks for -1.
        if (null == objParam || objParam.toString().trim().isEmpty())
        {
            Date now = new Date(System.currentTimeMillis());
            double res = DateUtil.getExcelDate(now);
            return (Features.RETURN_MINUS_ONE_FROM_DATEVALUE ? new Long(-1L) : new DateTime(res));
        }
        else if (Features.CHECK_ON_DATETIME_IN_DATEVALUE_FUNC && objParam instanceof DateTime)
            return objParam;

        String strParam = trimDateString(objParam.toString());

        try {
            return parseDate(strParam.trim(), locale);
		}
		catch (IllegalArgumentException e) {
            if (Features.RETURN_MINUS_ONE_FROM_DATEVALUE)
                return new Long(-1L);
            else
                throw e;
		}
        catch (Exception e) {
            if (Features.RETURN_MINUS_ONE_FROM_DATEVALUE)
                return new Long(-1L);
            else {
                Date now  = new Date(System.currentTimeMillis());
                double res = DateUtil.getExcelDate(now);
                return new DateTime(res);
            }
        }
    }

    public static boolean isDateTime(Object objParameter) {
        Locale locale = Locale.US;

        Object objParam = Conversion.sanitizeFromVariableValue(objParameter);
        if (null == objParam || objParam.toString().trim().isEmpty())
            return false;

        if (Features.DOUBLE_DATES_SUPPORT
            && objParam instanceof Double)
        {
            // A Double is read as a serial number. Date.getYear counts from 1900, so the check
            // below accepts years up to 4899. A Double that fails it still falls through to text
            // parsing.
            double dVal = (double)objParam;
            Date date = DateUtil.getJavaDate(dVal);
            if (null != date && date.getYear() < 3000)
                return true;
        }

        String strParam = objParam.toString();

        if (Features.CHECK_FOR_STRING_LEN_IN_DATE_PARSING
                && strParam.length() < CalculatorDateValue.MIN_DATE_TIME_LEN)
            return false;

        String strVal = CalculatorDateValue.trimDateString(strParam);

        try {
            DateTime res = CalculatorDateValue.parseDate(strVal.trim(), locale);
            return (null != res);
        }
        catch (IllegalArgumentException e) {
            return false;
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * Trims from both ends every character that is neither a letter nor a digit, so
     * "(2021-03-05)." becomes "2021-03-05". Null, empty or all-punctuation text gives "".
     */
    protected static String trimDateString(String strVal) {
        int len = (null == strVal ? 0 : strVal.length());
        int start = 0;
        while (start < len && (!Character.isLetter(strVal.charAt(start)) && !Character.isDigit(strVal.charAt(start))))
            start++;
        if (start >= len)
            return "";

        int end = len-1;
        while (end >= 0 && (!Character.isLetter(strVal.charAt(end)) && !Character.isDigit(strVal.charAt(end))))
            end--;
        if (end < 0)
            return "";

        return strVal.substring(start, end+1);
    }

 	protected static DateTime parseDate(String strVal, Locale locale) throws EvaluationException {
        Date date = null;

        if (null == date) {
            ArrayList<DateFormat> dateFormats = getDateFormats(locale);
            if (null != dateFormats) {
                DateFormat df = null;
                // Formats are tried in list order and the first that parses wins. Each parse
                // exception is swallowed so the next format gets its turn. DateFormat.parse need
                // not consume the whole text, so an earlier pattern that matches a prefix beats a
                // later, fuller one.
                for (int i = 0; i < dateFormats.size(); i++) {
                    date = null;
                    try {
                        df = dateFormats.get(i);
                        date = df.parse(strVal);
                    }
                    catch (Exception e) {
                    }

                    if (null != date)
                        break;
                }
            }
        }

        if (null == date)
            throw new IllegalArgumentException("date");

        Calendar calendar = toCalendar(date);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);

        if (year < 0 || month < 0 || day < 0 || (year > 12 && month > 12 && day > 12))
            throw new EvaluationException(ErrorEval.VALUE_INVALID);

       // The parsed date is converted to a spreadsheet serial by POI.
       double res = DateUtil.getExcelDate(date);
        return new DateTime(res);
    }

    public static Calendar toCalendar(Date date){
        // Calendar.getInstance uses the default time zone and locale.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }

    /**
     * These fixed patterns are tried before any JDK style, so their order decides which reading
     * wins for ambiguous text.
     */
    private static String[] commonDateTemplates = {
        "yyyy-MM-dd hh:mm:ss,a"
        , "yyyy-MM-dd HH:mm:ss"
        , "yyyy-MM-dd HH:mm"
        , "yyyy-MM-dd'T'HH:mm:ss.SSSZZ"
        , "dd-MM-yyyy HH:mm a"
        , "dd/MMM/yyyy HH:mm:ss Z"
        , "dd/MMM/yyyy HH:mm"
        , "yyyy-MM-dd"
        , "//dd/MM/yyyy"
        , "dd MMM yyyy"
        , "dd/MMM/yy"
        , "yyyy-MM-dd"
        , "dd-MMM-yyyy"
        , "dd.MM.yyyy HH:mm:ss"
        , "dd.MM.yyyy HH:mm"
    };

    private static ArrayList<DateFormat> getDateFormats(Locale locale) {
        try {
            Locale[] locales = {locale, Locale.US, Locale.GERMAN};
            int[] dateFormatTypes = {
                DateFormat.DEFAULT
                , DateFormat.FULL
                , DateFormat.LONG
                , DateFormat.MEDIUM
                , DateFormat.SHORT
            };

            ArrayList<DateFormat> dateFormats = new ArrayList<DateFormat>();
            for (int i = 0; i < locales.length; i++)
                for (int j = 0; j < commonDateTemplates.length; j++)
                {
                    // The fixed patterns are added for all three locales before any style format,
                    // so 45 fixed formats come first.
                    SimpleDateFormat sdf = new SimpleDateFormat(commonDateTemplates[j], locales[i]);
                    if (null != sdf)
                        dateFormats.add(sdf);
                }

            // For each locale this adds 25 date-time style pairs, then 5 date-only and 5 time-only
            // styles, so 105 style formats follow.
            for (int i = 0; i < locales.length; i++) {
                for (int j = 0; j < dateFormatTypes.length; j++)
                    for (int k = 0; k < dateFormatTypes.length; k++) {
                        DateFormat df = DateFormat.getDateTimeInstance(dateFormatTypes[j], dateFormatTypes[k], locales[i]);
                        if (null != df)
                            dateFormats.add(df);
                    }

                for (int j = 0; j < dateFormatTypes.length; j++) {
                    DateFormat df = DateFormat.getDateInstance(dateFormatTypes[j], locales[i]);
                    if (null != df)
                        dateFormats.add(df);
                }

                for (int k = 0; k < dateFormatTypes.length; k++) {
                    DateFormat df = DateFormat.getTimeInstance(dateFormatTypes[k], locales[i]);
                    if (null != df)
                        dateFormats.add(df);
                }
            }

            return dateFormats;
        }
        catch (Exception e) {
            return null;
        }
    }

}
