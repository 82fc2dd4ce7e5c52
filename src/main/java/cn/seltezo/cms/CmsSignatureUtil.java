package cn.seltezo.cms;

import cn.a.a.b.ab.av;
import cn.a.a.b.ab.bh;
import cn.a.a.b.bp;
import cn.a.a.b.c.am;
import cn.a.a.b.c.l;
import cn.a.a.b.c.t;
import cn.a.a.b.n_2;
import cn.a.a.d.i;
import cn.a.a.e.cg;
import cn.a.a.e.z;
import cn.a.a.o.j;
import cn.a.a.o.r;
import cn.a.a.r.f_2;
import cn.a.a.t.p;
import cn.seltezo.crypto.cms.CmsOids;
import cn.seltezo.crypto.pki.core.cms.jce.CertRecipientInfoGenerator;
import cn.seltezo.crypto.pki.core.cms.jce.ContentEncryptorBuilder;
import cn.seltezo.crypto.pki.core.cms.jce.PrivateKeyRecipient;
import cn.seltezo.crypto.pki.core.cms.jce.SignerVerifierBuilder;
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
		private Set<cg> signers = new HashSet<cg>();
		private Map<cg, VerifyResult> results = new HashMap<cg, VerifyResult>(); 

		VerificationResult() {
		}

		void setContent(byte[] content) {
			this.content = content;
		}

		void addSigner(cg signer) {
			this.signers.add(signer);
		}
		
		void addSignerResult(cg signer, VerifyResult result) {
			this.results.put(signer, result);
		}

		public byte[] getContent() {
			return content;
		}

		public Set<cg> getSigners() {
			return signers;
		}
		
		public Map<cg, VerifyResult> getResults() {
			return results;
		}
	}

	public static EnvelopedData sign(byte[] data, Certificate cert, n_2 hash)
			throws z, CertificateEncodingException {
		return sign(data, cert, hash, AlgorithmSupport.needsContentInfo(cert.getPublicKey().getAlgorithm()));
	}

	public static EnvelopedData sign(byte[] data, Certificate cert, n_2 hash, boolean with_content)
			throws z, CertificateEncodingException {
		EnvelopedDataGenerator generator = new EnvelopedDataGenerator();

		generator.addRecipient(new CertRecipientInfoGenerator((X509Certificate) cert));

		EnvelopedData cms_signeddata = generator.generate(new CmsProcessableBytes(data), new ContentEncryptorBuilder(hash).build());
		if (with_content == true) {
			l content_info = new l(CmsOids.envelopedDataOid, cms_signeddata.getContentInfo().f());
			cms_signeddata = new EnvelopedData(content_info);
		} 

		return cms_signeddata;
	}

	public static EnvelopedData signChain(byte[] data, Certificate[] chain, n_2 hash,  boolean with_content)
			throws z, CertificateEncodingException {
		EnvelopedDataGenerator generator = new EnvelopedDataGenerator();

		for (Certificate cert : chain) {
			generator.addRecipient(new CertRecipientInfoGenerator((X509Certificate) cert));
		}

		EnvelopedData cms_signeddata = generator.generate(new CmsProcessableBytes(data), new ContentEncryptorBuilder(hash).build());
		List<i> cert_holders = new ArrayList<i>();

		if (with_content == true) {
			l content_info = new l(CmsOids.envelopedDataOid, cms_signeddata.getContentInfo().f());
			cms_signeddata = new EnvelopedData(content_info);
		}		

		return cms_signeddata;
	}

	public static SignedDataInfo createSignedData(byte [] data, PrivateKey key, Certificate certificate,
				Provider provider, boolean with_content)
		throws z, r, CertificateEncodingException {
		bh asn1cert = bh.a(certificate.getEncoded());
		av tbs_cert = asn1cert.e();

		cn.a.a.b.e_2 digest_algs;
    	digest_algs = new cn.a.a.b.e_2();
        digest_algs.a(tbs_cert.i());
		digest_algs.a(tbs_cert.g());

        t set = new t(new bp(digest_algs));
		am digestAlgId = new am(set);

		SignerBuilder signer_builder = new SignerBuilder(
                       tbs_cert.h().h().e());
		if (provider != null) {
			signer_builder.setProvider(provider);
		}

		cn.a.a.o.c_2 sig_signer = signer_builder.build(key);
		j dig_calculator = new DigestCalculatorProviderBuilder().build();

		SignerInfoGenerator signerInfoGen = new SignerInfoGenerator(digestAlgId, sig_signer, dig_calculator, false);
		SignedDataGenerator generator = new SignedDataGenerator();
		generator.addSignerInfoGenerator(signerInfoGen);
		List cert_holders = new ArrayList();
		cert_holders.add(new i(asn1cert));
		generator.addCertificates(new cn.a.a.r.c_2(cert_holders));

		return generator.generate(new CmsProcessableBytes(data), with_content);
	}

	public static SignedDataInfo createSignedData(byte [] data, PrivateKey key, Certificate certificate,
				Provider provider)
		throws z, r, CertificateEncodingException {
		return createSignedData(data, key, certificate, provider, true);
	}

	public static VerificationResult verify(
			InputStream signed, f_2 certstore)
			throws cn.a.a.d.c_2, z, r, IOException,
			CertificateException {

		return verify(new SignedDataInfo(signed), certstore);
	}

	public static VerificationResult verify(SignedDataInfo cmssd, f_2 certstore)
			throws cn.a.a.d.c_2, z, r, IOException,
			CertificateException {

		byte[] content = null;
		if (cmssd.getContentSource() != null) {
			content = (byte[]) cmssd.getContentSource().b();
		}
		return verify(cmssd, certstore, content);
	}

	public static VerificationResult verify(
			InputStream signed, f_2 certstore, byte[] data)
			throws cn.a.a.d.c_2, z, r, IOException,
			CertificateException {

		return verify(new SignedDataInfo(signed), certstore, data);
	}

	public static VerificationResult verify(SignedDataInfo cmssd,
			f_2 certstore, byte[] data) throws cn.a.a.d.c_2,
			z, r, IOException,
			CertificateException {

		SignerInfoStore signer_infos = cmssd.getSignerInfos();
		f_2 cert_store = cmssd.getCertificates();

		Collection<SignerInfo> signers = signer_infos.getSigners();

		Iterator<SignerInfo> it = signers.iterator();

		VerificationResult result = new VerificationResult();
		while (it.hasNext()) {
			SignerInfo signer = it.next();
			Collection cert_collection = cert_store.a(signer.getSignerId());

			i certHolder = (i) cert_collection.iterator().next();

			if (data != null) {
				System.out.println();
			}

			if (certstore != null) {
				p signerstore_constraints = new p();
				signerstore_constraints
						.setSubject(certHolder.h().a());

				Collection signer_certlist = certstore
						.a(signerstore_constraints);

				if (signer_certlist.size() < 1) {
					result.addSignerResult(signer.getSignerId(), VerifyResult.UnTrusted);
					continue;
				}
				i trustCert = (i) signer_certlist
						.iterator().next();

				if (!certHolder.a(new VerifierProviderBuilder().build(trustCert))) {
					result.addSignerResult(signer.getSignerId(), VerifyResult.UnTrusted);
					continue;
				} 
			}
			if (!signer.verify(new SignerVerifierBuilder().build(certHolder))) {
				result.addSignerResult(signer.getSignerId(), VerifyResult.Failed);
				continue;
			} else {
				result.addSigner(signer.getSignerId());
			}
		}

		result.setContent(data);
		return result;
	}

	public static VerificationResult verifyTrusted(SignedDataInfo cmssd,
			f_2 certstore, byte[] data) throws cn.a.a.d.c_2,
			r, IOException,
			CertificateException {

		SignerInfoStore signer_infos = cmssd.getSignerInfos();
		f_2 cert_store = cmssd.getCertificates();

		Collection<SignerInfo> signers = signer_infos.getSigners();

		Iterator<SignerInfo> it = signers.iterator();

		VerificationResult result = new VerificationResult();
		while (it.hasNext()) {
			SignerInfo signer = it.next();
			Collection cert_collection = cert_store.a(signer.getSignerId());

			i certHolder = (i) cert_collection.iterator().next();
			X509Certificate cert = getCertificate(certHolder);
			signer.getSignerId().setCertificate(cert);		
			if (data != null) {
				System.out.println();
			}

			if (certstore != null) {
				SubjectCertSelector signerstore_constraints = new SubjectCertSelector();
				signerstore_constraints
						.setSubject(certHolder.h().a());

				Collection signer_certlist = certstore
						.a(signerstore_constraints);

				if (signer_certlist.size() < 1) {
					result.addSignerResult(signer.getSignerId(), VerifyResult.UnTrusted);
					continue;
				}
				i trustCert = (i) signer_certlist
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
				if (!certHolder.a(builder.build(trustCert))) {
					result.addSignerResult(signer.getSignerId(), VerifyResult.UnTrusted);
					continue;
				} 
			}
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
			throws z, r {

		SignerInfoStore signer_infos = cmssd.getSignerInfos();

		Collection<SignerInfo> signers = signer_infos.getSigners();

		Iterator<SignerInfo> it = signers.iterator();

		VerificationResult result = new VerificationResult();

		while (it.hasNext()) {
			SignerInfo signer = it.next();

			signer.getSignerId().setCertificate(cert);
			
			if (data != null) {
				System.out.println();
			}

			SignerVerifierBuilder verificationBuilder = new SignerVerifierBuilder();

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

	public static X509Certificate getCertificate(i certHolder)
			throws IOException, CertificateException {
		CertificateFactory factory;
		if (smProvider == null) {
			factory = CertificateFactory.getInstance("X.509");
		} else {
			factory = CertificateFactory.getInstance("X.509", smProvider);
		}
		InputStream in = new ByteArrayInputStream(certHolder
				.m().a());
		X509Certificate cert = (X509Certificate) factory.generateCertificate(in);
		in.close();

		return cert;
	}

	public static byte[] decrypt(InputStream cms_in,
			PrivateKey decrypt_key, Provider provider) throws z {
		EnvelopedData parsed_signed_data = new EnvelopedData(cms_in);

		Collection recipient_infos = parsed_signed_data.getRecipientInfos().getRecipients();
		Iterator it = recipient_infos.iterator();

		if (it.hasNext()) {
			RecipientInfo recipientInfo = (RecipientInfo) it.next();
			PrivateKeyRecipient decryptor = new PrivateKeyRecipient(decrypt_key);
			if (provider != null) {
				decryptor.setProvider(provider);
			}
			return recipientInfo.getContent(decryptor);
		}
		return null;
	}

	private static String toEvenHex(BigInteger bi) {
		String hex = bi.toString(16).toUpperCase();		
		if ((hex.length() % 2) == 1) {
			hex = new StringBuilder().append("0").append(hex).toString();
		}
		return hex;
	}   
}
