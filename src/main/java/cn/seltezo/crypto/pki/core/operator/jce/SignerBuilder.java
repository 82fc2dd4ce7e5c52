package cn.seltezo.crypto.pki.core.operator.jce;

import cn.seltezo.crypto.pki.core.operator.AlgorithmFinder;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * Builds a content signer for a signature algorithm given by its OID (such as a certificate's
 * signature algorithm).
 */
public class SignerBuilder extends JcaContentSignerBuilder {

	public SignerBuilder(String signatureOid) {
		super(new AlgorithmFinder().getAlgorithmName(new ASN1ObjectIdentifier(signatureOid)));
	}
}
