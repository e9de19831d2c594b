/*
 * Maps a message data type to its handler: the message type configuration is loaded once, and each
 * handler, made from the configured class name, is kept in a concurrent map per data type.
 * getInterfaceByDataType first tries to create the class by reflection and, when no class of that
 * name exists, looks up a server bean under the same name. getType and isOrBatchMsg read the same
 * cached configuration, so a data type that is missing or has no class name fails with a
 * RuntimeException.
 */
package gov.df.f_ebank.external.util;

import gov.df.f_ebank.external.bean.InterfaceType;
import gov.df.f_ebank.external.ibs.IAgentInvoke;
import gov.df.fap.service.util.sessionmanager.SessionUtil;
import gov.df.fap.util.StringUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BankReflectionUtil {

    /**
     * <code>interfaceImpMap</code>表示:按报文类型缓存的接口处理类实例
     */
    private static final Map interfaceImpMap = new ConcurrentHashMap();

    private BankReflectionUtil() {
    }

    // dataTypeMapping表示不同报文类型的配置关系
    private static Map dataTypeMapping = null;

    /**
     * 根据数据类型获取报文类型配置，每种数据类型都对应一个实现类
     */
    public static InterfaceType getType(String data_type) {
        // The configuration is read only on first use and then kept, so later table changes are
        // not seen.
        if (dataTypeMapping == null)
            dataTypeMapping = AgentServiceTools.getInfTypes();

        InterfaceType interType = (InterfaceType) dataTypeMapping.get(data_type);
        if (interType == null || StringUtil.isEmpty(interType.getClassName()))
            throw new RuntimeException("没有编号为" + data_type + "的报文类型，请检查配置!");
        return interType;
    }

    /**
     * Desc: 根据报文类型获取接口处理类
     * 
     * @param data_type
     * @return
     */
    public static IAgentInvoke getInterfaceByDataType(String data_type) {
        IAgentInvoke inter = (IAgentInvoke) interfaceImpMap.get(data_type);
        // One handler instance per data type is reused for every call.
        if (inter != null)
            return inter;
        InterfaceType interType = getType(data_type);
        String className = interType.getClassName();
        try {
            Class infClass = Class.forName(className);
            inter = (IAgentInvoke) infClass.newInstance();
        } catch (ClassNotFoundException ex) {
            // A class name that cannot be loaded is tried as a server bean name before failing.
            inter = (IAgentInvoke) SessionUtil.getServerBean(className);
            if (inter == null)
                throw new RuntimeException("数据类型" + data_type + "根据关键字" + className + "初始化实例失败，请检查配置!", ex);
        } catch (InstantiationException e2) {
            throw new RuntimeException("数据类型" + data_type + "根据关键字" + className + "初始化实例失败，请检查配置!", e2);
        } catch (IllegalAccessException e3) {
            throw new RuntimeException("数据类型" + data_type + "根据关键字" + className + "初始化实例失败，请检查配置!", e3);
        }
        interfaceImpMap.put(data_type, inter);
        return inter;
    }
    
    public static boolean isOrBatchMsg(String data_type) {
        InterfaceType type = getType(data_type);
        // Num mode 1 marks a batch message type.
        return type.getNumMode() == 1;
    }
}
