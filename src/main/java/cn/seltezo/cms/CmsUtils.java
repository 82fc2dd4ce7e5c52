package cn.seltezo.cms;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.CertificateList;
import org.bouncycastle.cert.X509AttributeCertificateHolder;
import org.bouncycastle.cert.X509CRLHolder;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.util.Store;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CRL;
import java.security.cert.CRLException;
import java.security.cert.CertStore;
import java.security.cert.CertStoreException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

/**
 * Reading of CMS ContentInfo and collection of certificates and CRLs for SignedData.
 */
class CmsUtils {

	private CmsUtils() {
	}

	static ContentInfo readContentInfo(byte[] input) throws CMSException {
		return readContentInfo(new ByteArrayInputStream(input));
	}

	static ContentInfo readContentInfo(InputStream input) throws CMSException {
		try {
			return ContentInfo.getInstance(new ASN1InputStream(input).readObject());
		} catch (IOException e) {
			throw new CMSException("IOException reading content.", e);
		} catch (IllegalArgumentException e) {
			throw new CMSException("Malformed content.", e);
		} catch (ClassCastException e) {
			throw new CMSException("Malformed content.", e);
		}
	}

	static ASN1Set toSet(List objects) {
		ASN1EncodableVector v = new ASN1EncodableVector();
		for (Object o : objects) {
			v.add((ASN1Encodable) o);
		}
		return new DERSet(v);
	}

	static List getCertificatesFromCertStore(CertStore certStore) throws CertStoreException, CMSException {
		List certs = new ArrayList();
		try {
			for (java.security.cert.Certificate c : certStore.getCertificates(null)) {
				certs.add(Certificate.getInstance(((X509Certificate) c).getEncoded()));
			}
		} catch (CertificateEncodingException e) {
			throw new CMSException("error encoding certs", e);
		}
		return certs;
	}

	static List getCrlsFromCertStore(CertStore certStore) throws CertStoreException, CMSException {
		List crls = new ArrayList();
		try {
			for (CRL c : certStore.getCRLs(null)) {
				crls.add(CertificateList.getInstance(((X509CRL) c).getEncoded()));
			}
		} catch (CRLException e) {
			throw new CMSException("error encoding crls", e);
		}
		return crls;
	}

	static List getCertificatesFromStore(Store certStore) throws CMSException {
		List certs = new ArrayList();
		for (Object holder : certStore.getMatches(null)) {
			certs.add(((X509CertificateHolder) holder).toASN1Structure());
		}
		return certs;
	}

	static List getCrlsFromStore(Store crlStore) throws CMSException {
		List crls = new ArrayList();
		for (Object holder : crlStore.getMatches(null)) {
			crls.add(((X509CRLHolder) holder).toASN1Structure());
		}
		return crls;
	}

	/**
	 * Attribute certificates are tagged [2] in a SignedData certificate set.
	 */
	static List getAttributeCertificatesFromStore(Store attrStore) throws CMSException {
		List certs = new ArrayList();
		for (Object holder : attrStore.getMatches(null)) {
			certs.add(new DERTaggedObject(false, 2, ((X509AttributeCertificateHolder) holder).toASN1Structure()));
		}
		return certs;
	}
}
