/*
 * Wraps a parsed CMS ContentInfo holding SignedData and exposes its signer infos, embedded
 * certificates, CRLs, attribute certificates and signed content. Constructors either parse bytes
 * or streams through CmsUtils.readContentInfo or take a ContentInfo directly. They fix the source
 * signers are verified against: supplied content, the encapsulated content, or precomputed digests
 * from a map. The static with methods never modify their argument; each copies it and rebuilds
 * signedData and contentInfo around replaced signer infos or certificate and CRL sets.
 */
package cn.seltezo.cms;

import org.bouncycastle.asn1.x509.AttributeCertificate;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.CertificateList;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.BERSequence;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.cert.X509AttributeCertificateHolder;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSProcessable;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.util.CollectionStore;
import org.bouncycastle.util.Store;
import cn.seltezo.crypto.pki.core.operator.AlgorithmFinder;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertStore;
import java.security.cert.CertStoreException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 *      SignedData ::= SEQUENCE {
 *      version CMSVersion,
 *      digestAlgorithms DigestAlgorithmIdentifiers,
 *      encapContentInfo EncapsulatedContentInfo,
 *      certificates [0] IMPLICIT CertificateSet OPTIONAL,
 *      crls [1] IMPLICIT RevocationInfoChoices OPTIONAL,
 *      signerInfos SignerInfos }
 *      
 *      DigestAlgorithmIdentifiers ::= SET OF DigestAlgorithmIdentifier
 *      SignerInfos ::= SET OF SignerInfo
 * </pre>
 *   
 */
public class SignedDataInfo {

	/**
	 * contentInfo and signedData always describe the same structure, and the with methods replace
	 * both together.
	 */
	ContentInfo contentInfo;

	SignedData signedData;

	/**
	 * Holds the content that signers are verified against. It is null for detached data unless a
	 * constructor supplies it.
	 */
	CMSProcessable contentSource;

	/**
	 * Built lazily by getSignerInfos and reused afterwards; withSignerInfos sets it directly.
	 */
	SignerInfoStore signerInfos;

	/**
	 * When set, it maps a digest algorithm OID string to a byte[] value. getSignerInfos wraps that
	 * value in PrecomputedDigest instead of using contentSource.
	 */
	private Map certificateMap;

	/**
	 * Copies four fields by reference, and certificateMap is left null in the copy.
	 */
	private SignedDataInfo(SignedDataInfo base)
	{
		this.signedData = base.signedData;
		this.contentInfo = base.contentInfo;
		this.contentSource = base.contentSource;
		this.signerInfos = base.signerInfos;
	}

	public SignedDataInfo(byte[] certificateMap) throws CMSException
	{
		this(CmsUtils.readContentInfo(certificateMap));
	}

	public SignedDataInfo(CMSProcessable content, byte[] certificateMap) throws CMSException
	{
		this(content, CmsUtils.readContentInfo(certificateMap));
	}

	public SignedDataInfo(Map certificateMap, byte[] input) throws CMSException
	{
		this(certificateMap, CmsUtils.readContentInfo(input));
	}

	public SignedDataInfo(CMSProcessable signedContent, InputStream signedData) throws CMSException
	{
		// Wraps the stream in an ASN1InputStream first, whereas the InputStream-only constructor
		// passes the stream to CmsUtils as it is.
		this(signedContent, CmsUtils.readContentInfo(new ASN1InputStream(signedData)));
	}

	public SignedDataInfo(InputStream signedData) throws CMSException
	{
		this(CmsUtils.readContentInfo(signedData));
	}

	/**
	 * base constructor from a ContentInfo object.
	 *
	 * @param content the ContentInfo holding the SignedData to be wrapped.
	 */
	public SignedDataInfo(CMSProcessable signedContent, ContentInfo content)
	{
		// signedContent is kept as given, even when the SignedData also encapsulates content; the
		// encapsulated content is then not used for verification.
		this.contentSource = signedContent;
		this.contentInfo = content;
		this.signedData = SignedData.getInstance(contentInfo.getContent());
	}

	/**
	 * contentSource stays null here, and signers get PrecomputedDigest values from certificateMap
	 * instead.
	 */
	public SignedDataInfo(Map certificateMap, ContentInfo content)
	{
		this.certificateMap = certificateMap;
		this.contentInfo = content;
		this.signedData = SignedData.getInstance(contentInfo.getContent());
	}

	/**
	 * base constructor from a ContentInfo object.
	 *
	 * @param content the ContentInfo holding the SignedData to be wrapped.
	 */
	public SignedDataInfo(ContentInfo content)
	{
		this.contentInfo = content;
		this.signedData = SignedData.getInstance(contentInfo.getContent());

		// A null content means detached SignedData. Otherwise the content must be an OCTET STRING,
		// and its octets are wrapped with the default data content type.
		if (signedData.getEncapContentInfo().getContent() != null)
		{
			contentSource = new CmsProcessableBytes(((ASN1OctetString)signedData.getEncapContentInfo().getContent()).getOctets());
		}
		else
		{
			contentSource = null;
		}
	}

	public int getVersion()
	{
		return signedData.getVersion().getValue().intValue();
	}

	public SignerInfoStore getSignerInfos()
	{
		// Built once, on the first call, and later calls return the same store. The certificateMap
		// or contentSource in place at that moment is fixed into every SignerInfo.
		if (signerInfos == null)
		{
			ASN1Set s = signedData.getSignerInfos();
			List signerInfos = new ArrayList();
			// One shared AlgorithmFinder serves every SignerInfo.
			AlgorithmFinder verifierBuilder = new AlgorithmFinder();

			for (int i = 0; i != s.size(); i++)
			{
				org.bouncycastle.asn1.cms.SignerInfo info = org.bouncycastle.asn1.cms.SignerInfo.getInstance(s.getObjectAt(i));
				// digAlgId holds the encapsulated content type OID, which is the same for every
				// signer.
				ASN1ObjectIdentifier digAlgId = signedData.getEncapContentInfo().getContentType();

				if (certificateMap == null)
				{
					signerInfos.add(new SignerInfo(info, digAlgId, contentSource, null, verifierBuilder));
				}
				else
				{
					// The key is the signer's digest algorithm OID in dotted form, for example
					// 2.16.840.1.101.3.4.2.1 for SHA-256.
					byte[] cert = (byte[]) certificateMap.get(info.getDigestAlgorithm().getAlgorithm().getId());

					// In this branch the SignerInfo gets a null content source and the
					// PrecomputedDigest instead.
					signerInfos.add(new SignerInfo(info, digAlgId, null, new PrecomputedDigest(cert), verifierBuilder));
				}
			}
			this.signerInfos = new SignerInfoStore(signerInfos);
		}

		return signerInfos;
	}

	public Store getCertificates()
	{
		// The store is rebuilt from the SignedData on every call.
		ASN1Set s = signedData.getCertificates();

		if (s != null)
		{
			List certList = new ArrayList(s.size());
			Enumeration en = s.getObjects();

			while (en.hasMoreElements())
			{
				ASN1Primitive obj = ((ASN1Encodable)en.nextElement()).toASN1Primitive();
				// Only plain SEQUENCE entries are read as certificates. Tagged entries are skipped
				// here and picked up by getAttributeCertificates.
				if (obj instanceof ASN1Sequence)
				{
					certList.add(new X509CertificateHolder(Certificate.getInstance(obj)));
				}
			}

			return new CollectionStore(certList);
		}

		// An absent certificates field yields an empty store, never null.
		return new CollectionStore(new ArrayList());
	}

	public Store getCrls()
	{
		ASN1Set s = signedData.getCRLs();

		if (s != null)
		{
			List crlList = new ArrayList(s.size());
			Enumeration en = s.getObjects();

			while (en.hasMoreElements())
			{
				ASN1Primitive obj = ((ASN1Encodable)en.nextElement()).toASN1Primitive();
				// Only SEQUENCE entries are read as CertificateList, and tagged revocation entries
				// are skipped.
				if (obj instanceof ASN1Sequence)
				{
					crlList.add(CertificateList.getInstance(obj));
				}
			}

			return new CollectionStore(crlList);
		}

		return new CollectionStore(new ArrayList());
	}

	public Store getAttributeCertificates()
	{
		ASN1Set s = signedData.getCertificates();

		if (s != null)
		{
			List certList = new ArrayList(s.size());
			Enumeration en = s.getObjects();

			while (en.hasMoreElements())
			{
				ASN1Primitive obj = ((ASN1Encodable)en.nextElement()).toASN1Primitive();
				// Attribute certificates are the tagged entries of the certificates set, and the
				// tag's base object is what gets parsed.
				if (obj instanceof ASN1TaggedObject)
				{
					certList.add(new X509AttributeCertificateHolder(AttributeCertificate.getInstance(((ASN1TaggedObject)obj).getBaseObject())));
				}
			}

			return new CollectionStore(certList);
		}

		return new CollectionStore(new ArrayList());
	}

	public String getContentTypeOid()
	{
		// This is the type of the encapsulated content, not of the outer ContentInfo.
		return signedData.getEncapContentInfo().getContentType().getId();		
	}

	public CMSProcessable getContentSource()
	{
		return contentSource;
	}

	public ContentInfo getContentInfo()
	{
		return contentInfo;
	}

	public byte[] getContentBytes() throws IOException
	{
		// Encodes the whole ContentInfo, including signer infos and certificates, not only the
		// signed content.
		return contentInfo.getEncoded();
	}

	/**
	 * Returns a copy whose signer infos, and the digest algorithm set derived from them, are
	 * replaced. Everything else in the SignedData is copied element by element.
	 */
	public static SignedDataInfo withSignerInfos(SignedDataInfo signedDataInfo, SignerInfoStore signerInfos)
	{
		SignedDataInfo newSignedDataInfo = new SignedDataInfo(signedDataInfo);

		newSignedDataInfo.signerInfos = signerInfos;

		ASN1EncodableVector signerDigestsAlgorithms = new ASN1EncodableVector();
		ASN1EncodableVector signerInfosObj = new ASN1EncodableVector();
		Iterator it = signerInfos.getSigners().iterator();
		while (it.hasNext())
		{
			SignerInfo info = (SignerInfo)it.next();

			// The digest algorithm set is rebuilt from the new signers, so an algorithm used only
			// by a dropped signer disappears. Each identifier is first normalized by
			// SignedDataHelper.
			signerDigestsAlgorithms.add(SignedDataHelper.INSTANCE.normalizeAlgorithm(info.getDigestAlgorithmId()));
			signerInfosObj.add(info.toAsn1());
		}

		DERSet digAlgSet = new DERSet(signerDigestsAlgorithms);
		DERSet vec = new DERSet(signerInfosObj);
		// The existing SignedData is edited by position as a plain sequence.
		ASN1Sequence existingSignedData = (ASN1Sequence) signedDataInfo.signedData.toASN1Primitive();

		ASN1EncodableVector sd = new ASN1EncodableVector();
		sd.add(existingSignedData.getObjectAt(0)); // version
		sd.add(digAlgSet);
		// Copies every element between the digest algorithm set and the last element, which is the
		// signer infos. Example: with certificates and CRLs present the sequence has 6 elements,
		// so i runs from 2 to 4; with neither present it has 4 elements, and only index 2 is
		// copied.
		for (int i = 2; i != existingSignedData.size() - 1; i++)		
		{
			sd.add(existingSignedData.getObjectAt(i));   // content info, certificates and crls
		}
		sd.add(vec);

		newSignedDataInfo.signedData = SignedData.getInstance(new BERSequence(sd));   
		// The outer ContentInfo keeps its original content type and wraps the rebuilt SignedData.
		newSignedDataInfo.contentInfo = new ContentInfo(newSignedDataInfo.contentInfo
				.getContentType(), newSignedDataInfo.signedData);        

		return newSignedDataInfo;
	}        

	/**
	 * Replaces the certificates and CRLs with everything in the JCA CertStore, keeping the digest
	 * algorithms, encapsulated content and signer infos. Any signer info store already cached is
	 * carried into the copy.
	 */
	public static SignedDataInfo withCertStore(SignedDataInfo signedDataInfo, CertStore certStore) throws CMSException
	{
		SignedDataInfo newSignedDataInfo = new SignedDataInfo(signedDataInfo);
		ASN1Set certSet = null;
		ASN1Set crlSet = null;

		try
		{
			certSet = CmsUtils.toSet(CmsUtils.getCertificatesFromCertStore(certStore));
			
			// An empty set becomes null, so the optional field is left out of the encoding.
			if (certSet.size() == 0)
			{
				certSet = null;
			}
		}
		catch (CertStoreException e)
		{
			// A store failure is rethrown as CMSException with the cause attached.
			throw new CMSException("error getting certs from certStore", e);
		}

		try
		{
			crlSet = CmsUtils.toSet(CmsUtils.getCrlsFromCertStore(certStore));

			if (crlSet.size() == 0)
			{
				crlSet = null;
			}
		}
		catch (CertStoreException e)
		{
			throw new CMSException("error getting crls from certStore", e);
		}

		newSignedDataInfo.signedData = new SignedData(
				signedDataInfo.signedData.getDigestAlgorithms(), signedDataInfo.signedData
						.getEncapContentInfo(), certSet, crlSet, signedDataInfo.signedData
						.getSignerInfos());
		newSignedDataInfo.contentInfo = new ContentInfo(newSignedDataInfo.contentInfo
				.getContentType(), newSignedDataInfo.signedData);

		return newSignedDataInfo;
	}

	public static SignedDataInfo withStores(SignedDataInfo signedDataInfo,
			Store certStore, Store crlStore, Store attrCertStore) throws CMSException
	{
		SignedDataInfo newSignedDataInfo = new SignedDataInfo(signedDataInfo);
		ASN1Set certSet = null;
		ASN1Set crlSet = null;

		// A null store does not keep the old values. With both certStore and attrCertStore null
		// the certificates field is dropped, and a null crlStore drops the CRLs.
		if (certStore != null || attrCertStore != null)
		{
			List certs = new ArrayList();
			if (certStore != null)
			{
				// Plain certificates and attribute certificates are collected into the same
				// certificates set.
				certs.addAll(CmsUtils.getCertificatesFromStore(certStore));
			}
			if (attrCertStore != null)
			{
				certs.addAll(CmsUtils.getAttributeCertificatesFromStore(attrCertStore));
			}

			certSet = CmsUtils.toSet(certs);
			
			if (certSet.size() == 0)
			{
				certSet = null;
			}
		}

		if (crlStore != null)
		{
			crlSet = CmsUtils.toSet(CmsUtils.getCrlsFromStore(crlStore));

			if (crlSet.size() == 0)
			{
				crlSet = null;
			}
		}

		newSignedDataInfo.signedData = new SignedData(
				signedDataInfo.signedData.getDigestAlgorithms(), signedDataInfo.signedData
						.getEncapContentInfo(), certSet, crlSet, signedDataInfo.signedData
						.getSignerInfos());
		newSignedDataInfo.contentInfo = new ContentInfo(newSignedDataInfo.contentInfo
				.getContentType(), newSignedDataInfo.signedData);

		return newSignedDataInfo;
	}


}
