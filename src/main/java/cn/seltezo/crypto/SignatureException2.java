/*
 * CryptoException subtype whose two constructors forward a message and an optional cause.
 */
package cn.seltezo.crypto;

public class SignatureException2 extends CryptoException {
    public SignatureException2(String message) {
        super(message);
    }

    public SignatureException2(String message, Throwable cause) {
        super(message, cause);
    }
}
