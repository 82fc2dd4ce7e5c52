package cn.seltezo.cms;

import cn.a.a.b.ab.bh;
import cn.a.a.b.ab.o;
import cn.a.a.b.aw;
import cn.a.a.b.bj;
import cn.a.a.b.bs;
import cn.a.a.b.c.ak;
import cn.a.a.b.c.an;
import cn.a.a.b.c.l;
import cn.a.a.b.e_2;
import cn.a.a.b.j_2;
import cn.a.a.b.n_2;
import cn.a.a.b.o_2;
import cn.a.a.b.s_2;
import cn.a.a.b.u_2;
import cn.a.a.b.y_2;
import cn.a.a.d.i;
import cn.a.a.e.ab;
import cn.a.a.e.z;
import cn.a.a.r.c_2;
import cn.a.a.r.f_2;
import cn.seltezo.crypto.pki.core.operator.AlgorithmFinder;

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

	l contentInfo;

	ak signedData;

	ab contentSource;

	SignerInfoStore signerInfos;

	private Map certificateMap;

	private SignedDataInfo(SignedDataInfo base)
	{
		this.signedData = base.signedData;
		this.contentInfo = base.contentInfo;
		this.contentSource = base.contentSource;
		this.signerInfos = base.signerInfos;
	}

	public SignedDataInfo(byte[] certificateMap) throws z
	{
		this(CmsUtils.readContentInfo(certificateMap));
	}

	public SignedDataInfo(ab content, byte[] certificateMap) throws z
	{
		this(content, CmsUtils.readContentInfo(certificateMap));
	}

	public SignedDataInfo(Map certificateMap, byte[] input) throws z
	{
		this(certificateMap, CmsUtils.readContentInfo(input));
	}

	public SignedDataInfo(ab signedContent, InputStream signedData) throws z
	{
		this(signedContent, CmsUtils.readContentInfo(new j_2(signedData)));
	}

	public SignedDataInfo(InputStream signedData) throws z
	{
		this(CmsUtils.readContentInfo(signedData));
	}

	/**
	 * base constructor from a ContentInfo object.
	 *
	 * @param content the ContentInfo holding the SignedData to be wrapped.
	 */
	public SignedDataInfo(ab signedContent, l content)
	{
		this.contentSource = signedContent;
		this.contentInfo = content;
		this.signedData = ak.a(contentInfo.f());
	}

	public SignedDataInfo(Map certificateMap, l content)
	{
		this.certificateMap = certificateMap;
		this.contentInfo = content;
		this.signedData = ak.a(contentInfo.f());
	}

	/**
	 * base constructor from a ContentInfo object.
	 *
	 * @param content the ContentInfo holding the SignedData to be wrapped.
	 */
	public SignedDataInfo(l content)
	{
		this.contentInfo = content;
		this.signedData = ak.a(contentInfo.f());

		if (signedData.g().f() != null)
		{
			contentSource = new CmsProcessableBytes(((o_2)signedData.g().f()).g());
		}
		else
		{
			contentSource = null;
		}
	}

	public int getVersion()
	{
		return signedData.e().e().intValue();
	}

	public SignerInfoStore getSignerInfos()
	{
		if (signerInfos == null)
		{
			u_2 s = signedData.j();
			List signerInfos = new ArrayList();
			AlgorithmFinder verifierBuilder = new AlgorithmFinder();

			for (int i = 0; i != s.f(); i++)
			{
				an info = an.a(s.a(i));
				n_2 digAlgId = signedData.g().e();

				if (certificateMap == null)
				{
					signerInfos.add(new SignerInfo(info, digAlgId, contentSource, null, verifierBuilder));
				}
				else
				{
					byte[] cert = (byte[]) certificateMap.get(info.h().h().e());

					signerInfos.add(new SignerInfo(info, digAlgId, null, new PrecomputedDigest(cert), verifierBuilder));
				}
			}
			this.signerInfos = new SignerInfoStore(signerInfos);
		}

		return signerInfos;
	}

	public f_2 getCertificates()
	{
		u_2 s = signedData.h();

		if (s != null)
		{
			List certList = new ArrayList(s.f());
			Enumeration en = s.e();

			while (en.hasMoreElements())
			{
				bj obj = ((aw)en.nextElement()).c();
				if (obj instanceof s_2)
				{
					certList.add(new i(bh.a(obj)));
				}
			}

			return new c_2(certList);
		}

		return new c_2(new ArrayList());
	}

	public f_2 getCrls()
	{
		u_2 s = signedData.i();

		if (s != null)
		{
			List crlList = new ArrayList(s.f());
			Enumeration en = s.e();

			while (en.hasMoreElements())
			{
				bj obj = ((aw)en.nextElement()).c();
				if (obj instanceof s_2)
				{
					crlList.add(o.a(obj));
				}
			}

			return new c_2(crlList);
		}

		return new c_2(new ArrayList());
	}

	public f_2 getAttributeCertificates()
	{
		u_2 s = signedData.h();

		if (s != null)
		{
			List certList = new ArrayList(s.f());
			Enumeration en = s.e();

			while (en.hasMoreElements())
			{
				bj obj = ((aw)en.nextElement()).c();
				if (obj instanceof y_2)
				{
					certList.add(new cn.a.a.d.f_2(cn.a.a.b.ab.f_2.a(((y_2)obj).i())));
				}
			}

			return new c_2(certList);
		}

		return new c_2(new ArrayList());
	}

	public String getContentTypeOid()
	{
		return signedData.g().e().e();		
	}

	public ab getContentSource()
	{
		return contentSource;
	}

	public l getContentInfo()
	{
		return contentInfo;
	}

	public byte[] getContentBytes()
	{
		return contentInfo.a();
	}

	public static SignedDataInfo withSignerInfos(SignedDataInfo signedDataInfo, SignerInfoStore signerInfos)
	{
		SignedDataInfo newSignedDataInfo = new SignedDataInfo(signedDataInfo);

		newSignedDataInfo.signerInfos = signerInfos;

		e_2 signerDigestsAlgorithms = new e_2();
		e_2 signerInfosObj = new e_2();
		Iterator it = signerInfos.getSigners().iterator();
		while (it.hasNext())
		{
			SignerInfo info = (SignerInfo)it.next();

			signerDigestsAlgorithms.a(SignedDataHelper.INSTANCE.normalizeAlgorithm(info.getDigestAlgorithmId()));
			signerInfosObj.a(info.toAsn1());
		}

		bs digAlgSet = new bs(signerDigestsAlgorithms);
		bs vec = new bs(signerInfosObj);
		s_2 existingSignedData = (s_2) signedDataInfo.signedData.c();

		e_2 sd = new e_2();
		sd.a(existingSignedData.a(0)); // version
		sd.a(digAlgSet);
		for (int i = 2; i != existingSignedData.g() - 1; i++)		
		{
			sd.a(existingSignedData.a(i));   // content info, certificates and crls
		}
		sd.a(vec);

		newSignedDataInfo.signedData = ak.a(new cn.a.a.b.ak(sd));   
		newSignedDataInfo.contentInfo = new l(newSignedDataInfo.contentInfo
				.e(), newSignedDataInfo.signedData);        

		return newSignedDataInfo;
	}        

	public static SignedDataInfo withCertStore(SignedDataInfo signedDataInfo, CertStore certStore) throws z
	{
		SignedDataInfo newSignedDataInfo = new SignedDataInfo(signedDataInfo);
		u_2 certSet = null;
		u_2 crlSet = null;

		try
		{
			certSet = CmsUtils.toSet(CmsUtils.getCertificatesFromCertStore(certStore));
			
			if (certSet.f() == 0)
			{
				certSet = null;
			}
		}
		catch (CertStoreException e)
		{
			throw new z("error getting certs from certStore", e);
		}

		try
		{
			crlSet = CmsUtils.toSet(CmsUtils.getCrlsFromCertStore(certStore));

			if (crlSet.f() == 0)
			{
				crlSet = null;
			}
		}
		catch (CertStoreException e)
		{
			throw new z("error getting crls from certStore", e);
		}

		newSignedDataInfo.signedData = new ak(
				signedDataInfo.signedData.f(), signedDataInfo.signedData
						.g(), certSet, crlSet, signedDataInfo.signedData
						.j());
		newSignedDataInfo.contentInfo = new l(newSignedDataInfo.contentInfo
				.e(), newSignedDataInfo.signedData);

		return newSignedDataInfo;
	}

	public static SignedDataInfo withStores(SignedDataInfo signedDataInfo,
			f_2 certStore, f_2 crlStore, f_2 attrCertStore) throws z
	{
		SignedDataInfo newSignedDataInfo = new SignedDataInfo(signedDataInfo);
		u_2 certSet = null;
		u_2 attrCertSet = null;

		if (certStore != null || crlStore != null)
		{
			List certs = new ArrayList();
			if (certStore != null)
			{
				certs.addAll(CmsUtils.getCertificatesFromStore(certStore));
			}
			if (crlStore != null)
			{
				certs.addAll(CmsUtils.getCrlsFromStore(crlStore));
			}

			certSet = CmsUtils.toSet(certs);
			
			if (certSet.f() == 0)
			{
				certSet = null;
			}
		}

		if (attrCertStore != null)
		{
			attrCertSet = CmsUtils.toSet(CmsUtils.getAttributeCertificatesFromStore(attrCertStore));

			if (attrCertSet.f() == 0)
			{
				attrCertSet = null;
			}
		}

		newSignedDataInfo.signedData = new ak(
				signedDataInfo.signedData.f(), signedDataInfo.signedData
						.g(), certSet, attrCertSet, signedDataInfo.signedData
						.j());
		newSignedDataInfo.contentInfo = new l(newSignedDataInfo.contentInfo
				.e(), newSignedDataInfo.signedData);

		return newSignedDataInfo;
	}


}
