package com.lanrarix.nrm.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Holds a date and time (now, at first) and formats it.
 */
public class FechaUtil {

    private final Calendar mCalendar = Calendar.getInstance();

    public FechaUtil() {

    }

    /**
     * Sets today's time of day from a "HH:mm:ss" text; a text that does not parse leaves it as is.
     */
    public void setTime(String time) {
        Calendar parsed = Calendar.getInstance();
        try {
            parsed.setTime(new SimpleDateFormat("HH:mm:ss", Locale.US).parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }
        mCalendar.set(Calendar.HOUR_OF_DAY, parsed.get(Calendar.HOUR_OF_DAY));
        mCalendar.set(Calendar.MINUTE, parsed.get(Calendar.MINUTE));
        mCalendar.set(Calendar.SECOND, parsed.get(Calendar.SECOND));
        mCalendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * @param pattern a {@link SimpleDateFormat} pattern, e.g. "HH:mm"
     */
    public String getTimeString(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(mCalendar.getTime());
    }
}
