package cn.seltezo.crypto.pki.core.cms.jce;

import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;

import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

/**
 * Key transport recipient: the content key is encrypted under the certificate's public key.
 */
public class CertRecipientInfoGenerator extends JceKeyTransRecipientInfoGenerator {

	public CertRecipientInfoGenerator(X509Certificate recipientCert) throws CertificateEncodingException {
		super(recipientCert);
	}
}
