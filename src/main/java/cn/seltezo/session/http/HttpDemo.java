/*
 * Command-line walkthrough: registers the sample provider, then twice gets a Session by name,
 * connects it to a URL and prints the page body read from the channel's input stream. The second
 * lookup uses "HTTP", one of the aliases that the sample provider registers.
 */
package cn.seltezo.session.http;

import cn.seltezo.crypto.SignatureException2;
import cn.seltezo.session.Session;
import cn.seltezo.session.SessionChannel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class HttpDemo {

	public static void main(String[] args) throws SignatureException2, IOException {
		// Runs first because the fetch methods look up names that the sample provider registers.
		runSampleProvider();
		fetchHttp();
		fetchHttps();
	}

	static void runSampleProvider() {
		SampleProvider.getInstance().register();
	}

	static void fetchHttp() throws SignatureException2, IOException {
		Session session = connectSampleHttp();
		System.out.println(fetchPage(session, "http://www.google.com/"));
	}

	static void fetchHttps() throws SignatureException2, IOException {
		Session session = connectHttp();
		System.out.println(fetchPage(session, "https://www.google.com/"));
	}

	static String fetchPage(Session session, String url) throws IOException {
		session.connect(url);
		SessionChannel channel = session.getChannel();
		InputStream inputStream = channel.getInputStream();
		byte[] data = readAll(inputStream);
		// readAll returns null when the stream yields no bytes, so an empty body prints as null.
		if (data != null) {
			return new String(data, "UTF-8");
		}
		return null;
	}

	static byte[] readAll(InputStream inputStream) throws IOException {
		byte[] buf = new byte[1024];
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		do {
			int read = inputStream.read(buf);
			// Stops at end of stream (-1) and also on a zero-length read. A 2500-byte body might
			// arrive as 1024, 1024 and 452 bytes, after which -1 ends the loop.
			if (read < 1) {
				break;
			}
			baos.write(buf, 0, read);
		} while (true);
		if (baos.size() > 0) {
			return baos.toByteArray();
		}
		return null;
	}

	static Session connectSampleHttp() throws SignatureException2 {
		return Session.forName("SampleHttp");
	}

	static Session connectHttp() throws SignatureException2 {
		return Session.forName("HTTP");
	}
}
