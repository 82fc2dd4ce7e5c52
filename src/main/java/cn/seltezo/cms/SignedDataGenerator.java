package cn.seltezo.cms;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.BEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSTypedData;
import org.bouncycastle.util.Store;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Signs content with each added signer into a CMS SignedData that carries the added certificates.
 */
public class SignedDataGenerator {

	private final List<SignerInfoGenerator> signerInfoGenerators = new ArrayList<SignerInfoGenerator>();

	private final List certificates = new ArrayList();

	public void addSignerInfoGenerator(SignerInfoGenerator generator) {
		signerInfoGenerators.add(generator);
	}

	public void addCertificates(Store certStore) throws CMSException {
		certificates.addAll(CmsUtils.getCertificatesFromStore(certStore));
	}

	/**
	 * With encapsulate unset the content is left out of the message (a detached signature).
	 */
	public SignedDataInfo generate(CMSTypedData content, boolean encapsulate) throws CMSException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			content.write(bytes);
		} catch (IOException e) {
			throw new CMSException("cannot read content", e);
		}
		ASN1EncodableVector digestAlgorithms = new ASN1EncodableVector();
		ASN1EncodableVector signerInfos = new ASN1EncodableVector();
		for (SignerInfoGenerator generator : signerInfoGenerators) {
			SignerInfo info = generator.generate(content.getContentType(), bytes.toByteArray());
			digestAlgorithms.add(SignedDataHelper.INSTANCE.normalizeAlgorithm(info.getDigestAlgorithm()));
			signerInfos.add(info);
		}
		ContentInfo encapContent = new ContentInfo(content.getContentType(),
				encapsulate ? new BEROctetString(bytes.toByteArray()) : null);
		SignedData signedData = new SignedData(new DERSet(digestAlgorithms), encapContent,
				certificates.isEmpty() ? null : CmsUtils.toSet(certificates), null, new DERSet(signerInfos));
		return new SignedDataInfo(content, new ContentInfo(CMSObjectIdentifiers.signedData, signedData));
	}
}
