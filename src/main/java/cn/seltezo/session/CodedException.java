/*
 * Checked exception carrying a numeric status that getMessage prefixes in hex; for example, code
 * 255 with text "bad" gives "[ERR: 0xff] bad".
 */
package cn.seltezo.session;

public class CodedException extends Exception {

	private final int code;

	public CodedException(int status, String message) {
		super(message);
		this.code = status;
	}

	public int getCode() {
		return code;
	}

	@Override
	public String getMessage() {
		return "[ERR: 0x" + Integer.toHexString(code) + "] " + super.getMessage();
	}
}
