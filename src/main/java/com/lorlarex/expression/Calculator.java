/*
 * Evaluates by recursive descent: calculate resets the cursor and calls comparison, and each level
 * calls the next tighter one, all sharing formula and pos, which next advances after skipping
 * whitespace. Each operator or function is computed as soon as it is parsed, by a new
 * CalculatorBase subclass that receives the operand objects as produced: Long, Double, String,
 * VariableValue or VariableRange. The source table is fetched on the first cell reference and kept
 * for the instance's lifetime, so every later calculate call reads the same table.
 */
package com.lorlarex.expression;

import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.dataaccess.CalculatorGetConfluencePageElementCount;
import com.lorlarex.expression.calculators.operators.CalculatorAddition;
import com.lorlarex.expression.calculators.operators.CalculatorDivision;
import com.lorlarex.expression.calculators.operators.CalculatorEqual;
import com.lorlarex.expression.calculators.operators.CalculatorGreater;
import com.lorlarex.expression.calculators.operators.CalculatorGreaterOrEqual;
import com.lorlarex.expression.calculators.operators.CalculatorLess;
import com.lorlarex.expression.calculators.operators.CalculatorLessOrEqual;
import com.lorlarex.expression.calculators.operators.CalculatorMultiplication;
import com.lorlarex.expression.calculators.operators.CalculatorNegation;
import com.lorlarex.expression.calculators.operators.CalculatorNotEqual;
import com.lorlarex.expression.calculators.operators.CalculatorPositivation;
import com.lorlarex.expression.calculators.operators.CalculatorPowering;
import com.lorlarex.expression.calculators.operators.CalculatorSubtraction;
import com.lorlarex.expression.exceptions.ExpressionCalculationException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The formula engine: parses a macro body such as SUM(B2:B4)*2 and evaluates it as it goes, through the
 * operator and function classes. Precedence as in spreadsheets: unary + and -, then ^, * and /, + and -,
 * and last the comparisons. Cell references read the source table of the page content provider.
 */
public class Calculator {
    /**
     * Divisors whose magnitude is below this count as zero.
     */
    public static double eps = 1e-12;

    /**
     * The function classes, by package; each is called by its class name less "Calculator".
     */
    private static final String[] FUNCTION_CLASSES = {
        "arrays: In",
        "dataaccess: GetConfluencePageElementCount",
        "dateandtime: DateDif DateValue Day Days Hour Hours Minute Minutes Month NetWorkdays Second WeekDay Year",
        "engineering: Dec2Bin Dec2Hex Delta Hex2Dec Oct2Dec",
        "financial: Fv Irr Nper Npv Pmt Ppmt Pv Rate",
        "json: JsonArrayExtractPath JsonArrayGet JsonArrayLength JsonExtractPath",
        "logical: And False Not Or Switch True Xor",
        "lookupandreference: Hlookup",
        "mathandtrigonometry: Abs Acos Asin Atan Atan2 Cbrt Ceil CopySign Cos Cosh Exp Expm1 Floor GetExponent Hypot"
            + " IEEEremainder Log Log10 Log1p NextAfter NextUp Pi Pow Random Rint Round Scalb Signum Sin Sinh Sqrt Sum"
            + " SumIf SumIfs Tan Tanh ToDegrees ToRadians Ulp",
        "statistical: Average AverageIf AverageIfs Count CountA CountIf CountIfs Max Min",
        "text: Find Len Value",
    };

    /**
     * Upper-case function name to class name, e.g. "SUM" to
     * com.lorlarex.expression.calculators.mathandtrigonometry.CalculatorSum.
     */
    private static final Map<String, String> functions = new HashMap<String, String>();

    /**
     * One to three capital letters, then one to seven digits, matched against the whole name, so
     * "B2X" is not a cell.
     */
    private static final Pattern CELL = Pattern.compile("([A-Z]{1,3})([0-9]{1,7})");

    static {
        for (String packageClasses : FUNCTION_CLASSES) {
            // Splits on a space with an optional colon before it: "logical: And False" gives
            // "logical", "And" and "False", the first part being the package.
            String[] parts = packageClasses.split(":? ");
            for (int i = 1; i < parts.length; i++)
                functions.put(parts[i].toUpperCase(Locale.ROOT),
                        "com.lorlarex.expression.calculators." + parts[0] + ".Calculator" + parts[i]);
        }
    }

    private final char decimalSymbol;
    private final String digitGroupingSymbol;
    private final char argumentSeparator;
    private final PageContentProvider pageContentProvider;
    private String[][] sourceTable = null;
    private String formula;
    private int pos;

    public Calculator(char decimalSymbol, String digitGroupingSymbol, PageContentProvider pageContentProvider) {
        this.decimalSymbol = decimalSymbol;
        this.digitGroupingSymbol = digitGroupingSymbol;
        // With a comma decimal symbol, arguments are separated by ';', so SUM(1,5;2) reads 1.5 and
        // 2.
        this.argumentSeparator = ',' == decimalSymbol ? ';' : ',';
        this.pageContentProvider = pageContentProvider;
    }

    public Object calculate(String formula) throws Exception {
        this.formula = formula;
        pos = 0;
        Object result = comparison();
        skipSpaces();
        // Anything left over is an error: "1 2" reads 1, stops at the space and fails with
        // "Unexpected '2' at position 3".
        if (pos < formula.length())
            throw error("Unexpected '" + formula.charAt(pos) + "'");
        return result;
    }

    private Object comparison() throws Exception {
        Object result = additive();
        while (true) {
            // Two-character operators are tested first, so "<=" is not read as "<" followed by
            // "=". Comparisons chain from the left: a<b<c compares the result of a<b with c.
            if (next("<=")) result = apply(new CalculatorLessOrEqual(decimalSymbol, digitGroupingSymbol), result, additive());
            else if (next(">=")) result = apply(new CalculatorGreaterOrEqual(decimalSymbol, digitGroupingSymbol), result, additive());
            else if (next("<>")) result = apply(new CalculatorNotEqual(decimalSymbol, digitGroupingSymbol), result, additive());
            else if (next("=")) result = apply(new CalculatorEqual(decimalSymbol, digitGroupingSymbol), result, additive());
            else if (next("<")) result = apply(new CalculatorLess(decimalSymbol, digitGroupingSymbol), result, additive());
            else if (next(">")) result = apply(new CalculatorGreater(decimalSymbol, digitGroupingSymbol), result, additive());
            else return result;
        }
    }

    private Object additive() throws Exception {
        Object result = multiplicative();
        while (true) {
            // Left-associative: 8-3-2 is taken as (8-3)-2.
            if (next("+")) result = apply(new CalculatorAddition(decimalSymbol, digitGroupingSymbol), result, multiplicative());
            else if (next("-")) result = apply(new CalculatorSubtraction(decimalSymbol, digitGroupingSymbol), result, multiplicative());
            else return result;
        }
    }

    private Object multiplicative() throws Exception {
        Object result = power();
        while (true) {
            if (next("*")) result = apply(new CalculatorMultiplication(decimalSymbol, digitGroupingSymbol), result, power());
            else if (next("/")) result = apply(new CalculatorDivision(decimalSymbol, digitGroupingSymbol), result, power());
            else return result;
        }
    }

    private Object power() throws Exception {
        Object result = unary();
        // Also left-associative, and the operands come from unary, so 2^3^2 is (2^3)^2 and -2^2 is
        // (-2)^2.
        while (next("^"))
            result = apply(new CalculatorPowering(decimalSymbol, digitGroupingSymbol), result, unary());
        return result;
    }

    private Object unary() throws Exception {
        // Recursion allows repeated signs: "--3" negates twice.
        if (next("-"))
            return apply(new CalculatorNegation(decimalSymbol, digitGroupingSymbol), unary());
        if (next("+"))
            return apply(new CalculatorPositivation(decimalSymbol, digitGroupingSymbol), unary());
        return primary();
    }

    private Object primary() throws Exception {
        skipSpaces();
        if (pos >= formula.length())
            throw error("Missing operand");
        char c = formula.charAt(pos);
        if (next("(")) {
            Object result = comparison();
            if (!next(")"))
                throw error("Missing ')'");
            return result;
        }
        if ('"' == c || '\'' == c)
            return string(c);
        // A number may start with the decimal symbol, so ".5" is read when that symbol is '.'.
        if (Character.isDigit(c) || decimalSymbol == c)
            return number();
        if (Character.isLetter(c))
            return name();
        throw error("Unexpected '" + c + "'");
    }

    /**
     * Text in quotes; a doubled quote inside stands for one.
     */
    private String string(char quote) throws ExpressionCalculationException {
        // The opening quote's position is kept so that an unterminated string is reported there.
        // Example: 'It''s' gives It's.
        int start = pos++;
        StringBuilder text = new StringBuilder();
        while (pos < formula.length()) {
            char c = formula.charAt(pos++);
            if (c != quote)
                text.append(c);
            else if (pos < formula.length() && formula.charAt(pos) == quote)
                text.append(formula.charAt(pos++));
            else
                return text.toString();
        }
        pos = start;
        throw error("Unterminated string");
    }

    private Object number() {
        int start = pos;
        while (pos < formula.length() && Character.isDigit(formula.charAt(pos)))
            pos++;
        if (pos < formula.length() && decimalSymbol == formula.charAt(pos)) {
            pos++;
            while (pos < formula.length() && Character.isDigit(formula.charAt(pos)))
                pos++;
            // Text with the decimal symbol becomes a Double, with ',' replaced by '.' before
            // parsing, so "12,5" gives 12.5; digits alone become a Long.
            return new Double(formula.substring(start, pos).replace(decimalSymbol, '.'));
        }
        // More digits than a Long holds make the Long constructor throw NumberFormatException.
        return new Long(formula.substring(start, pos));
    }

    /**
     * A function call, a cell reference such as B2 or a range such as B2:C4.
     */
    private Object name() throws Exception {
        int start = pos;
        String name = word();
        // next skips spaces, so "SUM (1)" is still a call.
        if (next("("))
            return function(name, start);
        int[] first = position(name, start);
        if (!next(":"))
            return cell(first[0], first[1], name, start);
        skipSpaces();
        String lastName = word();
        int[] last = position(lastName, start);
        // Corners may be given in any order: C4:B2 yields the same 3-by-2 grid as B2:C4, each cell
        // named from its column letters and row, e.g. "B2", while the range keeps the text as
        // written.
        Object[][] cells = new Object[Math.abs(last[0] - first[0]) + 1][Math.abs(last[1] - first[1]) + 1];
        for (int i = 0; i < cells.length; i++) {
            for (int j = 0; j < cells[i].length; j++) {
                int row = Math.min(first[0], last[0]) + i;
                int column = Math.min(first[1], last[1]) + j;
                cells[i][j] = cell(row, column, columnName(column) + row, start);
            }
        }
        return new VariableRange(name + ":" + lastName, cells);
    }

    private String word() {
        int start = pos;
        while (pos < formula.length() && (Character.isLetterOrDigit(formula.charAt(pos)) || '_' == formula.charAt(pos)))
            pos++;
        // Upper-casing makes function and cell names case-insensitive: "sum(b2:b3)" works.
        return formula.substring(start, pos).toUpperCase(Locale.ROOT);
    }

    private Object function(String name, int start) throws Exception {
        String className = functions.get(name);
        if (null == className) {
            // The cursor returns to the name's start, so the error points at its first letter.
            pos = start;
            throw error("Unknown function '" + name + "'");
        }
        List<Object> args = new ArrayList<Object>();
        // An empty list is allowed: PI() passes no arguments.
        if (!next(")")) {
            do {
                args.add(comparison());
            } while (next(String.valueOf(argumentSeparator)));
            if (!next(")"))
                throw error("Missing ')'");
        }
        // Each call loads and constructs its class by reflection, so every listed function class
        // needs a public constructor taking a char and a String; reflection failures propagate as
        // exceptions.
        CalculatorBase calculator = (CalculatorBase) Class.forName(className).getConstructor(char.class, String.class)
                .newInstance(decimalSymbol, digitGroupingSymbol);
        // Only this function class receives the page content provider.
        if (calculator instanceof CalculatorGetConfluencePageElementCount)
            ((CalculatorGetConfluencePageElementCount) calculator).setPageContentProvider(pageContentProvider);
        return calculator.Calculate(args.toArray());
    }

    /**
     * The 1-based row and column of a cell reference.
     */
    private int[] position(String name, int start) throws ExpressionCalculationException {
        Matcher matcher = CELL.matcher(name);
        if (!matcher.matches()) {
            pos = start;
            throw error("Unknown name '" + name + "'");
        }
        int column = 0;
        for (char c : matcher.group(1).toCharArray())
            column = column * 26 + c - 'A' + 1;
        return new int[]{Integer.parseInt(matcher.group(2)), column};
    }

    /**
     * The cell of the source table as a VariableValue of its text; a blank one is named
     * Variable.EMPTY_VAR_NAME.
     */
    private VariableValue cell(int row, int column, String name, int start) throws ExpressionCalculationException {
        if (null == sourceTable)
            sourceTable = pageContentProvider.getSourceTable();
        // The column's upper bound is checked per row because rows can differ in length; letters
        // always give a column of at least 1.
        if (row < 1 || row > sourceTable.length || column > sourceTable[row - 1].length) {
            pos = start;
            throw error("The cell '" + name + "' is outside the source table");
        }
        String text = sourceTable[row - 1][column - 1];
        // A blank cell gets Variable.EMPTY_VAR_NAME in place of its reference, which lets blank
        // cells be told apart by name.
        return new VariableValue(text.isEmpty() ? Variable.EMPTY_VAR_NAME : name, text);
    }

    private static String columnName(int column) {
        String name = "";
        // Inverse of position: 28 gives 'B' from (27 % 26), then column 1 gives 'A', so "AB".
        for (; column > 0; column = (column - 1) / 26)
            name = (char) ('A' + (column - 1) % 26) + name;
        return name;
    }

    private Object apply(CalculatorBase calculator, Object... args) throws Exception {
        return calculator.Calculate(args);
    }

    private void skipSpaces() {
        while (pos < formula.length() && Character.isWhitespace(formula.charAt(pos)))
            pos++;
    }

    /**
     * Consumes the text when it comes next.
     */
    private boolean next(String text) {
        skipSpaces();
        if (!formula.startsWith(text, pos))
            return false;
        pos += text.length();
        return true;
    }

    private ExpressionCalculationException error(String message) {
        // The position reported is 1-based.
        return new ExpressionCalculationException(message + " at position " + (pos + 1) + " of '" + formula + "'.");
    }
}
