package gov.df.fap.util;

import gov.df.fap.util.date.DateHandler;

/**
 * Stand-in for the fap platform's Tools.
 */
public class Tools {

    /** today as yyyy-MM-dd */
    public static String getCurrDate() {
        return DateHandler.getToday();
    }
}
