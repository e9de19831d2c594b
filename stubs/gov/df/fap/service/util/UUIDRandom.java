package gov.df.fap.service.util;

import gov.df.fap.service.util.dao.GeneralDAO;
import gov.df.fap.service.util.sessionmanager.SessionUtil;

import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the fap platform's UUIDRandom.
 */
public class UUIDRandom {

    public static String generate() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }

    /** the next value of the named database sequence */
    public static String generateNumberBySeqServer(String seqName) {
        GeneralDAO dao = (GeneralDAO) SessionUtil.getServerBean("generalDAO");
        return (String) ((Map) dao.findBySql("select " + seqName + ".nextval as num from dual").get(0)).get("num");
    }
}
