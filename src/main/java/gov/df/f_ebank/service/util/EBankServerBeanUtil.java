/*
 * Keeps the Spring context in a static field when Spring creates this component, so static code
 * can look up beans by type.
 */
package gov.df.f_ebank.service.util;

import java.util.Map;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 按类型获取spring托管的Bean
 */
@Component
public class EBankServerBeanUtil implements ApplicationContextAware {

	private static ApplicationContext context;

	public void setApplicationContext(ApplicationContext applicationContext) {
		context = applicationContext;
	}

	/**
	 * @return map-bean名称,bean实例
	 */
	public static Map getBeanByType(Class type) {
		// A call made before the context is set throws NullPointerException.
		return context.getBeansOfType(type);
	}
}
