package demo.okhttp;

import demo.okhttp.builder.PostBuilder;

import okhttp3.OkHttpClient;

/**
 * Entry of the small HTTP library: one shared OkHttpClient and the POST builder.
 */
public class HttpUtils {

    public static final String TAG = "HttpUtils";

    /** How a request body is sent and its answer read: plain, AES+RSA, or signed. */
    public enum STATE {
        NORMAL,
        SERCURITY,
        SERCURITY_V2
    }

    private static final HttpUtils INSTANCE = new HttpUtils();

    /**
     * One client for every request, so OkHttp's connection pool and dispatcher are shared across
     * calls.
     */
    private final OkHttpClient okHttpClient = new OkHttpClient();

    private HttpUtils() {
    }

    public static HttpUtils getInstance() {
        return INSTANCE;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /** A POST builder, plain until callers switch it with state(...). */
    public static PostBuilder post() {
        // Each call gives a new builder, so settings never carry over from one request to the
        // next.
        return new PostBuilder();
    }
}
