package gov.df.fap.api.log;

/**
 * Stand-in for the fap platform's log service interface.
 */
public interface ILog {

    public void info(String className, String message);

    public void error(String className, String message);
}
