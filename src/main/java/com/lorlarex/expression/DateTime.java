/*
 * Date helpers plus a small wrapper for a day count stored as a double. The three static getClear
 * methods copy a Date into a Calendar and zero the fields below day, hour or minute. The sum and
 * minus methods build a new DateTime from plain arithmetic on the stored number. get turns that
 * number into calendar fields through Apache POI.
 */
package com.lorlarex.expression;

import java.util.Calendar;
import java.util.Date;

import org.apache.poi.ss.usermodel.DateUtil;

public class DateTime { 
	
	// return date with zero time
	public static Date getClearDate(Date jd) {
		// Each of the three truncation helpers returns null for a null date.
		if (null == jd) return null;
        // Calendar.getInstance uses the default time zone, so the cleared midnight is local
        // midnight, not UTC.
        Calendar cal = Calendar.getInstance();
        cal.setTime(jd);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
	}
	
    public static Date getClearDateTimeTillHours(Date jd) {
        if (null == jd) return null;
        Calendar cal = Calendar.getInstance();
        cal.setTime(jd);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    public static Date getClearDateTimeTillMinutes(Date jd) {
        if (null == jd) return null;
        Calendar cal = Calendar.getInstance();
        cal.setTime(jd);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    
	// double value representing number of days from 1900
    public static DateTime sum(DateTime d1, double dSum) {
    	// Values add as plain days: 10.0 plus 1.5 gives 11.5, one and a half days later. The
    	// two-DateTime overload adds both counts the same way.
    	double dRes = d1.getValue() + dSum;
    	return new DateTime(dRes);
    }
    public static DateTime sum(DateTime d1, long lSum) {
    	double dRes = d1.getValue() + new Double(lSum).doubleValue();
    	return new DateTime(dRes);
    }
    public static DateTime minus(DateTime d1, double dSum) {
    	double dRes = d1.getValue() - dSum;
    	return new DateTime(dRes);
    }
    public static DateTime minus(DateTime d1, long lSum) {
    	double dRes = d1.getValue() - new Double(lSum).doubleValue();
    	return new DateTime(dRes);
    }    
    public static DateTime sum(DateTime d1, DateTime d2) {
    	double dRes = d1.getValue() + d2.getValue();
    	return new DateTime(dRes);
    }
    
    protected double value = 0.0;
    
    public DateTime(double value) {
    	this.value = value;
    }
    
    public double getValue() {
    	return this.value;
    }
    @Override
    public String toString() {
    	return new Double(this.value).toString();
    }
    
    //return value - as reported by Calendar class
    public long get(int field) {    
    	// The (int) cast truncates, so any value above -1 and below 1 takes this path. YEAR gives
    	// 1900, MONTH gives 1 and DAY_OF_MONTH gives 0 without conversion; other fields fall
    	// through.
    	if (((int)value) == 0) {
    		switch (field) {
    			case Calendar.YEAR:
    				return 1900;
    			case Calendar.MONTH:
    				return 1;
    			case Calendar.DAY_OF_MONTH:
    				return 0;
    			default:
    				
    		}
    	}
    	
    	// POI reads the day count in the 1900 date system, since the false argument turns off 1904
    	// windowing, and returns a UTC Calendar.
    	Calendar c = DateUtil.getJavaCalendarUTC(this.value + 0.00000578125, false);
    	int result = c.get(field);
    	
    	// Calendar months count from 0, so March comes back as 2 and is returned as 3; other
    	// fields are returned unchanged.
    	if (field == Calendar.MONTH)
    		result++;
    	
    	return result;
    }
    
}
