/*
 * Holds one cell's value under a name; its text form is the value's own, with null shown as empty
 * text.
 */
package com.lorlarex.expression;

public class VariableValue extends Variable {
    protected Object value;

    public VariableValue(String variableName, Object value) {
        super(variableName);
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return null == value ? "" : value.toString();
    }
}
