package gov.df.f_ebank.external.trans;

/**
 * 小事务处理工具类
 */
public interface SmallTransExecute {

    /**
     * Unit of work run by SmallTransService; any exception it throws reaches the caller unchanged.
     */
    public void doExecute() throws Exception;

}
