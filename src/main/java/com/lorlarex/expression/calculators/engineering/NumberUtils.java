package com.lorlarex.expression.calculators.engineering;

import org.apache.poi.ss.formula.functions.BaseNumberUtils;

/**
 * convertToDecimal(text, base, maxPlaces) of Apache POI: digits of a base up to 16, two's complement
 * when all places are used.
 */
class NumberUtils extends BaseNumberUtils {
}
