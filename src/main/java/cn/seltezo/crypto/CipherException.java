/*
 * Checked CryptoException subtype built from a message, optionally with its underlying cause.
 */
package cn.seltezo.crypto;

public class CipherException extends CryptoException {
    public CipherException(String message) {
        super(message);
    }

    public CipherException(String message, Throwable cause) {
        super(message, cause);
    }
}
