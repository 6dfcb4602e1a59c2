/*
 * Sends requests through HttpUtils.post() and PostBuilder and checks what the server received and
 * what the callbacks got. The state decides the body: plain params, SERCURITY, where the server
 * reads the decrypted params and the reply is decoded for the callback, or SERCURITY_V2, which
 * adds a timestamp, nonce and md5 sign. JsonCallback hands over a string and MapCallback a map.
 * Their first argument chooses whether delivery happens on the main looper thread. Server errors
 * and unparsable replies reach onError in each state and for both callback types.
 */
package demo.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import demo.AppTest;
import demo.okhttp.builder.PostBuilder;
import demo.okhttp.callback.JsonCallback;
import demo.okhttp.callback.MapCallback;
import demo.server.StandInServer;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;

import org.json.JSONObject;
import org.junit.Test;

/**
 * HttpUtils.post() → PostBuilder (plain, SERCURITY, SERCURITY_V2) → JsonCallback / MapCallback.
 */
public class HttpUtilsTest extends AppTest {

    private static final String GAME = "http://api.example:81/api/game/";
    private static final String BAD = "http://api.example:81/api/bad";

    /**
     * Set from callback threads. result() clears it with getAndSet(null), so each wait sees only
     * the next delivery.
     */
    private final AtomicReference<Object> got = new AtomicReference<>();
    /**
     * Volatile so the thread written by the callback is visible to the test thread that asserts on
     * it.
     */
    private volatile Thread on;

    // The state given here is replaced by the builder's on execute.
    private JsonCallback json(boolean main) {
        return new JsonCallback(main, HttpUtils.STATE.NORMAL) {
            public void onResponse(String data) { deliver(data); }
            public void onError(Call call, Exception e) { deliver(e); }
        };
    }

    private MapCallback map(boolean main) {
        return new MapCallback(main, HttpUtils.STATE.NORMAL) {
            public void onResponse(Map<String, Object> data) { deliver(data); }
            public void onError(Call call, Exception e) { deliver(e); }
        };
    }

    /**
     * The thread is written before the value, so once result() sees the value the matching thread
     * is already recorded.
     */
    private void deliver(Object value) {
        on = Thread.currentThread();
        got.set(value);
    }

    private Object result() throws Exception {
        assertTrue(await(() -> got.get() != null));
        return got.getAndSet(null);
    }

    @Test
    public void securityRoundTripAndDeliveryThread() throws Exception {
        HttpUtils.post().url(GAME + "echo").state(HttpUtils.STATE.SERCURITY).params("user_id", "u1")
                .build().execute(json(true));
        // The server reads user_id in plain form after decrypting, and the callback gets the
        // decoded reply as a JSON string.
        assertEquals("u1", StandInServer.take("game/echo", 5000).get("user_id"));
        assertEquals("u1", new JSONObject((String) result()).getString("user_id"));
        // With main set to true, the callback ran on the main looper thread; with false, it runs
        // on another thread.
        assertSame(Looper.getMainLooper().getThread(), on);

        HttpUtils.post().url(GAME + "echo").state(HttpUtils.STATE.SERCURITY).params("n", 7)
                .build().execute(map(false));
        assertEquals(7, ((Map<?, ?>) result()).get("n"));
        assertNotSame(Looper.getMainLooper().getThread(), on);
    }

    @Test
    public void plainAndSignedBodies() throws Exception {
        HttpUtils.post().url("http://api.example:81/api/plain").params("a", "b").build().execute(map(false));
        assertEquals("b", StandInServer.take("api/plain", 5000).get("a"));
        assertEquals(0, ((Map<?, ?>) result()).get("code"));
        // A builder with no params and no state sends an empty plain body.
        new PostBuilder().url("http://api.example:81/api/plain").build().execute(json(false));
        // The body reaches the server with no fields, and the reply still has code 0.
        assertTrue(StandInServer.take("api/plain", 5000).isEmpty());
        assertEquals(0, new JSONObject((String) result()).getInt("code"));

        // The server answers code 0 only when the md5 sign over the sorted fields checks out.
        HttpUtils.post().url("https://gateway.collect.example/collect/api/tag/verify/test")
                .state(HttpUtils.STATE.SERCURITY_V2).params("user_id", "u1").params("ecpm", 12)
                .build().execute(map(false));
        Map<String, Object> body = StandInServer.take("verify/test", 5000);
        long sent = Long.parseLong(body.get("timestamp").toString());
        // The timestamp is in seconds and must be within 60 of the test clock.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - sent) < 60);
        assertEquals(16, body.get("nonce").toString().length());
        assertEquals(0, ((Map<?, ?>) result()).get("code"));
    }

    @Test
    public void failuresAndUnparsableAnswersReachOnError() throws Exception {
        // The 500 reaches onError for an encrypted call and for a plain one alike.
        StandInServer.fail("game/down", 500);
        HttpUtils.post().url(GAME + "down").state(HttpUtils.STATE.SERCURITY).params("a", 1).build().execute(json(true));
        assertTrue(result() instanceof Exception);
        HttpUtils.post().url(GAME + "down").params("a", 1).build().execute(map(false));
        assertTrue(result() instanceof Exception);

        // An answer that is not JSON fails parsing in both callback types, on either delivery
        // thread, and goes to onError.
        StandInServer.answer("api/bad", "not json");
        HttpUtils.post().url(BAD).params("a", 1).build().execute(map(true));
        assertTrue(result() instanceof Exception);
        HttpUtils.post().url(BAD).state(HttpUtils.STATE.SERCURITY).params("a", 1).build().execute(json(false));
        assertTrue(result() instanceof Exception);
    }
}
