/*
 * Returns the standard Base64 bytes of the input through the JDK encoder.
 */
package gov.df.f_ebank.service.util;

/**
 * Base64编码
 */
public class Base64 {

	public static byte[] encode(byte[] data) {
		return java.util.Base64.getEncoder().encode(data);
	}
}
