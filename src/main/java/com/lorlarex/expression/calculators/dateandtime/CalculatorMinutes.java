/*
 * Counts whole minutes between two date-time arguments. Each is converted to DateTime, turned into
 * a Java date and passed through DateTime.getClearDateTimeTillMinutes before minutesBetween
 * subtracts them. The result is -1 when either argument does not convert or any step throws.
 */
package com.lorlarex.expression.calculators.dateandtime;

import com.lorlarex.expression.DateTime;
import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;

import java.util.Date;
import java.util.TimeZone;

import org.apache.poi.ss.usermodel.DateUtil;

public final class CalculatorMinutes extends CalculatorBase {

	public CalculatorMinutes(char decimalSymbol, String digitGroupingSymbol) {
		super(decimalSymbol, digitGroupingSymbol);
	}

    @Override
    public Object Calculate(Object[] objParams) {
        super.CheckParams(objParams, 2);
        super.CheckForNotHavingRanges(objParams);

        DateTime d0 = Conversion.objectToDateTime(objParams[0]);
        DateTime d1 = Conversion.objectToDateTime(objParams[1]);
        if (null == d0 || null == d1)
            return -1L;

        try {
            Date jd0 = DateTime.getClearDateTimeTillMinutes(DateUtil.getJavaDate(d0.getValue()));
            Date jd1 = DateTime.getClearDateTimeTillMinutes(DateUtil.getJavaDate(d1.getValue()));
            int res = minutesBetween(jd0, jd1);
            return new Long(res);
        }
        catch (Exception e) {
            return -1L;
        }
    }

    public int minutesBetween(Date d0, Date d1) {
        // The zone's offsets are added, so a daylight-saving change does not count.
        long t0 = d0.getTime() + TimeZone.getDefault().getOffset(d0.getTime());
        long t1 = d1.getTime() + TimeZone.getDefault().getOffset(d1.getTime());
        // The result is signed, first minus second, and truncated toward zero: 10:45 and 10:15
        // give 30, and swapped they give -30.
        return (int)((t0 - t1)/ (1000 * 60));
    }
}
