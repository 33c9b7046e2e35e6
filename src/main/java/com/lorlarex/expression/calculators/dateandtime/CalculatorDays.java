/*
 * Counts whole days between two date arguments. Each is converted to DateTime, turned into a Java
 * date and passed through DateTime.getClearDate. The result is -1 when either argument does not
 * convert or any step throws.
 */
package com.lorlarex.expression.calculators.dateandtime;

import com.lorlarex.expression.DateTime;
import com.lorlarex.expression.Features;
import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;

import java.util.Date;
import java.util.TimeZone;

import org.apache.poi.ss.usermodel.DateUtil;

public final class CalculatorDays extends CalculatorBase {
	public CalculatorDays(char decimalSymbol, String digitGroupingSymbol) {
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
            Date jd0 = DateTime.getClearDate(DateUtil.getJavaDate(d0.getValue()));
            Date jd1 = DateTime.getClearDate(DateUtil.getJavaDate(d1.getValue()));
            int res = daysBetween(jd0, jd1);
            return new Long(res);
        }
        catch (Exception e) {
            return -1L;
        }
    }

    public int daysBetween(Date d0, Date d1) {
        // The zone's offsets are added, so a daylight-saving change does not shorten a day.
        long t0 = d0.getTime() + TimeZone.getDefault().getOffset(d0.getTime());
        long t1 = d1.getTime() + TimeZone.getDefault().getOffset(d1.getTime());
        // With the flag on, the count is signed and equals first minus second: 2021-03-10 and
        // 2021-03-01 give 9, and swapped they give -9. With the flag off, both orders give 9.
        // Integer division truncates toward zero.
        if (Features.FIX_DAYS_FUNC)
            return (int) ((t0 - t1) / (1000 * 60 * 60 * 24));
        return (int)( Math.abs( t1 - t0 ) / (1000 * 60 * 60 * 24) );
    }
}
