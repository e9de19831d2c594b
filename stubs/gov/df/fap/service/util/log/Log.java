package gov.df.fap.service.util.log;

import gov.df.fap.api.log.ILog;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Component;

/**
 * Stand-in for the fap platform's Log helper; its bean "df.fap.log" is the ILog service. Writes to log4j.
 */
@Component("df.fap.log")
public class Log implements ILog {

    public static Logger getLogger(String name) {
        return Logger.getLogger(name);
    }

    public static void error(String message) {
        Logger.getLogger(Log.class).error(message);
    }

    public void info(String className, String message) {
        Logger.getLogger(className).info(message);
    }

    public void error(String className, String message) {
        Logger.getLogger(className).error(message);
    }
}
