package com.talletia.hub.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateFormatter {

    private static final String DISPLAY_FORMAT = "yyyy-MM-dd HH:mm";

    // Date strings the networks give: Facebook's created_time, and Date.toString()
    private static final String[] SOURCE_FORMATS = {
            "yyyy-MM-dd'T'HH:mm:ssZ", "EEE MMM dd HH:mm:ss zzz yyyy"
    };

    public static String format(Date date) {
        // A new SimpleDateFormat is made on each call because the class is not thread-safe. It
        // uses the device's default locale and time zone.
        return new SimpleDateFormat(DISPLAY_FORMAT).format(date);
    }

    // A date string in one of the source formats is shown in the display format; any other
    // string is shown as it is.
    public static String format(String date) {
        if (date == null) {
            // Null gives "", never null.
            return "";
        }
        for (String pattern : SOURCE_FORMATS) {
            try {
                // Locale.ENGLISH lets day and month names parse whatever the device language. For
                // example, "2012-03-04T05:06:07+0000" becomes "2012-03-04 05:06" on a UTC device.
                return format(new SimpleDateFormat(pattern, Locale.ENGLISH).parse(date));
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return date;
    }

    // The date of epoch milliseconds
    public static Date parse(long millis) {
        return new Date(millis);
    }
}
