package cn.seltezo.session.http;

import cn.seltezo.session.AbstractSessionStreams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

/**
 * HttpStreams provides the request and response streams of an opened URL connection.
 * 
 */
public class HttpStreams extends AbstractSessionStreams {
	private static final long POLL_INTERVAL_MS = 1000;
	private URLConnection connection;
	private boolean closed;

	/**
	 * creates the streams for an opened connection.
	 * 
	 * @param connection
	 *            the opened connection.
	 * @throws IOException
	 *             throws if the connection is null.
	 */
	protected HttpStreams(URLConnection connection) throws IOException {
		// HttpConnection leaves its connection null until connect, so opening a channel before
		// connect fails here.
		if (connection == null) {
			throw new IOException("please connect first");
		}
		this.connection = connection;
	}

	@Override
	protected void setTimeout(int milliseconds) {
		// Unlike HttpConnection, the channel's timeout is the read timeout, not the connect
		// timeout.
		connection.setReadTimeout(milliseconds);
	}

	@Override
	protected int getTimeout() {
		return connection.getReadTimeout();
	}

	protected OutputStream openOutput() throws IOException {
		// closed is set only by finish, and once it is set neither stream opens again.
		if (closed) {
			throw new IOException("Session closed");
		}
		return connection.getOutputStream();
	}

	protected InputStream openInput() throws IOException {
		if (closed) {
			throw new IOException("Session closed");
		}
		return connection.getInputStream();
	}

	public void finish(boolean forceClose) throws IOException {
		// Polls once per second until available() reports no buffered bytes, so the reader must
		// drain the stream for this to return.
		if (!forceClose) {
			// wait until the remaining response data has been consumed
			while (connection.getInputStream().available() > 0)
				sleep(POLL_INTERVAL_MS);
		}
		connection.getInputStream().close();
		closed = true;
	}

	void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
	}

	@Override
	public boolean isClosed() {
		return closed;
	}

}
