package com.lorlarex.expression;

import com.lorlarex.expression.exceptions.ExpressionCalculationException;

/**
 * Gives the formula engine the content of pages and the table its cell references read.
 */
public interface PageContentProvider {
    /**
     * The view of a page: "" for the macro's own page, "SPACEKEY:Page title" for another one.
     */
    String getPage(String page) throws ExpressionCalculationException;

    /**
     * The trimmed cell texts of the source table, indexed [row][column].
     */
    String[][] getSourceTable() throws ExpressionCalculationException;
}
