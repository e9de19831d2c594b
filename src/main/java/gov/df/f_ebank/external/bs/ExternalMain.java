/*
 * Entry point: builds a Spring context from applicationContext.xml on the class path, keeping no
 * reference.
 */
package gov.df.f_ebank.external.bs;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * 启动：加载spring上下文，ExternalInitBean随之启动socket服务
 */
public class ExternalMain {

	public static void main(String[] args) {
		new ClassPathXmlApplicationContext("applicationContext.xml");
	}
}
