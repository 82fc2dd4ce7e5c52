package https;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Sends a request again when it fails with an I/O error, up to MAX_RETRY more times.
 */
public class RetryInterceptor implements Interceptor {

    private static final int MAX_RETRY = 2;

    @Override
    public Response intercept(Chain chain) throws IOException {
        IOException failure = null;
        for (int i = 0; i <= MAX_RETRY; i++) {
            try {
                return chain.proceed(chain.request());
            } catch (IOException e) {
                failure = e;
            }
        }
        throw failure;
    }
}
