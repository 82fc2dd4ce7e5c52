package cn.seltezo.cms;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.DefaultDigestAlgorithmIdentifierFinder;
import org.bouncycastle.operator.DigestCalculator;
import org.bouncycastle.operator.DigestCalculatorProvider;
import org.bouncycastle.operator.OperatorCreationException;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Makes the SignerInfo of one signer. The digest algorithm is the one of the signer's signature
 * algorithm. Unless directSignature is set, the content type and the content digest are signed as
 * signed attributes; otherwise the content itself is signed.
 */
public class SignerInfoGenerator {

	private final SignerIdentifier signerId;

	private final ContentSigner signer;

	private final DigestCalculator digester;

	private final boolean directSignature;

	public SignerInfoGenerator(SignerIdentifier signerId, ContentSigner signer,
			DigestCalculatorProvider digestProvider, boolean directSignature) throws OperatorCreationException {
		this.signerId = signerId;
		this.signer = signer;
		this.digester = digestProvider.get(
				new DefaultDigestAlgorithmIdentifierFinder().find(signer.getAlgorithmIdentifier()));
		this.directSignature = directSignature;
	}

	SignerInfo generate(ASN1ObjectIdentifier contentType, byte[] content) throws CMSException {
		try {
			write(digester.getOutputStream(), content);
			ASN1Set signedAttrs = null;
			byte[] toSign = content;
			if (!directSignature) {
				ASN1EncodableVector attrs = new ASN1EncodableVector();
				attrs.add(new Attribute(CMSAttributes.contentType, new DERSet(contentType)));
				attrs.add(new Attribute(CMSAttributes.messageDigest, new DERSet(new DEROctetString(digester.getDigest()))));
				signedAttrs = new DERSet(attrs);
				toSign = signedAttrs.getEncoded(ASN1Encoding.DER);
			}
			write(signer.getOutputStream(), toSign);
			return new SignerInfo(signerId, digester.getAlgorithmIdentifier(), signedAttrs,
					signer.getAlgorithmIdentifier(), new DEROctetString(signer.getSignature()), null);
		} catch (IOException e) {
			throw new CMSException("cannot sign content", e);
		}
	}

	private static void write(OutputStream out, byte[] data) throws IOException {
		out.write(data);
		out.close();
	}
}
