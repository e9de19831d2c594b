/*
 * Unchecked wrapper for a causing exception, with or without its own message.
 */
package gov.df.f_ebank.util.exception;

/**
 * 业务异常（非受检）
 */
public class BaseException extends RuntimeException {

	private static final long serialVersionUID = -3651228460719012287L;

	public BaseException(Throwable cause) {
		super(cause);
	}

	public BaseException(String message, Throwable cause) {
		super(message, cause);
	}
}
