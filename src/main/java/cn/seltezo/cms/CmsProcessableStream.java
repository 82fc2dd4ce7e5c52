/*
 * Wraps a single InputStream as CMS content that can be used only once. getStream, getContent and
 * write each claim it, and write also closes the stream after piping it out.
 */
package cn.seltezo.cms;

import org.bouncycastle.cms.CMSProcessable;
import org.bouncycastle.util.io.Streams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * a holding class for a content object - this object wraps up a stream.
*/
class CmsProcessableStream
	implements CMSProcessable, ContentStreamSource
{
	private InputStream stream;
	private boolean consumed = false;

	public CmsProcessableStream(InputStream in)
	{
		this.stream = in;
	}

	@Override
	public InputStream getStream()
	{
		markConsumed();

		return stream;
	}

	@Override
	public void write(OutputStream zOut)
		throws IOException
	{
		markConsumed();

		Streams.pipeAll(stream, zOut);

		stream.close();
	}
 
	@Override
	public Object getContent()
	{
		return getStream();
	}

	/**
	 * Synchronized so that two threads cannot both claim the stream. Any second use throws
	 * IllegalStateException.
	 */
	private synchronized void markConsumed()
	{
		if (consumed)
		{
			throw new IllegalStateException("CMSProcessableInputStream can only be used once");
		}
		consumed = true;
	}
}
