package cn.seltezo.cms;

import cn.a.a.e.z;

import java.io.InputStream;
import java.security.Provider;

import javax.crypto.SecretKey;

/**
 * general interface for an encrypted content info object
*/
interface EncryptedContentSource
{

	 public cn.a.a.b.ab.b_2 getEncryptionInfo();

	/**
	 * return a decrypted stream containing the content.
	 * 
	 * @param key the content decryption key.
	 * @param provider the provider to decrypt with.
	 * @return a reference to a stream for the content.
	 */
	 public ContentStreamSource decryptWith(SecretKey key, Provider provider)
		throws z;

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
