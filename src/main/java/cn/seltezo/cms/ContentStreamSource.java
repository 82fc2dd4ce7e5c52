package cn.seltezo.cms;

import java.io.InputStream;

/**
 * general interface for a reference to some content that acts as a source for a stream.
*/
interface ContentStreamSource
{
	/**
	 * return a stream containing the content. No guarantee is made as to whether
	 * the stream can be re-read.
	 * 
	 * @return a reference to a stream for the content.
	 */
	public InputStream getStream();
}
