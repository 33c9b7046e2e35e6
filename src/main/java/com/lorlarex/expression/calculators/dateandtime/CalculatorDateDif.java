/*
 * Computes the difference between a start date and an end date in a chosen unit: whole years,
 * months or days, or the day or month remainder (MD, YM, YD). Calculate converts both arguments to
 * day-only Java dates and parses the unit text. It returns -1 when a date does not convert, the
 * unit is unknown, the start is after the end, or any step throws. dateDif either counts whole
 * steps of the unit forward from the start date, or, for MD and YD, moves the end date into the
 * start's month or year and subtracts day numbers.
 */
package com.lorlarex.expression.calculators.dateandtime;

import com.lorlarex.expression.DateTime;
import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.poi.ss.usermodel.DateUtil;

public final class CalculatorDateDif extends CalculatorBase {

    /**
     * Unspecified marks unit text that matches no unit, and it makes Calculate return -1.
     */
    enum Unit { Y, M, D, MD, YM, YD, Unspecified };

	public CalculatorDateDif(char decimalSymbol, String digitGroupingSymbol) {
		super(decimalSymbol, digitGroupingSymbol);
	}
    @Override
    public Object Calculate(Object[] objParams) {
        super.CheckParams(objParams, 3);
        super.CheckForNotHavingRanges(objParams);

        DateTime d0 = Conversion.objectToDateTime(objParams[0]);
        DateTime d1 = Conversion.objectToDateTime(objParams[1]);
        Unit unit = parseUnit(Conversion.sanitizeFromVariableValue(objParams[2]));
        if (null == d0 || null == d1 || Unit.Unspecified == unit)
            return -1L;

        try {
            Date jd0 = DateTime.getClearDate(DateUtil.getJavaDate(d0.getValue()));
            Date jd1 = DateTime.getClearDate(DateUtil.getJavaDate(d1.getValue()));

            long res = -1;
            // The exception thrown here is caught below, so a start after the end gives -1 rather
            // than an error.
            if (jd0.getTime() > jd1.getTime())
                throw new IllegalArgumentException("The date in parameter 'Start_date' should be earlier than \\'\"" +
                        " + \"End_date\"" +
                        " + \"\\' .");

            res = dateDif(jd0, jd1, unit);
            return new Long(res);
        }
        catch (Exception e) {
            return -1L;
        }
    }

    public long dateDif(Date d0, Date d1, Unit unit) {
        GregorianCalendar gc0 = new GregorianCalendar();
        gc0.setTime(d0);
        GregorianCalendar gc1 = new GregorianCalendar();
        gc1.setTime(d1);

        long max = 99999999L;
        GregorianCalendar gcCalc = new GregorianCalendar();

        // Y, M and YM start at -1 because the loop also counts its last step, the one that reaches
        // or passes the end. With 2020-01-01 to 2021-06-01 the steps land on 2021 (0) and 2022
        // (1), giving 1. D starts at 0 because each of its steps is a full day.
        long counter = -1;
        int calendarField = Calendar.DAY_OF_YEAR;
        switch (unit) {
            case Y:
                gcCalc.setTime(d0);
                counter = -1;
                calendarField = Calendar.YEAR;
                break;
            case M:
                gcCalc.setTime(d0);
                counter = -1;
                calendarField = Calendar.MONTH;
                break;
            case D:
                gcCalc.setTime(d0);
                counter = 0;
                calendarField = Calendar.DAY_OF_YEAR;
                break;
            case MD:
            case YD:
                break;
            case YM:
                gcCalc.setTime(d0);
                counter = -1;
                calendarField = Calendar.MONTH;
                break;
            default:
                return -1L;
        }

        // A negative gap borrows the length of the start's month. Start Jan 25, end Mar 5: the end
        // becomes Jan 5, 5 - 25 = -20, and -20 + 31 = 11.
        if (Unit.MD == unit) {
            gc1.set(Calendar.YEAR, gc0.get(Calendar.YEAR));
            gc1.set(Calendar.MONTH, gc0.get(Calendar.MONTH));
            long days1 = gc1.get(Calendar.DAY_OF_MONTH);
            long days0 = gc0.get(Calendar.DAY_OF_MONTH);
            counter = days1 - days0;
            if (counter < 0) {
                long daysInMonth = gc0.getActualMaximum(Calendar.DAY_OF_MONTH);
                counter = counter + daysInMonth;
            }
        }
        else if (Unit.YD == unit) {
            // Start 2020-11-10, end 2021-02-01: the end becomes 2020-02-01, day 32 - day 315 =
            // -283, and -283 + 366 = 83.
            gc1.set(Calendar.YEAR, gc0.get(Calendar.YEAR));
            long days1 = gc1.get(Calendar.DAY_OF_YEAR);
            long days0 = gc0.get(Calendar.DAY_OF_YEAR);
            counter = days1 - days0;
            if (counter < 0) {
                long daysInYear = gc0.getActualMaximum(Calendar.DAY_OF_YEAR);
                counter = counter + daysInYear;
            }
        }
        else
        {
            // max bounds the loop, so far-apart dates cannot make it run without end. Each step is
            // taken from the start date, so a month end cut short once (Jan 31 to Feb 29) does not
            // shorten the later steps (Mar 31 stays Mar 31).
            int steps = 0;
            while (0 > gcCalc.compareTo(gc1) && counter < max) {
                gcCalc.setTime(d0);
                gcCalc.add(calendarField, ++steps);
                gcCalc.getTime();

                counter++;
            }

            // A last step that lands exactly on the end date is one more whole unit, so
            // 2020-01-01 to 2021-01-01 gives 1 year.
            if (Unit.D != unit && 0 == gcCalc.compareTo(gc1))
                counter++;

            // This clamps the -1 left when the loop never runs and the dates are not equal, so a
            // start after the end gives 0 here.
            counter = Math.max(0, counter);

            // Keeps only the months past the last whole year, so 14 months becomes 2.
            if (Unit.YM == unit)
                counter = counter % 12;
        }

        return counter;
    }

    /**
     * Matching ignores case, so "md" is MD. Null or any other text gives Unspecified.
     */
    protected Unit parseUnit(Object objUnit) {
        String strUnit = null == objUnit ? "" : objUnit.toString();

        if (strUnit.equalsIgnoreCase("Y"))
            return Unit.Y;
        else if (strUnit.equalsIgnoreCase("M"))
            return Unit.M;
        else if (strUnit.equalsIgnoreCase("D"))
            return Unit.D;
        else if (strUnit.equalsIgnoreCase("MD"))
            return Unit.MD;
        else if (strUnit.equalsIgnoreCase("YM"))
            return Unit.YM;
        else if (strUnit.equalsIgnoreCase("YD"))
            return Unit.YD;

        return Unit.Unspecified;
    }
}
