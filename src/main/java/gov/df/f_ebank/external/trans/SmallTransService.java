package gov.df.f_ebank.external.trans;

import org.springframework.stereotype.Service;

@Service(value = "ebankSmallTransService")
public class SmallTransService {

    /**
     * 执行小事务操作
     * 
     * @param transExecute
     *            小事务操作类
     * @throws Exception
     */
    public void newTransExecute(SmallTransExecute transExecute) throws Exception {
        // Runs the work directly on the caller's thread and lets its exceptions propagate; a null
        // argument throws NullPointerException.
        transExecute.doExecute();
    }
}
