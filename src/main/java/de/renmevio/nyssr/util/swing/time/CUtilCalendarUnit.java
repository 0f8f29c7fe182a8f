/*
 * Maps lowercase names of calendar units to java.util.Calendar field constants in one shared
 * CIntegerToStringMap, filled once by the static initializer when the class loads; getMap returns
 * that same instance to every caller.
 */
package de.renmevio.nyssr.util.swing.time;

import de.renmevio.nyssr.util.swing.CIntegerToStringMap;

import java.util.Calendar;

public class CUtilCalendarUnit {

    private static final CIntegerToStringMap mMap = new CIntegerToStringMap("TimeUnit");
    static {
        mMap.add("era", Calendar.ERA);
        mMap.add("year", Calendar.YEAR);
        mMap.add("month", Calendar.MONTH);
        mMap.add("weekofyear", Calendar.WEEK_OF_YEAR);
        mMap.add("weekofmonth", Calendar.WEEK_OF_MONTH);
        mMap.add("dayofmonth", Calendar.DAY_OF_MONTH);
        mMap.add("dayofyear", Calendar.DAY_OF_YEAR);
        mMap.add("dayofweek", Calendar.DAY_OF_WEEK);
        mMap.add("dayofweekinmonth", Calendar.DAY_OF_WEEK_IN_MONTH);
        mMap.add("ampm", Calendar.AM_PM);
        // "hour" is Calendar.HOUR, the 12-hour field that goes with "ampm", whereas "hourofday" is
        // the 24-hour field.
        mMap.add("hour", Calendar.HOUR);
        mMap.add("hourofday", Calendar.HOUR_OF_DAY);
        mMap.add("minute", Calendar.MINUTE);
        mMap.add("second", Calendar.SECOND);
        mMap.add("millisecond", Calendar.MILLISECOND);
    }

    private CUtilCalendarUnit() {
    }

    public static CIntegerToStringMap getMap() {
        return mMap;
    }
}
