package cn.seltezo.cms;

import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.Recipient;
import org.bouncycastle.cms.RecipientInformation;

/**
 * One recipient of an EnvelopedData message.
 */
public class RecipientInfo {

	private final RecipientInformation recipient;

	RecipientInfo(RecipientInformation recipient) {
		this.recipient = recipient;
	}

	/**
	 * Decrypts the content with the recipient's key.
	 */
	public byte[] getContent(Recipient decryptor) throws CMSException {
		return recipient.getContent(decryptor);
	}
}
