/*
 * Adapts the calculators' argument forms to Apache POI. The int payment type becomes POI's
 * boolean, so any type other than 1, such as 0 or 2, means payments at the end.
 */
package com.lorlarex.expression.calculators.financial;

import org.apache.poi.ss.formula.functions.Finance;
import org.apache.poi.ss.formula.functions.FinanceLib;

/**
 * The financial calculators' formulas, handed on to Apache POI; type 1 means payments at the start of
 * each period.
 */
final class FinanceFunctions {
    static double fv(double rate, int nper, double pmt, double pv, int type) {
        return FinanceLib.fv(rate, nper, pmt, pv, 1 == type);
    }

    static double pmt(double rate, int nper, double pv, double fv, int type) {
        return FinanceLib.pmt(rate, nper, pv, fv, 1 == type);
    }

    static double ppmt(double rate, int per, int nper, double pv, double fv, int type) {
        // Finance.ppmt takes the int type as it is, unlike the other methods here.
        return Finance.ppmt(rate, per, nper, pv, fv, type);
    }

    /**
     * nper is a double here, while fv and pmt take it as an int.
     */
    static double pv(double rate, double nper, double pmt, double fv, int type) {
        return FinanceLib.pv(rate, nper, pmt, fv, 1 == type);
    }

    static double nper(double rate, double pmt, double pv, double fv, int type) {
        return FinanceLib.nper(rate, pmt, pv, fv, 1 == type);
    }

    /**
     * npv has no payment type; values are handed on in their order.
     */
    static double npv(double rate, double[] values) {
        return FinanceLib.npv(rate, values);
    }
}
