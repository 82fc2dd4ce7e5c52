/*
 * Token that also exposes a certificate, its private key, a CA certificate, an alias and a secret
 * string.
 */
package cn.seltezo.session.keystore;

import java.security.PrivateKey;
import java.security.cert.Certificate;

public interface Credential extends Token {

	public Certificate getCertificate();

	public PrivateKey getPrivateKey();

	public Certificate getCaCertificate();

	public String getAlias();

	public String getSecret();

}
