/*
 * Example provider that registers HttpConnection as the session service "SampleHttp" with the
 * aliases "Http" and "HTTP". getInstance builds it on the first call and returns the same object
 * afterwards.
 */
package cn.seltezo.session.http;

import cn.seltezo.session.SessionProvider;

public class SampleProvider extends SessionProvider {

	public static final String PROVIDER_NAME = "Sample Connection Provider";

	private final static double VERSION = 0.1;

	private final static String DESCRIPTION = "the example for ConnectionProvider";

	private static SampleProvider instance;

	private SampleProvider() {
		super(PROVIDER_NAME, VERSION, DESCRIPTION);

		super.registerService(HttpConnection.class.getName(), "SampleHttp", new String[] {
				"Http", "HTTP" });
	}

	public static SampleProvider getInstance() {
		if (instance == null) {
			instance = new SampleProvider();
		}
		return instance;
	}
}
