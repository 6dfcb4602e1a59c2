// Stand-in for the app's servers (the collection gateway, the SDK monitor, the game API and the ad
// statistics host), which are not reachable from here: the code's URLs stay as they are and the
// JVM's proxy settings send them to two local MockWebServers, one plain and one HTTPS tunnel whose
// certificate names the code's HTTPS hosts and is trusted through javax.net.ssl.trustStore.
package demo.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import demo.Utils.AESUtils;
import demo.Utils.RSAUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.springframework.util.DigestUtils;

/**
 * The stand-in server. {@link #start()} brings it up and points the JVM's proxy settings at it;
 * it answers each path in the shape its caller reads and records each request as it decoded it.
 * Each Robolectric sandbox loads its own copy of this class: a later start() in another sandbox
 * starts its own listeners (with the same certificate, kept in a key store file) and takes over
 * the proxy settings, and start() in the first sandbox takes them back.
 */
public class StandInServer {

    private static final String PASSWORD = "changeit";
    private static final String KEY_STORE_PROPERTY = "standin.server.keyStore";
    private static final String V2_SECRET = "SIGN_SECRET_PLACEHOLDER";

    // MockWebServer logs each connection; the decoded request line below says it better.
    private static final Logger quiet = Logger.getLogger(MockWebServer.class.getName());

    private static MockWebServer plain;
    private static MockWebServer tunnel;

    private static final Object lock = new Object();
    private static final List<Recorded> requests = new ArrayList<>();
    private static final Map<String, String> answers = new LinkedHashMap<>();
    private static final Map<String, Integer> failures = new LinkedHashMap<>();
    private static final Set<String> seenUsers = new HashSet<>();
    private static final Map<String, Object> caches = new HashMap<>();

    private static class Recorded {
        final String path;
        final Map<String, Object> body;
        boolean taken;

        Recorded(String path, Map<String, Object> body) {
            this.path = path;
            this.body = body;
        }
    }

    /**
     * Starts the listeners once (per class loader) and points the proxy settings at them.
     * Call it from a test method or @Before, not @BeforeClass: there Robolectric has not yet put
     * Conscrypt first among the security providers, and the JDK's TLS classes would then start
     * up under Conscrypt later and fail for the rest of the JVM.
     */
    public static synchronized void start() {
        try {
            if (plain == null) {
                quiet.setLevel(Level.WARNING);
                HeldCertificate held = certificate();
                HandshakeCertificates certificates = new HandshakeCertificates.Builder().heldCertificate(held).build();
                tunnel = new MockWebServer();
                tunnel.useHttps(certificates.sslSocketFactory(), true);
                // HTTP/1.1 keeps the Host header (HTTP/2 would carry it as :authority).
                tunnel.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
                tunnel.setDispatcher(new Dispatcher() {
                    @Override
                    public MockResponse dispatch(RecordedRequest request) {
                        if ("CONNECT".equals(request.getMethod())) {
                            return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END).clearHeaders();
                        }
                        return handle(request);
                    }

                    @Override
                    public MockResponse peek() {
                        return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
                    }
                });
                tunnel.start();
                plain = new MockWebServer();
                plain.setDispatcher(new Dispatcher() {
                    @Override
                    public MockResponse dispatch(RecordedRequest request) {
                        return handle(request);
                    }
                });
                plain.start();
                System.out.println("StandInServer: http proxy 127.0.0.1:" + plain.getPort()
                        + ", https proxy 127.0.0.1:" + tunnel.getPort());
            }
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(plain.getPort()));
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(tunnel.getPort()));
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    /**
     * The certificate of the HTTPS hosts: made once per JVM and kept in a key store file, so that
     * the trust store written beside it stays valid for the listeners of every sandbox.
     */
    private static HeldCertificate certificate() throws Exception {
        String keyStorePath = System.getProperty(KEY_STORE_PROPERTY);
        if (keyStorePath != null) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(keyStorePath)) {
                keyStore.load(in, PASSWORD.toCharArray());
            }
            X509Certificate certificate = (X509Certificate) keyStore.getCertificate("standin");
            PrivateKey key = (PrivateKey) keyStore.getKey("standin", PASSWORD.toCharArray());
            return new HeldCertificate(new KeyPair(certificate.getPublicKey(), key), certificate);
        }
        HeldCertificate held = new HeldCertificate.Builder()
                .addSubjectAlternativeName("gateway.collect.example")
                .addSubjectAlternativeName("monitor.sdk.example")
                .build();

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(null, null);
        keyStore.setKeyEntry("standin", held.keyPair().getPrivate(), PASSWORD.toCharArray(),
                new X509Certificate[]{held.certificate()});
        File keyFile = File.createTempFile("standin-key", ".p12");
        keyFile.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(keyFile)) {
            keyStore.store(out, PASSWORD.toCharArray());
        }

        KeyStore trustStore = KeyStore.getInstance("PKCS12");
        trustStore.load(null, null);
        trustStore.setCertificateEntry("standin", held.certificate());
        File trustFile = File.createTempFile("standin-trust", ".p12");
        trustFile.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(trustFile)) {
            trustStore.store(out, PASSWORD.toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", trustFile.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty(KEY_STORE_PROPERTY, keyFile.getPath());
        return held;
    }

    /**
     * Waits up to timeoutMs for the oldest request not yet taken whose path ends with pathSuffix,
     * and returns its decoded body, or null on timeout.
     */
    public static Map<String, Object> take(String pathSuffix, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (lock) {
            while (true) {
                for (Recorded recorded : requests) {
                    if (!recorded.taken && recorded.path.endsWith(pathSuffix)) {
                        recorded.taken = true;
                        return recorded.body;
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                lock.wait(left);
            }
        }
    }

    /**
     * How many requests since the last reset() had a path ending with pathSuffix.
     */
    public static int count(String pathSuffix) {
        synchronized (lock) {
            int n = 0;
            for (Recorded recorded : requests) {
                if (recorded.path.endsWith(pathSuffix)) {
                    n++;
                }
            }
            return n;
        }
    }

    /**
     * Sets the (plain) answer of the paths ending with pathSuffix; game API answers are encrypted.
     */
    public static void answer(String pathSuffix, String json) {
        synchronized (lock) {
            answers.put(pathSuffix, json);
        }
    }

    /**
     * Makes the paths ending with pathSuffix answer with httpCode and an empty body.
     */
    public static void fail(String pathSuffix, int httpCode) {
        synchronized (lock) {
            failures.put(pathSuffix, httpCode);
        }
    }

    /**
     * Forgets the recorded requests, the set answers and failures, the seen users and the caches.
     */
    public static void reset() {
        synchronized (lock) {
            requests.clear();
            answers.clear();
            failures.clear();
            seenUsers.clear();
            caches.clear();
        }
    }

    private static MockResponse handle(RecordedRequest request) {
        // Through the plain proxy the request line carries the absolute URL; through the tunnel
        // it carries the path and the Host header the host.
        String target = request.getRequestLine().split(" ")[1];
        String host;
        String path;
        if (target.startsWith("/")) {
            host = request.getHeader("Host");
            path = target.split("\\?")[0];
        } else {
            HttpUrl url = HttpUrl.get(target);
            host = url.port() == HttpUrl.defaultPort(url.scheme()) ? url.host() : url.host() + ":" + url.port();
            path = url.encodedPath();
        }
        String text = request.getBody().readUtf8();
        boolean game = path.startsWith("/api/game/") && host.startsWith("api.example")
                && !path.endsWith("/redData") && !path.endsWith("/cashInfo");

        Map<String, Object> body;
        String aesKey = null;
        if (game) {
            try {
                JSONObject wrapped = JSON.parseObject(text);
                aesKey = RSAUtils.decrypt(wrapped.getString("traceid"));
                body = JSON.parseObject(AESUtils.decrypt(aesKey, wrapped.getString("data")));
            } catch (Exception e) {
                body = raw(text);
            }
        } else {
            try {
                body = JSON.parseObject(text);
            } catch (Exception e) {
                body = null;
            }
            if (body == null) {
                body = raw(text);
            }
        }
        System.out.println("StandInServer: " + request.getMethod() + " " + host + path + " " + JSON.toJSONString(body));

        String answer;
        Integer failure;
        synchronized (lock) {
            failure = match(failures, path);
            String set = match(answers, path);
            if (game && aesKey == null) {
                answer = "{\"code\":1,\"msg\":\"cannot decrypt\"}";
            } else if (path.startsWith("/collect/api/tag/verify/") && !signOk(body)) {
                answer = "{\"code\":1,\"msg\":\"bad sign\"}";
            } else if (set != null) {
                answer = set;
            } else {
                answer = defaultAnswer(path, body);
            }
            requests.add(new Recorded(path, body));
            lock.notifyAll();
        }
        if (failure != null) {
            return new MockResponse().setResponseCode(failure);
        }
        if (game && aesKey != null) {
            Map<String, Object> wrapped = new LinkedHashMap<>();
            wrapped.put("code", 0);
            try {
                wrapped.put("traceid", RSAUtils.encrypt(aesKey));
                wrapped.put("data", AESUtils.encrypt(aesKey, answer));
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server cannot encrypt", e);
            }
            answer = JSON.toJSONString(wrapped);
        }
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(answer);
    }

    private static Map<String, Object> raw(String text) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("raw", text);
        return body;
    }

    private static <T> T match(Map<String, T> bySuffix, String path) {
        for (Map.Entry<String, T> entry : bySuffix.entrySet()) {
            if (path.endsWith(entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * The "V2" sign: md5 of the secret + k1=v1&k2=v2... over the sorted fields without sign.
     * The client signs each value's toString() but org.json writes a whole float or double
     * without ".0", so a whole number may have been signed either way: both are tried.
     */
    private static boolean signOk(Map<String, Object> body) {
        Object sign = body.get("sign");
        if (sign == null) {
            return false;
        }
        TreeMap<String, Object> fields = new TreeMap<>(body);
        fields.remove("sign");
        List<String> whole = new ArrayList<>();
        for (Map.Entry<String, Object> entry : fields.entrySet()) {
            if (entry.getValue() instanceof Integer || entry.getValue() instanceof Long) {
                whole.add(entry.getKey());
            }
        }
        for (int mask = 0; mask < (1 << Math.min(whole.size(), 8)); mask++) {
            StringBuilder builder = new StringBuilder(V2_SECRET);
            for (Map.Entry<String, Object> entry : fields.entrySet()) {
                int index = whole.indexOf(entry.getKey());
                boolean asDecimal = index >= 0 && index < 8 && (mask & (1 << index)) != 0;
                builder.append(entry.getKey()).append("=").append(entry.getValue()).append(asDecimal ? ".0" : "").append("&");
            }
            builder.setLength(builder.length() - 1);
            if (DigestUtils.md5DigestAsHex(builder.toString().getBytes()).equals(sign)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The answer each caller reads, built from the request where it carries the values.
     */
    private static String defaultAnswer(String path, Map<String, Object> body) {
        Map<String, Object> answer = new LinkedHashMap<>();
        Map<String, Object> data = new LinkedHashMap<>();
        answer.put("code", 0);
        if (path.endsWith("/collect/api/tag/verify/login")) {
            if (seenUsers.add(String.valueOf(body.get("user_id")))) {
                answer.put("code", 2001);
                answer.put("msg", "new user");
            } else {
                answer.put("msg", "ok");
            }
        } else if (path.startsWith("/collect/")) {
            answer.put("msg", "ok");
        } else if (path.endsWith("/advert/deviceInfo")) {
            data.put("channel", "standin");
            answer.put("data", data);
        } else if (path.endsWith("/advert/transform/upload")) {
            data.put("channel", "standin");
            data.put("action_type", "1");
            data.put("platform", 1);
            answer.put("data", data);
        } else if (path.endsWith("/advert/ocean/actionConfig")) {
            data.put("custom_action_ecpm", 100);
            data.put("custom_action_video", 10);
            data.put("action_type", body.get("action_type"));
            data.put("custom_action_ap", 2);
            answer.put("data", data);
        } else if (path.endsWith("/api/game/cacheData")) {
            caches.put(String.valueOf(body.get("user_id")), body.get("cache_data"));
            answer.put("msg", "ok");
        } else if (path.endsWith("/api/game/userData")) {
            Object cache = caches.get(String.valueOf(body.get("user_id")));
            answer.put("user_id", body.get("user_id"));
            answer.put("cache_data", cache == null ? "" : cache);
        } else if (path.startsWith("/api/game/")) {
            // The game reads these answers itself: echo what the request carried.
            for (Map.Entry<String, Object> entry : body.entrySet()) {
                if (!entry.getKey().equals("sign")) {
                    answer.put(entry.getKey(), entry.getValue());
                }
            }
            answer.put("code", 0);
            answer.put("msg", "ok");
        }
        return JSON.toJSONString(answer);
    }
}
