/*
 * Holds a byte array as CMS typed content with a content type OID, so that CMS generators can read
 * it as a stream, write it out or fetch it. The array is shared rather than copied, so later
 * changes by its owner show up in every read.
 */
package cn.seltezo.cms;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.cms.CMSTypedData;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A CmsProcessable wrapper for in memory byte[] structures.
*/
public class CmsProcessableBytes implements CMSTypedData, ContentStreamSource
{
	private final ASN1ObjectIdentifier algorithmId;

	private final byte[] content;

	/**
	 * Wrap the passed in bytes as a CmsProcessable with the default content type.
	 * The bytes are not copied.
	 */
	public CmsProcessableBytes(byte[] source)
	{
		// The default content type is the CMS data OID, rebuilt from its dotted string.
		this(new ASN1ObjectIdentifier(CMSObjectIdentifiers.data.getId()), source);
	}

	/**
	 * Wrap the passed in bytes as a CmsProcessable with the given algorithm identifier.<br>
	 * <br>
	 * <b>Note:</b> will * NOT * copy <i>byteStream</i> as it is a reference to the data.
	 * 
	 * @param algorithmId
	 *           the algorithm identifier identifying the 'source' bytes nature.
	 * @param source
	 *           the 'source' bytes, *NOT* copied as it is a reference to the data.
	 */
	public CmsProcessableBytes(ASN1ObjectIdentifier algorithmId, byte[] source)
	{
		this.algorithmId = algorithmId;
		this.content = source;
	}

	@Override
	public InputStream getStream()
	{
		// Each call builds a new stream over the same array, so the content can be read any number
		// of times.
		return new ByteArrayInputStream(content);
	}

	@Override
	public void write(OutputStream out)
		throws IOException
	{
		out.write(content);
	}

	@Override
	public Object getContent()
	{
		// Returns a copy, so callers cannot change the wrapped bytes through it.
		return content.clone();
	}

	@Override
	public ASN1ObjectIdentifier getContentType()
	{
		return algorithmId;
	}
}
