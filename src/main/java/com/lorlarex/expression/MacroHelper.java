package com.lorlarex.expression;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

public class MacroHelper {
    /**
     * A marker that may stand in error texts; it is removed before a message is shown.
     */
    public static String UNIQUE_BRACES = "{" + Features.UNIQUE_SEPARATOR + "}";

    private static final Logger logger = Logger.getLogger("com.lorlarex");

    public static void Log(String message) {
        if (Features.USE_LOGGER)
            logger.info(message);
    }

    /**
     * The first value of each request parameter.
     */
    public static Map<String, String> getParamMap(Map<String, String[]> parameterMap) {
        Map<String, String> result = new HashMap<String, String>();
        for (Map.Entry<String, String[]> entry : parameterMap.entrySet()) {
            String[] values = entry.getValue();
            result.put(entry.getKey(), null == values || values.length < 1 ? null : values[0]);
        }
        return result;
    }
}
