package cn.seltezo.cms;

import cn.a.a.b.n_2;
import cn.a.a.e.aq;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A CmsProcessable wrapper for in memory byte[] structures.
*/
public class CmsProcessableBytes implements aq, ContentStreamSource
{
	private final n_2 algorithmId;

	private final byte[] content;

	/**
	 * Wrap the passed in bytes as a CmsProcessable with the default content type.
	 * The bytes are not copied.
	 */
	public CmsProcessableBytes(byte[] source)
	{
		this(new n_2(cn.a.a.b.c.i.a.e()), source);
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
	public CmsProcessableBytes(n_2 algorithmId, byte[] source)
	{
		this.algorithmId = algorithmId;
		this.content = source;
	}

	@Override
	public InputStream getStream()
	{
		return new ByteArrayInputStream(content);
	}

	@Override
	public void a(OutputStream out)
		throws IOException
	{
		out.write(content);
	}

	@Override
	public Object b()
	{
		return content.clone();
	}

	@Override
	public n_2 c()
	{
		return algorithmId;
	}
}
