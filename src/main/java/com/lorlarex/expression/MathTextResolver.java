package com.lorlarex.expression;

/**
 * Gives the localized text of an i18n key.
 */
public interface MathTextResolver {
    String getText(String id);
}
