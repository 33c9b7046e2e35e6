package com.lorlarex.expression.calculators.dateandtime;

import com.lorlarex.expression.DateTime;
import com.lorlarex.expression.calculators.CalculatorBase;
import com.lorlarex.expression.calculators.Conversion;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.util.LocaleUtil;

/**
 * <p>
 * Represents the NETWORKDAYS function.
 * Takes 2 mandatory arguments (dates) and various number of arguments which are treated as holidays.
 * 
 */
public final class CalculatorNetWorkdays extends CalculatorBase {
    /**
    * Instantiates the CalculatorNetWorkdays class.
    * 
    * @param dec
    *              The decimal symbol used for converting between numbers and text.
    * @param grp
    *              The grouping symbol used for converting between numbers and text.
    */
    public CalculatorNetWorkdays(char dec, String grp) {
        super(dec, grp);
    }

    @Override
    public Object Calculate(Object[] objParams) {
        // Ranges are flattened first so every cell of a holiday range becomes its own argument
        // before the count and date checks run.
        objParams = Conversion.objectArrayWithRangesToFlatObjectArray(objParams);

        // The first two arguments are the start and end dates; everything after them is treated as
        // a holiday.
        if (null == objParams || objParams.length < 2) {
            throw new IllegalArgumentException(
                    "Wrong parameter count, which should be be greater or equal to 2.");
        }

        // Every argument, holidays included, must be a date; a single null or non-date rejects the
        // whole call before any conversion starts.
        for (Object d : objParams) {
            if (null == d || !Conversion.isDateTime(d)) {
                throw new IllegalArgumentException(
                        "The NETWORKDAYS function parameter with the value '" + d
                                + "' does not look to be a valid date.");
            }
        }

        // Any exception from conversion or counting is turned into a result of -1 instead of being
        // thrown.
        try {
            DateTime d0 = Conversion.objectToDateTime(objParams[0]);
            // Each date goes through DateTime.getClearDate and back to a serial number, so start,
            // end and holidays are all normalised the same way before they are compared.
            Date jd0 = DateTime.getClearDate(org.apache.poi.ss.usermodel.DateUtil.getJavaDate(d0
                    .getValue()));
            double dd0 = org.apache.poi.ss.usermodel.DateUtil.getExcelDate(jd0);

            DateTime d1 = Conversion.objectToDateTime(objParams[1]);
            Date jd1 = DateTime.getClearDate(org.apache.poi.ss.usermodel.DateUtil.getJavaDate(d1
                    .getValue()));
            double dd1 = org.apache.poi.ss.usermodel.DateUtil.getExcelDate(jd1);

            ArrayList<Double> arrHolidays = new ArrayList<Double>();

            for (int i = 2; i < objParams.length; i++) {
                DateTime dHoliday = Conversion.objectToDateTime(objParams[i]);
                Date jdHoliday = DateTime.getClearDate(org.apache.poi.ss.usermodel.DateUtil.getJavaDate(dHoliday.getValue()));
                double ddHoliday = org.apache.poi.ss.usermodel.DateUtil.getExcelDate(jdHoliday);
                arrHolidays.add(ddHoliday);
            }

            // An empty holiday list is passed as null; calculateWorkdays treats null and empty
            // alike.
            Double[] holidays = arrHolidays.size() < 1 ? null : arrHolidays.toArray(new Double[1]);
            int res = calculateWorkdays(dd0, dd1, holidays);
            return new Long(res);
        } catch (Exception e) {
            return (long) -1;
        }
    }


    /**
     * Calculates network workdays between the two dates, minus given holidays.
     * 
     * @param start
     *            first date of the period
     * @param end
     *            last date of the period
     * @param holidays
     *            array of holidays, each holiday is Double value
     * @return number of workdays (integer value)
     */
    public int calculateWorkdays(Double start, Double end, Double[] holidays) {
        // Counts both endpoints, then subtracts Saturdays, Sundays and holidays that fall on a
        // weekday. For example, Monday to the following Monday is 8 days, minus 1 Saturday and 1
        // Sunday, giving 6.
        int saturdaysPast = pastDaysOfWeek(start, end, Calendar.SATURDAY); // how many saturdays between the two days?
        int sundaysPast = pastDaysOfWeek(start, end, Calendar.SUNDAY);
        int nonWeekendHolidays = null == holidays || holidays.length < 1 ? 0
                : calculateNonWeekendHolidays(start, end, holidays);

        // Adding 1, or -1 when start is after end, makes both endpoints inclusive, and the cast
        // drops any fractional part of the difference.
        return (int) (end - start + (start <= end ? 1 : -1)) - saturdaysPast - sundaysPast - nonWeekendHolidays;
    }

        /**
     * <p>Compute a working date a given number of workdays after/before a 
     * starting date.</p>
     * 
     * <p>To subtract workdays, use a negative number for workdays.</p>
     *  
     * <p>Holidays is an array of holidays, each holiday is Double date value.</p>
     * 
     * @param start
     *            starting date
     * @param workdays
     *            number of workdays
     * @param holidays
     *            array of holidays
     * @return workdate a number of workdays after, or before, start
     */
    public static Date calculateWorkdays(Double start, int workdays, Double[] holidays) {

        // A negative workday count walks backwards. A count of zero skips the loop and returns
        // start unchanged, even when start is a weekend or a holiday.
        Date startDate = org.apache.poi.ss.usermodel.DateUtil.getJavaDate(start);
        int direction = workdays < 0 ? -1 : 1;

        Calendar endDate = LocaleUtil.getLocaleCalendar();
        endDate.setTime(startDate);
        double excelEndDate = org.apache.poi.ss.usermodel.DateUtil
                .getExcelDate(endDate.getTime());

        // find out what is endDate until a valid workday is reached.
        while (workdays != 0) {
            // 1. go to the next day
            endDate.add(Calendar.DAY_OF_YEAR, direction);
            // The serial number is advanced alongside the calendar so holidays can be matched by
            // value without converting the date on every step.
            excelEndDate += direction;

            // 2. count workdays only
            if (endDate.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY
                    && endDate.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY
                    && !isHoliday(excelEndDate, holidays)) {
                // Only a weekday that is not a holiday moves the count toward zero, so the loop
                // always stops on a workday.
                workdays -= direction;
            }
        }

        return endDate.getTime();
    }

    /**
     * Calculates number of days falling on the given day of week between the two dates.
     * 
     * @param start a date to count past days from
     * @param end a date to count past days to
     * @param dayOfWeek the Calendar day of week to count
     * @return number of matching days, negative if start is after end
     */
    protected static int pastDaysOfWeek(double start, double end, int dayOfWeek) {
        int pastDaysOfWeek = 0;
        // Both bounds are floored and put in ascending order, so a time of day counts as the whole
        // day and the loop runs the same way for either argument order.
        int startDay = (int) Math.floor((start < end ? start : end));
        int endDay = (int) Math.floor((end > start ? end : start));

        // A calendar is built for every day in the span, so the cost grows linearly with the
        // distance between the dates.
        for (; startDay <= endDay; startDay++) {
            Calendar today = LocaleUtil.getLocaleCalendar();
            today.setTime(org.apache.poi.ss.usermodel.DateUtil.getJavaDate(startDay));

            if (today.get(Calendar.DAY_OF_WEEK) == dayOfWeek) {
                pastDaysOfWeek++;
            }
        }

        // The count is negated when start is after end, matching the sign of end - start in the
        // caller.
        return (start <= end) ? pastDaysOfWeek : -pastDaysOfWeek;
    }

    /**
     * Calculates number of holidays in the array of holidays that hit on a non weekend day,
     * i.e. on a Monday, Tuesday, Wednesday, Thursday, or Friday.
     *  
     * @param start date of start
     * @param end date of end
     * @param holidays array of holidays, each holiday is Double date value
     * @return number of week days that are holidays
     */
    protected static int calculateNonWeekendHolidays(Double start, Double end, Double[] holidays) {
        int nonWeekendHolidays = 0;
        // Both bounds are inclusive and apply in either order. A holiday that appears twice on a
        // weekday inside the range is counted twice.
        double startDay = (start < end ? start : end);
        double endDay = (end > start ? end : start);

        // iterate through the holidays and see which ones count,
        // i.e. which ones hit on a non-weekend day.
        for (double holiday : holidays) {
            // count the holiday only if it's in the range
            if (isInARange(startDay, endDay, holiday) && !isWeekend(holiday)) {
                nonWeekendHolidays++;
            }
        }

        // The count is negated when start is after end, like pastDaysOfWeek.
        return (start <= end) ? nonWeekendHolidays : -nonWeekendHolidays;
    }

    /**
     * Checks whether the given date falls on a Saturday or Sunday.
     * 
     * @return <code>boolean</code>, weekend or not
     */
    protected static boolean isWeekend(Double aDate) {
        // Uses the calendar from POI's LocaleUtil, the same one used by pastDaysOfWeek.
        Calendar date = LocaleUtil.getLocaleCalendar();
        date.setTime(org.apache.poi.ss.usermodel.DateUtil.getJavaDate(aDate));
        return (date.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || date
                .get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);
    }

    /** Checks whether the given date matches one of the holidays.
     * @param aDate
     * @param holidays
     * @return boolean
     */
    protected static boolean isHoliday(Double aDate, Double[] holidays) {
        // A null or empty holiday array never matches.
        if (null == holidays || holidays.length < 1) {
            return false;
        }

        for (double holiday : holidays) {
            // Both values are rounded to the nearest day before comparing, so 45000.3 matches
            // 45000, but 45000.6 matches 45001.
            if (Math.round(holiday) == Math.round(aDate)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns 1 or 0 rather than a boolean, so results can be summed.
     */
    protected static int isNonWorkday(Double aDate, Double[] holidays) {
        return (isWeekend(aDate) || isHoliday(aDate, holidays)) ? 1 : 0;
    }

    /**
     * Inclusive at both ends; expects start not to be after end.
     */
    protected static boolean isInARange(Double start, Double end, Double aDate) {
        return aDate >= start && aDate <= end;
    }
}
