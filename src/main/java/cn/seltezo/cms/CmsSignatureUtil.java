/*
 * Wraps CMS building and checking around the project's CMS helpers: sign and signChain produce
 * enveloped data addressed to one or more certificates, createSignedData builds a single-signer
 * SignedData, the verify methods check each signer of a SignedData, and decrypt recovers enveloped
 * content with a private key. The verify methods walk every SignerInfo, take its certificate from
 * the message's own store, optionally check that certificate against an issuer found in a caller
 * store, and record the outcome in a VerificationResult. Provider choice is shared through one
 * static field read at class load, with the JCA default used when that provider is absent.
 */
package cn.seltezo.cms;

import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.cert.CertException;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.SignerId;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.DefaultSignatureAlgorithmIdentifierFinder;
import org.bouncycastle.operator.DigestCalculatorProvider;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.util.CollectionStore;
import org.bouncycastle.util.Store;
import cn.seltezo.crypto.cms.CmsOids;
import cn.seltezo.crypto.pki.core.cms.jce.CertRecipientInfoGenerator;
import cn.seltezo.crypto.pki.core.cms.jce.ContentEncryptorBuilder;
import cn.seltezo.crypto.pki.core.cms.jce.PrivateKeyRecipient;
import cn.seltezo.crypto.pki.core.cms.jce.SignerVerifierBuilder;
import cn.seltezo.crypto.pki.core.operator.AlgorithmFinder;
import cn.seltezo.crypto.pki.core.operator.jce.DigestCalculatorProviderBuilder;
import cn.seltezo.crypto.pki.core.operator.jce.SignerBuilder;
import cn.seltezo.crypto.pki.core.operator.jce.VerifierProviderBuilder;
import cn.seltezo.crypto.pki.core.selector.SubjectCertSelector;
import cn.seltezo.security.AlgorithmSupport;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CmsSignatureUtil {
	/**
	 * Looked up once when the class loads, so it is null if no provider of this name is registered
	 * by then, and later registration is not seen.
	 */
	private static Provider smProvider = Security.getProvider("TopSM");

	/**
	 * verify trust result
	 */
	public enum VerifyResult {
		Success, Failed, UnTrusted;
	}

	/**
	 * Encapsulate the verification results and all signers
	 */
	public static final class VerificationResult {
		
		private byte[] content;
		/**
		 * Ids of signers that passed every check the calling verify method made.
		 */
		private Set<SignerId> signers = new HashSet<SignerId>();
		/**
		 * Ids of signers that did not pass, with the reason; in one verify call each signer id
		 * goes either here or into signers, never both.
		 */
		private Map<SignerId, VerifyResult> results = new HashMap<SignerId, VerifyResult>(); 

		VerificationResult() {
		}

		void setContent(byte[] content) {
			this.content = content;
		}

		void addSigner(SignerId signer) {
			this.signers.add(signer);
		}
		
		void addSignerResult(SignerId signer, VerifyResult result) {
			this.results.put(signer, result);
		}

		/**
		 * Returns the stored array itself, which is whatever the caller passed as data and may be
		 * null.
		 */
		public byte[] getContent() {
			return content;
		}

		public Set<SignerId> getSigners() {
			return signers;
		}
		
		public Map<SignerId, VerifyResult> getResults() {
			return results;
		}
	}

	public static EnvelopedData sign(byte[] data, Certificate cert, ASN1ObjectIdentifier hash)
			throws CMSException, CertificateEncodingException {
		// The with_content flag is chosen from the certificate's public key algorithm name through
		// AlgorithmSupport.
		return sign(data, cert, hash, AlgorithmSupport.needsContentInfo(cert.getPublicKey().getAlgorithm()));
	}

	public static EnvelopedData sign(byte[] data, Certificate cert, ASN1ObjectIdentifier hash, boolean with_content)
			throws CMSException, CertificateEncodingException {
		// One recipient is built from the certificate, so the cast fails with ClassCastException
		// for a non-X.509 certificate.
		EnvelopedDataGenerator generator = new EnvelopedDataGenerator();

		generator.addRecipient(new CertRecipientInfoGenerator((X509Certificate) cert));

		EnvelopedData cms_signeddata = generator.generate(new CmsProcessableBytes(data), new ContentEncryptorBuilder(hash).build());
		// Rewraps the generated content under CmsOids.envelopedDataOid as a new ContentInfo,
		// keeping the inner content unchanged.
		if (with_content == true) {
			ContentInfo content_info = new ContentInfo(CmsOids.envelopedDataOid, cms_signeddata.getContentInfo().getContent());
			cms_signeddata = new EnvelopedData(content_info);
		} 

		return cms_signeddata;
	}

	public static EnvelopedData signChain(byte[] data, Certificate[] chain, ASN1ObjectIdentifier hash,  boolean with_content)
			throws CMSException, CertificateEncodingException {
		EnvelopedDataGenerator generator = new EnvelopedDataGenerator();

		// Each chain element becomes its own recipient, in array order.
		for (Certificate cert : chain) {
			generator.addRecipient(new CertRecipientInfoGenerator((X509Certificate) cert));
		}

		EnvelopedData cms_signeddata = generator.generate(new CmsProcessableBytes(data), new ContentEncryptorBuilder(hash).build());
		List<X509CertificateHolder> cert_holders = new ArrayList<X509CertificateHolder>();

		if (with_content == true) {
			ContentInfo content_info = new ContentInfo(CmsOids.envelopedDataOid, cms_signeddata.getContentInfo().getContent());
			cms_signeddata = new EnvelopedData(content_info);
		}		

		return cms_signeddata;
	}

	public static SignedDataInfo createSignedData(byte [] data, PrivateKey key, Certificate certificate,
				Provider provider, boolean with_content)
		throws CMSException, OperatorCreationException, CertificateEncodingException {
		// The certificate is re-parsed from its DER encoding so its TBS part can supply the
		// issuer, serial and signature algorithm below.
		org.bouncycastle.asn1.x509.Certificate asn1cert = org.bouncycastle.asn1.x509.Certificate.getInstance(certificate.getEncoded());
		TBSCertificate tbs_cert = asn1cert.getTBSCertificate();

		ASN1EncodableVector digest_algs;
    	digest_algs = new ASN1EncodableVector();
        digest_algs.add(tbs_cert.getIssuer());
		digest_algs.add(tbs_cert.getSerialNumber());

        // Issuer is added before serial, which is the element order IssuerAndSerialNumber expects
        // in its sequence.
        IssuerAndSerialNumber set = new IssuerAndSerialNumber(new DERSequence(digest_algs));
		SignerIdentifier digestAlgId = new SignerIdentifier(set);

		// The certificate's signature algorithm is its issuer's: where the issuer's key is of
		// another kind (RSA or EC) than the signer's, its digest is kept with the signer's kind.
		String sig_oid = tbs_cert.getSignature().getAlgorithm().getId();
		String sig_name = new AlgorithmFinder().getAlgorithmName(tbs_cert.getSignature().getAlgorithm());
		boolean rsa_key = "RSA".equals(key.getAlgorithm());
		// Example: a certificate signed with SHA256WITHRSA and an EC signing key give "SHA256" +
		// "WITHECDSA" = SHA256WITHECDSA. A name without "WITH" makes indexOf return -1 and
		// substring throw StringIndexOutOfBoundsException.
		if (rsa_key != sig_name.contains("RSA")) {
			sig_oid = new DefaultSignatureAlgorithmIdentifierFinder().find(sig_name.substring(0, sig_name.indexOf("WITH"))
					+ (rsa_key ? "WITHRSA" : "WITHECDSA")).getAlgorithm().getId();
		}
		SignerBuilder signer_builder = new SignerBuilder(sig_oid);
		// A null provider leaves the SignerBuilder on its default provider.
		if (provider != null) {
			signer_builder.setProvider(provider);
		}

		ContentSigner sig_signer = signer_builder.build(key);
		DigestCalculatorProvider dig_calculator = new DigestCalculatorProviderBuilder().build();

		SignerInfoGenerator signerInfoGen = new SignerInfoGenerator(digestAlgId, sig_signer, dig_calculator, false);
		SignedDataGenerator generator = new SignedDataGenerator();
		generator.addSignerInfoGenerator(signerInfoGen);
		// Only the signer's own certificate is placed in the certificate store, not its chain.
		List cert_holders = new ArrayList();
		cert_holders.add(new X509CertificateHolder(asn1cert));
		generator.addCertificates(new CollectionStore(cert_holders));

		return generator.generate(new CmsProcessableBytes(data), with_content);
	}

	public static SignedDataInfo createSignedData(byte [] data, PrivateKey key, Certificate certificate,
				Provider provider)
		throws CMSException, OperatorCreationException, CertificateEncodingException {
		// Always embeds the content.
		return createSignedData(data, key, certificate, provider, true);
	}

	public static VerificationResult verify(
			InputStream signed, Store certstore)
			throws CertException, CMSException, OperatorCreationException, IOException,
			CertificateException {

		return verify(new SignedDataInfo(signed), certstore);
	}

	public static VerificationResult verify(SignedDataInfo cmssd, Store certstore)
			throws CertException, CMSException, OperatorCreationException, IOException,
			CertificateException {

		byte[] content = null;
		// With detached content there is no content source, so null is passed on and stored as the
		// result's content.
		if (cmssd.getContentSource() != null) {
			content = (byte[]) cmssd.getContentSource().getContent();
		}
		return verify(cmssd, certstore, content);
	}

	public static VerificationResult verify(
			InputStream signed, Store certstore, byte[] data)
			throws CertException, CMSException, OperatorCreationException, IOException,
			CertificateException {

		return verify(new SignedDataInfo(signed), certstore, data);
	}

	public static VerificationResult verify(SignedDataInfo cmssd,
			Store certstore, byte[] data) throws CertException,
			CMSException, OperatorCreationException, IOException,
			CertificateException {

		SignerInfoStore signer_infos = cmssd.getSignerInfos();
		Store cert_store = cmssd.getCertificates();

		// Every SignerInfo is checked in turn; a failing one is recorded and the loop moves to the
		// next rather than stopping.
		Collection<SignerInfo> signers = signer_infos.getSigners();

		Iterator<SignerInfo> it = signers.iterator();

		VerificationResult result = new VerificationResult();
		while (it.hasNext()) {
			SignerInfo signer = it.next();
			Collection cert_collection = cert_store.getMatches(signer.getSignerId());

			// Only the first certificate matching the signer id is used; an empty match makes
			// next() throw NoSuchElementException.
			X509CertificateHolder certHolder = (X509CertificateHolder) cert_collection.iterator().next();

			if (data != null) {
				System.out.println();
			}

			// Trust check: looks in the caller's store for a certificate whose subject equals the
			// signer certificate's issuer, one level only.
			if (certstore != null) {
				SubjectCertSelector signerstore_constraints = new SubjectCertSelector();
				signerstore_constraints
						.setSubject(certHolder.getIssuer().getEncoded());

				Collection signer_certlist = certstore
						.getMatches(signerstore_constraints);

				// No such issuer means the signer is UnTrusted and its content signature is not
				// checked at all.
				if (signer_certlist.size() < 1) {
					result.addSignerResult(signer.getSignerId(), VerifyResult.UnTrusted);
					continue;
				}
				X509CertificateHolder trustCert = (X509CertificateHolder) signer_certlist
						.iterator().next();

				// Only the first issuer match is tried; another certificate with the same subject
				// is never considered.
				if (!certHolder.isSignatureValid(new VerifierProviderBuilder().build(trustCert))) {
					result.addSignerResult(signer.getSignerId(), VerifyResult.UnTrusted);
					continue;
				} 
			}
			// Runs only after the trust check passed or was skipped because certstore was null.
			if (!signer.verify(new SignerVerifierBuilder().build(certHolder))) {
				result.addSignerResult(signer.getSignerId(), VerifyResult.Failed);
				continue;
			} else {
				result.addSigner(signer.getSignerId());
			}
		}

		// The content is taken from the data argument as given.
		result.setContent(data);
		return result;
	}

	/**
	 * Same lookup and trust check as verify, but the signer's signature over the content is never
	 * verified; passing means only that the signer certificate chains to one issuer in certstore.
	 */
	public static VerificationResult verifyTrusted(SignedDataInfo cmssd,
			Store certstore, byte[] data) throws CertException,
			OperatorCreationException, IOException,
			CertificateException {

		SignerInfoStore signer_infos = cmssd.getSignerInfos();
		Store cert_store = cmssd.getCertificates();

		Collection<SignerInfo> signers = signer_infos.getSigners();

		Iterator<SignerInfo> it = signers.iterator();

		VerificationResult result = new VerificationResult();
		while (it.hasNext()) {
			SignerInfo signer = it.next();
			Collection cert_collection = cert_store.getMatches(signer.getSignerId());

			X509CertificateHolder certHolder = (X509CertificateHolder) cert_collection.iterator().next();
			// Converted to a provider-built X509Certificate so its key algorithm can be read and
			// the id can carry it.
			X509Certificate cert = getCertificate(certHolder);
			signer.getSignerId().setCertificate(cert);		
			if (data != null) {
				System.out.println();
			}

			if (certstore != null) {
				SubjectCertSelector signerstore_constraints = new SubjectCertSelector();
				signerstore_constraints
						.setSubject(certHolder.getIssuer().getEncoded());

				Collection signer_certlist = certstore
						.getMatches(signerstore_constraints);

				if (signer_certlist.size() < 1) {
					result.addSignerResult(signer.getSignerId(), VerifyResult.UnTrusted);
					continue;
				}
				X509CertificateHolder trustCert = (X509CertificateHolder) signer_certlist
						.iterator().next();

				VerifierProviderBuilder builder = new VerifierProviderBuilder();
				// the SM provider is not used for RSA keys
				Provider verifyProvider = smProvider;
				if (cert.getPublicKey().getAlgorithm().equals("RSA")) {
					verifyProvider = null;
				}
				if (verifyProvider != null) {
					builder.setProvider(verifyProvider);
				} 
				if (!certHolder.isSignatureValid(builder.build(trustCert))) {
					result.addSignerResult(signer.getSignerId(), VerifyResult.UnTrusted);
					continue;
				} 
			}
			// With a null certstore no check is made, so every signer is accepted.
			result.addSigner(signer.getSignerId());
		}

		result.setContent(data);
		return result;
	}

	/**
	 * Verify Cms signature by using specified certificate.
	 * 
	 * @param cmssd
	 *        the Cms SignedData to verify.
	 * @param data
	 *        the content stored in the result.
	 * @param cert
	 *        the certificate to verify signatures in Cms SignedData.
	 * @return the verification result of each signer.
	 */
	public static VerificationResult verifyWithCertificate(
			SignedDataInfo cmssd, byte[] data, X509Certificate cert)
			throws CMSException, OperatorCreationException {

		SignerInfoStore signer_infos = cmssd.getSignerInfos();

		Collection<SignerInfo> signers = signer_infos.getSigners();

		Iterator<SignerInfo> it = signers.iterator();

		VerificationResult result = new VerificationResult();

		while (it.hasNext()) {
			SignerInfo signer = it.next();

			// The same certificate is attached to and used for every signer, whatever the signer
			// id names.
			signer.getSignerId().setCertificate(cert);
			
			if (data != null) {
				System.out.println();
			}

			SignerVerifierBuilder verificationBuilder = new SignerVerifierBuilder();

			// Only SM2 keys get smProvider, and only when it was found at class load; other keys
			// use the builder's default.
			if (cert.getPublicKey().getAlgorithm().equals("SM2")) {
				if (smProvider != null) verificationBuilder.setProvider(smProvider);
			}
			if (!signer.verify(verificationBuilder.build(cert))) {
				result.addSignerResult(signer.getSignerId(), VerifyResult.Failed);
				continue;
			} else {
				result.addSigner(signer.getSignerId());
			}
		}

		result.setContent(data);
		return result;
	}

	public static X509Certificate getCertificate(X509CertificateHolder certHolder)
			throws IOException, CertificateException {
		CertificateFactory factory;
		// Using smProvider when present lets the parsed certificate carry that provider's key
		// types.
		if (smProvider == null) {
			factory = CertificateFactory.getInstance("X.509");
		} else {
			factory = CertificateFactory.getInstance("X.509", smProvider);
		}
		InputStream in = new ByteArrayInputStream(certHolder
				.toASN1Structure().getEncoded());
		// Example: getCertificate of the holder taken from a SignedData gives the X509Certificate
		// that verifyTrusted attaches to the signer id.
		X509Certificate cert = (X509Certificate) factory.generateCertificate(in);
		in.close();

		return cert;
	}

	public static byte[] decrypt(InputStream cms_in,
			PrivateKey decrypt_key, Provider provider) throws CMSException {
		// Parses the whole stream; a malformed message fails here with CMSException before any key
		// is tried.
		EnvelopedData parsed_signed_data = new EnvelopedData(cms_in);

		Collection recipient_infos = parsed_signed_data.getRecipientInfos().getRecipients();
		Iterator it = recipient_infos.iterator();

		// Keeps only the most recent failure, so the thrown exception describes the last recipient
		// tried.
		CMSException lastError = null;
		while (it.hasNext()) {
			RecipientInfo recipientInfo = (RecipientInfo) it.next();
			// The same private key is tried against each recipient in turn, with a fresh recipient
			// object each time.
			PrivateKeyRecipient decryptor = new PrivateKeyRecipient(decrypt_key);
			if (provider != null) {
				decryptor.setProvider(provider);
			}
			try {
				// Returns on the first recipient that decrypts, so later recipients are never
				// tried.
				return recipientInfo.getContent(decryptor);
			} catch (CMSException e) {
				lastError = e;
			}
		}
		// Reached only when every recipient failed.
		if (lastError != null) {
			throw lastError;
		}
		// Only an envelope with no recipients gets here, and the caller receives null.
		return null;
	}

	/**
	 * Pads the uppercase hex form to an even number of digits, for example 2748 gives "ABC", three
	 * digits, so the result is "0ABC".
	 */
	private static String toEvenHex(BigInteger bi) {
		String hex = bi.toString(16).toUpperCase();		
		if ((hex.length() % 2) == 1) {
			hex = new StringBuilder().append("0").append(hex).toString();
		}
		return hex;
	}   
}
