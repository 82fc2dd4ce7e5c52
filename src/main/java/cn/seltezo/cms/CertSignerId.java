package cn.seltezo.cms;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cms.SignerId;

import java.math.BigInteger;
import java.security.cert.X509Certificate;

/**
 * A signer id that also carries the certificate the signer was verified with.
 */
public class CertSignerId extends SignerId {

	private X509Certificate certificate;

	public CertSignerId(X500Name issuer, BigInteger serialNumber, byte[] subjectKeyId) {
		super(issuer, serialNumber, subjectKeyId);
	}

	public void setCertificate(X509Certificate certificate) {
		this.certificate = certificate;
	}
}
