package cn.seltezo.crypto.pki.core.cms.jce;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;

/**
 * Builds the content encryptor for the given content-encryption algorithm OID.
 */
public class ContentEncryptorBuilder extends JceCMSContentEncryptorBuilder {

	public ContentEncryptorBuilder(ASN1ObjectIdentifier encryptionOid) {
		super(encryptionOid);
	}
}
