package cn.seltezo.cms;

import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.RecipientInformation;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A CMS EnvelopedData message held as its ContentInfo; the content type of the ContentInfo is
 * kept as given (the standard or the SM2 envelopedData OID).
 */
public class EnvelopedData {

	private final ContentInfo contentInfo;

	private final CMSEnvelopedData envelopedData;

	public EnvelopedData(ContentInfo contentInfo) throws CMSException {
		this.contentInfo = contentInfo;
		this.envelopedData = new CMSEnvelopedData(contentInfo);
	}

	public EnvelopedData(InputStream in) throws CMSException {
		this(CmsUtils.readContentInfo(in));
	}

	public ContentInfo getContentInfo() {
		return contentInfo;
	}

	public RecipientInfoStore getRecipientInfos() {
		List<RecipientInfo> recipients = new ArrayList<RecipientInfo>();
		for (RecipientInformation recipient : envelopedData.getRecipientInfos().getRecipients()) {
			recipients.add(new RecipientInfo(recipient));
		}
		return new RecipientInfoStore(recipients);
	}
}
