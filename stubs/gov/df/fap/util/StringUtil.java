/*
 * Both checks only delegate to Commons Lang StringUtils.
 */
package gov.df.fap.util;

import org.apache.commons.lang.StringUtils;

/**
 * Stand-in for the fap platform's StringUtil.
 */
public class StringUtil {

    public static boolean isEmpty(String str) {
        return StringUtils.isEmpty(str);
    }

    public static boolean isNotBlank(String str) {
        return StringUtils.isNotBlank(str);
    }
}
