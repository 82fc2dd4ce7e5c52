package cn.seltezo.cms;

import cn.seltezo.crypto.pki.core.operator.AlgorithmFinder;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessable;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignerDigestMismatchException;
import org.bouncycastle.cms.SignerId;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationVerifier;

import java.util.Collections;

/**
 * One signer of a SignedData message, checked against the content or against a digest computed
 * elsewhere.
 */
public class SignerInfo extends SignerInformation {

	private final CertSignerId signerId;

	public SignerInfo(org.bouncycastle.asn1.cms.SignerInfo info, ASN1ObjectIdentifier contentType,
			CMSProcessable content, PrecomputedDigest digest, AlgorithmFinder algorithmFinder) {
		super(toSignerInformation(info, contentType, content, digest));
		SignerId sid = getSID();
		this.signerId = new CertSignerId(sid.getIssuer(), sid.getSerialNumber(), sid.getSubjectKeyIdentifier());
	}

	// BouncyCastle builds a SignerInformation only from a whole SignedData: wrap this signer in one.
	private static SignerInformation toSignerInformation(org.bouncycastle.asn1.cms.SignerInfo info,
			ASN1ObjectIdentifier contentType, CMSProcessable content, PrecomputedDigest digest) {
		SignedData signedData = new SignedData(new DERSet(info.getDigestAlgorithm()),
				new ContentInfo(contentType, null), null, null, new DERSet(info));
		ContentInfo contentInfo = new ContentInfo(CMSObjectIdentifiers.signedData, signedData);
		try {
			CMSSignedData cms = digest == null ? new CMSSignedData(content, contentInfo)
					: new CMSSignedData(Collections.singletonMap(
							info.getDigestAlgorithm().getAlgorithm().getId(), digest.getDigest()), contentInfo);
			return cms.getSignerInfos().getSigners().iterator().next();
		} catch (CMSException e) {
			throw new IllegalArgumentException("bad signer info", e);
		}
	}

	/**
	 * False also when the content does not match the signed message digest.
	 */
	@Override
	public boolean verify(SignerInformationVerifier verifier) throws CMSException {
		try {
			return super.verify(verifier);
		} catch (CMSSignerDigestMismatchException e) {
			return false;
		}
	}

	public CertSignerId getSignerId() {
		return signerId;
	}

	public AlgorithmIdentifier getDigestAlgorithmId() {
		return getDigestAlgorithmID();
	}

	public org.bouncycastle.asn1.cms.SignerInfo toAsn1() {
		return toASN1Structure();
	}
}
