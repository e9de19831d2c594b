package gov.df.fap.service.gl.core;

import gov.df.fap.service.util.dao.GeneralDAO;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * Stand-in for the fap platform's DaoSupport: genericQuery fills beans from the aliases, case ignored.
 */
@Component("df.fap.daoSupport")
public class DaoSupport {

    @Autowired
    @Qualifier("generalDAO")
    private GeneralDAO generalDAO;

    public List genericQuery(String sql, Class clazz) {
        return generalDAO.findBeanBySql(sql, null, clazz);
    }
}
