/*
 * Formats dates for HTTP cookies.
 */
package dates;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public final class DateUtils {
    /** Now plus the days, as a cookie's Expires date. */
    public static String expiryDate(int days) {
        // The US locale keeps day and month names in English on any device.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        // days is turned into milliseconds and added to the current time, so 30 means 30 days from
        // now.
        return format.format(new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(days)));
    }
}
