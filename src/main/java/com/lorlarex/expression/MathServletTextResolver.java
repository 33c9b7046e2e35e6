package com.lorlarex.expression;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Reads the plug-in's own i18n texts; an unknown key gives the key itself.
 */
public class MathServletTextResolver implements MathTextResolver {
    public static final String I18N_BUNDLE = "com.lorlarex.confluence.math.i18n";

    @Override
    public String getText(String id) {
        try {
            return ResourceBundle.getBundle(I18N_BUNDLE).getString(id);
        } catch (MissingResourceException e) {
            return id;
        }
    }
}
