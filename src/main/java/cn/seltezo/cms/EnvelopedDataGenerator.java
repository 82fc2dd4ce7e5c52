package cn.seltezo.cms;

import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSTypedData;
import org.bouncycastle.cms.RecipientInfoGenerator;
import org.bouncycastle.operator.OutputEncryptor;

/**
 * Encrypts content once under a fresh content key and adds that key for each recipient.
 */
public class EnvelopedDataGenerator {

	private final CMSEnvelopedDataGenerator generator = new CMSEnvelopedDataGenerator();

	public void addRecipient(RecipientInfoGenerator recipient) {
		generator.addRecipientInfoGenerator(recipient);
	}

	public EnvelopedData generate(CMSTypedData content, OutputEncryptor encryptor) throws CMSException {
		return new EnvelopedData(generator.generate(content, encryptor).toASN1Structure());
	}
}
