package gov.df.fap.service.util.sessionmanager;

import gov.df.fap.service.util.dao.GeneralDAO;
import gov.df.fap.util.date.DateHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Stand-in for the fap platform's SessionUtil: holds the Spring context (declared first in
 * applicationContext.xml) and the user context of the current thread.
 */
public class SessionUtil implements ApplicationContextAware {

    private static ApplicationContext context;

    private static final ThreadLocal userInfoContext = new ThreadLocal() {
        protected Object initialValue() {
            return new UserInfoContext();
        }
    };

    public void setApplicationContext(ApplicationContext applicationContext) {
        context = applicationContext;
    }

    /** the bean of that name, null for an unknown name */
    public static Object getServerBean(String name) {
        return context.containsBean(name) ? context.getBean(name) : null;
    }

    public static UserInfoContext getUserInfoContext() {
        return (UserInfoContext) userInfoContext.get();
    }

    /** the context's rg_code, else the App_Curr_Region value of sys_userpara */
    public static String getRgCode() {
        String rgCode = (String) getUserInfoContext().getAttribute("rg_code");
        if (rgCode == null) {
            List list = ((GeneralDAO) getServerBean("generalDAO"))
                    .findBySql("select chr_value from sys_userpara where chr_code='App_Curr_Region'");
            rgCode = list.isEmpty() ? null : (String) ((Map) list.get(0)).get("chr_value");
        }
        return rgCode;
    }

    /** the context's set_year, else this year */
    public static String getLoginYear() {
        String setYear = (String) getUserInfoContext().getAttribute("set_year");
        return setYear == null ? String.valueOf(DateHandler.getCurrentYear()) : setYear;
    }

    public static class UserInfoContext {

        private Map attributes = new HashMap();

        public Object getAttribute(String key) {
            return attributes.get(key);
        }

        public void setAttribute(String key, Object value) {
            attributes.put(key, value);
        }
    }
}
