/*
 * Loads ebank.properties from the class path once, when the class is initialized; a missing file
 * leaves the set empty.
 */
package gov.df.f_ebank.util.common;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 读取类路径上的 ebank.properties；同名的JVM系统属性优先。
 */
public class PropertiesServerUtil {

	private static Properties properties = new Properties();

	static {
		InputStream in = PropertiesServerUtil.class.getClassLoader().getResourceAsStream("ebank.properties");
		try {
			if (in != null) {
				properties.load(in);
				in.close();
			}
		} catch (IOException e) {
			throw new RuntimeException("ebank.properties读取失败", e);
		}
	}

	public static String getProperty(String key) {
		// Returns null when neither source has the key; the two-argument form then substitutes its
		// default.
		return System.getProperty(key, properties.getProperty(key));
	}

	public static String getProperty(String key, String defaultValue) {
		String value = getProperty(key);
		return value == null ? defaultValue : value;
	}
}
