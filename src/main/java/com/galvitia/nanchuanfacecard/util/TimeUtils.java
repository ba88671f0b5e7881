package com.galvitia.nanchuanfacecard.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {

    /**
     * The day part of a time given in seconds: 今天 or 明天 for those days, else the date.
     */
    public static String getTimeStr(long seconds) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(seconds * 1000L);
        Calendar today = Calendar.getInstance();
        if (sameDay(day, today)) {
            return "今天";
        }
        today.add(Calendar.DAY_OF_MONTH, 1);
        if (sameDay(day, today)) {
            return "明天";
        }
        return new SimpleDateFormat("yyyy-MM-dd ").format(new Date(seconds * 1000L));
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
