/*
 * Checked exception with a message and an optional cause, for session failures.
 */
package cn.seltezo.session;

public class SessionException extends Exception {

	public SessionException(String message) {
		super(message);		
	}
	public SessionException(String message, Throwable cause) {
		super(message, cause);		
	}
}
