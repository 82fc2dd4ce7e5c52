/*
 * Checked exception base for CipherException and SignatureException2; each constructor hands its
 * message and cause unchanged to Exception.
 */
package cn.seltezo.crypto;

public class CryptoException extends Exception {
    public CryptoException() {
        super();
    }

    public CryptoException(String message) {
        super(message);
    }

    public CryptoException(String message, Throwable cause) {
        super(message, cause);
    }

    public CryptoException(Throwable cause) {
        super(cause);
    }
}
