/*
 * Describes encrypted CMS content. It exposes the encryption algorithm identifier, the raw content
 * and a stream over it, and decryptWith, which takes a secret key and a provider and yields a
 * ContentStreamSource for the plaintext or throws CMSException.
 */
package cn.seltezo.cms;

import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cms.CMSException;

import java.io.InputStream;
import java.security.Provider;

import javax.crypto.SecretKey;

/**
 * general interface for an encrypted content info object
*/
interface EncryptedContentSource
{

	 public AlgorithmIdentifier getEncryptionInfo();

	/**
	 * return a decrypted stream containing the content.
	 * 
	 * @param key the content decryption key.
	 * @param provider the provider to decrypt with.
	 * @return a reference to a stream for the content.
	 */
	 public ContentStreamSource decryptWith(SecretKey key, Provider provider)
		throws CMSException;

	/**
	 *  return the content.
	 */
	public Object getContent();


	/**
	 * return a stream containing the content.
	 * 
	 * @return reference to a stream for the content.
	 */
	public InputStream getStream();
}
