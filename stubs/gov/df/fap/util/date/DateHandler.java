package gov.df.fap.util.date;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Stand-in for the fap platform's DateHandler.
 */
public class DateHandler {

    /** today as yyyy-MM-dd */
    public static String getToday() {
        return getDateFromNow(0, "yyyy-MM-dd");
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** the date that lies the given number of days from now, in the given pattern */
    public static String getDateFromNow(int days, String pattern) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, days);
        return new SimpleDateFormat(pattern).format(calendar.getTime());
    }
}
