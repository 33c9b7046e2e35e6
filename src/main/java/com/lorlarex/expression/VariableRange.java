package com.lorlarex.expression;

/**
 * Cells of a range, indexed [row][column], each a VariableValue.
 */
public class VariableRange extends Variable {
    protected Object[][] variables;

    public VariableRange(String variableName, Object[][] variables) {
        super(variableName);
        this.variables = variables;
    }

    public Object[][] getVariables() {
        return variables;
    }
}
