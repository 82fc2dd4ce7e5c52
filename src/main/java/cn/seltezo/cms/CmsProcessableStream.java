package cn.seltezo.cms;

import cn.a.a.e.ab;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * a holding class for a content object - this object wraps up a stream.
*/
class CmsProcessableStream
	implements ab, ContentStreamSource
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
	public void a(OutputStream zOut)
		throws IOException
	{
		markConsumed();

		cn.a.a.r.b.b_2.a(stream, zOut);

		stream.close();
	}
 
	@Override
	public Object b()
	{
		return getStream();
	}

	private synchronized void markConsumed()
	{
		if (consumed)
		{
			throw new IllegalStateException("CMSProcessableInputStream can only be used once");
		}
		consumed = true;
	}
}
