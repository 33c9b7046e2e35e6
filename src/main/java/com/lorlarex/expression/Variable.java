package com.lorlarex.expression;

/**
 * A named value of a formula: a cell (VariableValue) or a range of cells (VariableRange).
 */
public class Variable {
    /**
     * The name of a blank cell.
     */
    public static String EMPTY_VAR_NAME = "#EMPTY";

    protected String variableName;

    public Variable(String variableName) {
        this.variableName = variableName;
    }

    public String getVariableName() {
        return variableName;
    }
}
