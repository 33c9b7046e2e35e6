package com.lorlarex.expression.calculators;

import com.lorlarex.expression.DateTime;
import com.lorlarex.expression.VariableRange;
import com.lorlarex.expression.VariableValue;
import com.lorlarex.expression.calculators.dateandtime.CalculatorDateValue;
import com.lorlarex.expression.calculators.operators.CalculatorEqual;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Type checks and conversions of calculator arguments. Text is read as a number once every digit
 * grouping symbol is removed and the decimal symbol stands for '.'; a VariableValue counts as its value.
 */
public final class Conversion {
    private static final Pattern NUMBER = Pattern.compile("[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?");
    private static final Pattern LONG = Pattern.compile("[+-]?\\d{1,18}");

    public static Object sanitizeFromVariableValue(Object obj) {
        return obj instanceof VariableValue ? ((VariableValue) obj).getValue() : obj;
    }

    /**
     * The text in the form Java reads as a number, or null when obj is no text.
     */
    private static String toNumberText(Object obj, char decimalSymbol, String digitGroupingSymbol) {
        if (!(obj instanceof String))
            return null;
        String text = ((String) obj).trim();
        if (null != digitGroupingSymbol && !digitGroupingSymbol.isEmpty())
            text = text.replace(digitGroupingSymbol, "");
        return text.replace(decimalSymbol, '.');
    }

    public static boolean isDoubleOrLong(Object obj, char decimalSymbol, String digitGroupingSymbol) {
        obj = sanitizeFromVariableValue(obj);
        if (obj instanceof Number)
            return true;
        String text = toNumberText(obj, decimalSymbol, digitGroupingSymbol);
        return null != text && NUMBER.matcher(text).matches();
    }

    /**
     * True for whole numbers, whole Doubles and their text included.
     */
    public static boolean isLong(Object obj, char decimalSymbol, String digitGroupingSymbol) {
        obj = sanitizeFromVariableValue(obj);
        if (obj instanceof Long || obj instanceof Integer)
            return true;
        if (!isDoubleOrLong(obj, decimalSymbol, digitGroupingSymbol))
            return false;
        double value = objectToDouble(obj, decimalSymbol, digitGroupingSymbol);
        return value == Math.rint(value) && Math.abs(value) < Long.MAX_VALUE;
    }

    public static boolean isBoolean(Object obj) {
        return sanitizeFromVariableValue(obj) instanceof Boolean;
    }

    /**
     * True for a DateTime and for text that reads as a date; numbers are no dates.
     */
    public static boolean isDateTime(Object obj) {
        obj = sanitizeFromVariableValue(obj);
        return obj instanceof DateTime || (obj instanceof String && !isDoubleOrLong(obj, '.', "")
                && CalculatorDateValue.isDateTime(obj));
    }

    public static boolean isRange(Object obj) {
        return obj instanceof VariableRange;
    }

    /**
     * Empty text counts as 0; text that is no number throws IllegalArgumentException.
     */
    public static double objectToDouble(Object obj, char decimalSymbol, String digitGroupingSymbol) {
        obj = sanitizeFromVariableValue(obj);
        if (obj instanceof Number)
            return ((Number) obj).doubleValue();
        if (obj instanceof DateTime)
            return ((DateTime) obj).getValue();
        if (obj instanceof Boolean)
            return ((Boolean) obj).booleanValue() ? 1 : 0;
        String text = toNumberText(obj, decimalSymbol, digitGroupingSymbol);
        if (null == obj || "".equals(text))
            return 0;
        if (null == text || !NUMBER.matcher(text).matches())
            throw new IllegalArgumentException("The value '" + obj + "' is not a number.");
        return Double.parseDouble(text);
    }

    /**
     * A whole number; a fraction throws IllegalArgumentException.
     */
    public static long objectToLong(Object obj, char decimalSymbol, String digitGroupingSymbol) {
        obj = sanitizeFromVariableValue(obj);
        if (obj instanceof Long || obj instanceof Integer)
            return ((Number) obj).longValue();
        String text = toNumberText(obj, decimalSymbol, digitGroupingSymbol);
        if (null != text && LONG.matcher(text).matches())
            return Long.parseLong(text);
        double value = objectToDouble(obj, decimalSymbol, digitGroupingSymbol);
        if (value != Math.rint(value))
            throw new IllegalArgumentException("The value '" + obj + "' is not a whole number.");
        return (long) value;
    }

    /**
     * Booleans, the text "true" or "false" in any case, and numbers (0 is false).
     */
    public static boolean objectToBoolean(Object obj, char decimalSymbol, String digitGroupingSymbol) {
        obj = sanitizeFromVariableValue(obj);
        if (obj instanceof Boolean)
            return ((Boolean) obj).booleanValue();
        String text = null == obj ? "" : obj.toString().trim();
        if (text.equalsIgnoreCase("true") || text.equalsIgnoreCase("false"))
            return text.equalsIgnoreCase("true");
        if (isDoubleOrLong(obj, decimalSymbol, digitGroupingSymbol))
            return 0 != objectToDouble(obj, decimalSymbol, digitGroupingSymbol);
        throw new IllegalArgumentException("The value '" + obj + "' is not a boolean value.");
    }

    /**
     * A DateTime as it is, date text as DATEVALUE reads it, anything else null.
     */
    public static DateTime objectToDateTime(Object obj) {
        obj = sanitizeFromVariableValue(obj);
        if (obj instanceof DateTime)
            return (DateTime) obj;
        if (!(obj instanceof String) || isDoubleOrLong(obj, '.', ""))
            return null;
        Object result = new CalculatorDateValue('.', "").Calculate(new Object[]{obj});
        return result instanceof DateTime ? (DateTime) result : null;
    }

    public static void checkToBeDouble(Object param, String paramName, char decimalSymbol, String digitGroupingSymbol) {
        if (null == param)
            throw new IllegalArgumentException("Parameter '" + paramName + "' has null value.");
        if (!isDoubleOrLong(param, decimalSymbol, digitGroupingSymbol))
            throw new IllegalArgumentException("Wrong type of parameter '" + paramName + "', which should be Double.");
    }

    public static void checkToBeLong(Object param, String paramName, char decimalSymbol, String digitGroupingSymbol) {
        if (null == param)
            throw new IllegalArgumentException("Parameter '" + paramName + "' has null value.");
        if (!isLong(param, decimalSymbol, digitGroupingSymbol))
            throw new IllegalArgumentException("Wrong type of parameter '" + paramName + "', which should be Long.");
    }

    /**
     * Equal as the = operator compares.
     */
    public static boolean objectsAreEqual(Object obj1, Object obj2, char decimalSymbol, String digitGroupingSymbol) {
        return Boolean.TRUE.equals(new CalculatorEqual(decimalSymbol, digitGroupingSymbol).Calculate(new Object[]{obj1, obj2}));
    }

    public static double[] objectArrayToDoubleArray(Object[] objParams, char decimalSymbol, String digitGroupingSymbol) {
        if (null == objParams)
            return null;
        double[] result = new double[objParams.length];
        for (int i = 0; i < objParams.length; i++)
            result[i] = objectToDouble(objParams[i], decimalSymbol, digitGroupingSymbol);
        return result;
    }

    /**
     * All values as whole numbers, or null when one of them is none.
     */
    public static long[] objectArrayToLongArray(Object[] objParams, char decimalSymbol, String digitGroupingSymbol) {
        if (null == objParams)
            return null;
        long[] result = new long[objParams.length];
        for (int i = 0; i < objParams.length; i++) {
            if (!isLong(objParams[i], decimalSymbol, digitGroupingSymbol))
                return null;
            result[i] = objectToLong(objParams[i], decimalSymbol, digitGroupingSymbol);
        }
        return result;
    }

    /**
     * All values as dates, or null when one of them is none.
     */
    public static DateTime[] objectArrayToDateTimeArray(Object[] objParams, char decimalSymbol, String digitGroupingSymbol) {
        if (null == objParams)
            return null;
        DateTime[] result = new DateTime[objParams.length];
        for (int i = 0; i < objParams.length; i++) {
            result[i] = objectToDateTime(objParams[i]);
            if (null == result[i])
                return null;
        }
        return result;
    }

    /**
     * Each value in its own type: whole number text as Long, other number text as Double, date text as
     * DateTime; other values stay as they are.
     */
    public static Object[] objectArrayToSpecificTypeArray(Object[] objParams, char decimalSymbol, String digitGroupingSymbol) {
        if (null == objParams)
            return null;
        Object[] result = new Object[objParams.length];
        for (int i = 0; i < objParams.length; i++) {
            Object obj = sanitizeFromVariableValue(objParams[i]);
            String text = toNumberText(obj, decimalSymbol, digitGroupingSymbol);
            if (null != text && LONG.matcher(text).matches())
                obj = Long.valueOf(Long.parseLong(text));
            else if (null != text && NUMBER.matcher(text).matches())
                obj = Double.valueOf(Double.parseDouble(text));
            else if (isDateTime(obj))
                obj = objectToDateTime(obj);
            result[i] = obj;
        }
        return result;
    }

    /**
     * Each range is replaced in place by its cells, row by row; blank cells stay as "".
     */
    public static Object[] objectArrayWithRangesToFlatObjectArray(Object[] objParams) {
        if (null == objParams)
            return null;
        List<Object> result = new ArrayList<Object>();
        for (Object obj : objParams) {
            if (obj instanceof VariableRange) {
                for (Object[] row : ((VariableRange) obj).getVariables())
                    for (Object cell : row)
                        result.add(sanitizeFromVariableValue(cell));
            } else
                result.add(sanitizeFromVariableValue(obj));
        }
        return result.toArray();
    }
}
