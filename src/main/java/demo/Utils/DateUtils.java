package demo.Utils;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

/**
 * Day and hour arithmetic on local dates ("yyyy-MM-dd") and millisecond times.
 */
public class DateUtils {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    /** The local date of a millisecond time, e.g. "2024-05-01". */
    public static String timeStampDate(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate().format(DAY);
    }

    /** Calendar days from d1 to d2 (both "yyyy-MM-dd"); negative when d2 is earlier. */
    public static int differentDays(String d1, String d2) {
        return (int) ChronoUnit.DAYS.between(LocalDate.parse(d1, DAY), LocalDate.parse(d2, DAY));
    }

    /** Hours from t1 to t2 (milliseconds). */
    public static float differentHours(long t1, long t2) {
        return (t2 - t1) / 3600000f;
    }
}
