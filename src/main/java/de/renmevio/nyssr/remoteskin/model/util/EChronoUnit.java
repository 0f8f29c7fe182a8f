/*
 * Lowercase constants naming time units and calendar fields, such as nanos, dayofweek and
 * hourofday.
 */
package de.renmevio.nyssr.remoteskin.model.util;

public enum EChronoUnit {

    nanos,
    micros,
    millis,
    weekofyear,
    weekofmonth,
    dayofmonth,
    dayofyear,
    dayofweek,
    dayofweekinmonth,
    ampm,
    hour,
    hourofday,
    minute,
    second,
    millisecond


}
