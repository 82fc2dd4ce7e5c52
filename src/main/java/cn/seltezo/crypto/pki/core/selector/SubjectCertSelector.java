package cn.seltezo.crypto.pki.core.selector;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.util.Selector;

import java.io.IOException;
import java.util.Arrays;

/**
 * Selects the certificate holders whose encoded subject equals the one set.
 */
public class SubjectCertSelector implements Selector {

	private byte[] subject;

	public void setSubject(byte[] subject) {
		this.subject = subject;
	}

	@Override
	public boolean match(Object obj) {
		if (!(obj instanceof X509CertificateHolder)) {
			return false;
		}
		try {
			return Arrays.equals(subject, ((X509CertificateHolder) obj).getSubject().getEncoded());
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public Object clone() {
		SubjectCertSelector copy = new SubjectCertSelector();
		copy.subject = subject;
		return copy;
	}
}
