package cn.seltezo.crypto.pki.core.cms.jce;

import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;

import java.security.PrivateKey;

/**
 * Recovers the content key of an enveloped message with the recipient's private key.
 */
public class PrivateKeyRecipient extends JceKeyTransEnvelopedRecipient {

	public PrivateKeyRecipient(PrivateKey recipientKey) {
		super(recipientKey);
	}
}
